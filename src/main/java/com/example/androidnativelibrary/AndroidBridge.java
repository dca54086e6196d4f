/*
 * A headless fragment opens a document picker or the camera and sends the outcome to the Unity
 * game object "AndroidNativePluginGO". Static OpenGallary and OpenCamera create a fragment, set
 * its mode tag and add it to UnityPlayer.currentActivity. onCreate then launches the matching
 * intent, and onActivityResult removes the fragment before reporting OnSuccess or OnFailure. The
 * other static methods show toasts, alert dialogs and a spinner on the current activity.
 * ShowProgressBar and DismissProgressBar share the static nDialog.
 */
package com.example.androidnativelibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

public class AndroidBridge extends Fragment {
    private static final String CameraTAG = "OpenCamera";
    private static final String GalleryTAG = "OpenGallary";

    /**
     * onActivityResult tells the two flows apart by these codes, so they must match the ones
     * passed to startActivityForResult.
     */
    private static final int REQUEST_CODE_OpenGallary = 1;
    private static final int REQUEST_CODE_OpenCamera = 2;

    private String filterType;

    /**
     * 1 launches the picker, 2 the camera, and any other value launches nothing. The static
     * factories set it before commit, so it is in place when onCreate runs.
     */
    private int Required_Component_Tag;

    /**
     * Only one dialog reference is held. A second ShowProgressBar replaces it, and the earlier
     * dialog can then no longer be dismissed here.
     */
    private static ProgressDialog nDialog;

    /**
     * Fragments need a public no-argument constructor. A fragment recreated this way has tag 0 and
     * opens nothing.
     */
    public AndroidBridge() {
        Required_Component_Tag = 0;
    }

    @Override
    public void onCreate(Bundle aSavedState) {
        super.onCreate(aSavedState);
        // Runs once the committed transaction attaches the fragment, which starts the intent
        // chosen by Required_Component_Tag.
        OpenRequiredComponent();
    }

    private void OpenRequiredComponent() {
        if (Required_Component_Tag == 1)//FOR IMAGE
        {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            // filterType is the MIME filter passed to OpenGallary and limits which documents the
            // picker offers.
            intent.setType(filterType);
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            Intent chooser = Intent.createChooser(intent, "Choose File");
            startActivityForResult(chooser, REQUEST_CODE_OpenGallary);
        } else if (Required_Component_Tag == 2)//FOR CAMERA
        {
            Intent chooser = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(chooser, REQUEST_CODE_OpenCamera);
        }
    }

    public static void OpenGallary(String filterType) {
        Activity unityActivity = UnityPlayer.currentActivity;

        // Without a current activity, no fragment is created. Unity receives OnFailure instead.
        if (unityActivity == null) {
            Notify("OnFailure", "No Activity Found,Contact with Developer.");
            return;
        }

        AndroidBridge fragment = new AndroidBridge();
        fragment.Required_Component_Tag = 1;
        fragment.filterType = filterType;

        FragmentTransaction transaction = unityActivity.getFragmentManager()
                .beginTransaction();
        // The fragment is added without a view, only under a tag. It exists solely to receive the
        // activity result.
        transaction.add(fragment, GalleryTAG
        );
        transaction.commit();
    }

    public static void OpenCamera() {
        Activity unityActivity = UnityPlayer.currentActivity;

        if (unityActivity == null) {
            Notify("OnFailure", "No Activity Found,Contact with Developer.");
            return;
        }

        AndroidBridge fragment = new AndroidBridge();
        fragment.Required_Component_Tag = 2;

        FragmentTransaction transaction = unityActivity.getFragmentManager()
                .beginTransaction();
        transaction.add(fragment, CameraTAG
        );
        transaction.commit();
    }

