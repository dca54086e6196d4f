/*
 * Robolectric tests that call AndroidBridge's static entry points against the game activity from
 * UnityHostTest. They read the requests the bridge starts and answer them with receiveResult. Then
 * they check the dialogs, toasts and Unity messages that result, using messages() to see what was
 * sent to Unity.
 */
package com.example.androidnativelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.welrovan.musicimagelibrary.UnityHostTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What Unity calls on AndroidBridge. */
public class AndroidBridgeTest extends UnityHostTest {

    /**
     * The main looper is idled first, so any work posted to the main thread has run before the
     * next request is read.
     */
    private ShadowActivity.IntentForResult nextRequest() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(game).getNextStartedActivityForResult();
    }

    @Test
    public void pickedFileComesBackAsItsPath() {
        AndroidBridge.OpenGallary("application/pdf");
        ShadowActivity.IntentForResult chooser = nextRequest();
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        assertEquals("application/pdf", pick.getType());
        shadowOf(game).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/a.pdf")));
        assertTrue(messages().contains("UnitySendMessage AndroidNativePluginGO.OnSuccess(/sdcard/a.pdf)"));

        AndroidBridge.OpenGallary("image/*");
        // A cancelled pick sends OnFailure instead of a path.
        shadowOf(game).receiveResult(nextRequest().intent, Activity.RESULT_CANCELED, null);
        assertTrue(messages().contains("AndroidNativePluginGO.OnFailure(Failed to pick the image)"));

        // With no current Unity activity, the bridge only reports a failure.
        UnityPlayer.currentActivity = null;
        AndroidBridge.OpenGallary("image/*");
        assertTrue(messages().contains("AndroidNativePluginGO.OnFailure(No Activity Found,Contact with Developer.)"));
    }

    @Test
    public void photoTakenComesBackAsTheNewestImagePath() {
        // Two rows are set up, and the one with the higher id, listed first, is the image the test
        // expects after the camera returns.
        mediaRows(new Object[]{2, "/sdcard/DCIM/new.jpg", ""}, new Object[]{1, "/sdcard/DCIM/old.jpg", ""});
        AndroidBridge.OpenCamera();
        ShadowActivity.IntentForResult camera = nextRequest();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(game).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        assertTrue(messages().contains("UnitySendMessage AndroidNativePluginGO.OnSuccess(/sdcard/DCIM/new.jpg)"));
    }

    @Test
    public void toastLengthFollowsTheTag() {
        // The second argument is a tag: 1 gives a long toast and 0 gives a short one.
        AndroidBridge.ShowToast("long one", 1);
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        AndroidBridge.ShowToast("short one", 0);
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        assertEquals("short one", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void messageBoxClosesOnlyByItsButton() {
        AndroidBridge.ShowMessage("Title", "Body", "OK");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Title", shadowOf(dialog).getTitle().toString());
        assertEquals("Body", shadowOf(dialog).getMessage().toString());
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // A back press leaves the dialog showing, so only its button can close it.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void confirmButtonsSendTheirMessages() {
        AndroidBridge.ConfirmationDialouge("Quit?", "Sure?", "Yes", "No");
        // Both dialogs are answered before the looper is idled, and then both Unity messages are
        // checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AndroidBridge.ConfirmationDialouge("Quit?", "Sure?", "Yes", "No");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(messages().contains("UnitySendMessage AndroidNativePluginGO.PositiveButtonPress(On Yes Press)"));
        assertTrue(messages().contains("UnitySendMessage AndroidNativePluginGO.NegativeButtonPress(On No Press)"));
    }

    @Test
    public void progressIsShownThenDismissed() {
        // Dismissing when no progress dialog is showing must not throw.
        AndroidBridge.DismissProgressBar();
        AndroidBridge.ShowProgressBar("Loading", "Please wait", false);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertTrue(progress.isIndeterminate());
        AndroidBridge.DismissProgressBar();
        assertFalse(progress.isShowing());
    }

    @Test
    public void openActivityToastsAndFinishes() {
        AndroidBridge.OpenActivity();
        // startNext starts the activity that OpenActivity asked for. That activity shows exactly
        // one toast and finishes.
        OpenToastActivity opened = startNext(OpenToastActivity.class);
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(opened.isFinishing());
    }
}