    public static void ShowToast(final String message, final int length_tag) {
        // Only 1 selects LENGTH_LONG. Every other value gives LENGTH_SHORT.
        if (length_tag == 1)
            Toast.makeText(UnityPlayer.currentActivity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
        else
            Toast.makeText(UnityPlayer.currentActivity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void ShowMessage(final String Title, final String message, final String positiveButtonName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(UnityPlayer.currentActivity, 0));

        builder.setTitle(Title);
        builder.setMessage(message);

        // The listener does nothing, so the click only closes the dialog. Since the dialog is not
        // cancelable, this button is the only way to dismiss it.
        builder.setPositiveButton(positiveButtonName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setCancelable(false);

        builder.show();
    }

    public static void ConfirmationDialouge(final String Title, final String message, final String positiveButtonName, final String negativeButtonName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(UnityPlayer.currentActivity, 0));

        builder.setTitle(Title);
        builder.setMessage(message);

        builder.setPositiveButton(positiveButtonName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The message embeds the button label, for example "On Yes Press" for a button
                // named Yes.
                Notify("PositiveButtonPress", "On " + positiveButtonName + " Press");
            }
        });

        builder.setNegativeButton(negativeButtonName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Notify("NegativeButtonPress", "On " + negativeButtonName + " Press");
            }
        });

        builder.setCancelable(false);

        builder.show();
    }

    public static void ShowProgressBar(final String title, final String message, final boolean cancelable) {

        nDialog = new ProgressDialog(new ContextThemeWrapper(UnityPlayer.currentActivity, 0));
        nDialog.setMessage(message);
        nDialog.setTitle(title);
        nDialog.setIndeterminate(true);
        nDialog.setCancelable(cancelable);
        nDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        nDialog.show();

    }

    public static void DismissProgressBar() {
        try {
            // If ShowProgressBar never ran, nDialog is null. The exception is swallowed, so the
            // call does nothing.
            nDialog.dismiss();
        } catch (Exception e) {

        }
    }
    public static void OpenActivity() {
        Intent intent = new Intent(UnityPlayer.currentActivity, OpenToastActivity.class);
        UnityPlayer.currentActivity.startActivity(intent);
    }
    private static void Notify(String type, String message) {
        // UnitySendMessage calls the method named by type on that game object, passing message as
        // its argument.
        UnityPlayer.UnitySendMessage("AndroidNativePluginGO", type, message);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_OpenGallary) {
            // The fragment is removed before the result is checked, so it never stays attached,
            // whether the pick succeeded or failed.
            FragmentTransaction transaction = this.getActivity()
                    .getFragmentManager().beginTransaction();
            transaction.remove(this);
            transaction.commit();

            // A cancelled picker or missing data reports OnFailure without reading a path.
            if (resultCode != Activity.RESULT_OK || data == null) {
                Notify("OnFailure", "Failed to pick the image");
                return;
            }

            Uri uri = data.getData();
            Context context = this.getActivity().getApplicationContext();
            try {
                String filePath = FileUtils.getPath(context, uri);
                Notify("OnSuccess", filePath);

            } catch (Exception e) {
                // Any exception while resolving the URI to a path is reported as this failure
                // message.
                Notify("OnFailure", "File Select Error");
            }
        } else if (requestCode == REQUEST_CODE_OpenCamera) {
            FragmentTransaction transaction = this.getActivity()
                    .getFragmentManager().beginTransaction();
            transaction.remove(this);
            transaction.commit();

            if (resultCode != Activity.RESULT_OK || data == null) {
                Notify("OnFailure", "Failed to pick the image");

                return;
            }

            try {
                // The camera path is not read from data. It is taken from the first row of a query
                // of the external image table, newest DATE_ADDED first.
                String[] projection = {MediaStore.Images.Media.DATA};
                // try-with-resources closes the cursor. A null cursor or an empty result throws on
                // the next lines and ends in the "File Select Error 2" failure.
                try (Cursor cursor = this.getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();

                    Notify("OnSuccess", cursor.getString(column_index));
                }
            } catch (Exception e) {
                Notify("OnFailure", "File Select Error 2");
            }
        }
    }

}
