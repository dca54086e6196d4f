/*
 * Robolectric tests of the song picker and the share screen. For songs, the tests cover the
 * permission-granted path, the pre-M path and the denied path, and check the tapped song's title
 * and path and that the game comes back. For sharing, they build the chooser from the FileProvider
 * URI, check the callback and the return to Unity after the sheet closes, and check the early
 * return when the file is missing.
 */
package com.welrovan.musicimagelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

/** Pick a song, share a file. */
public class MusicShareTest extends UnityHostTest {

    @Test
    public void tappedSongPathGoesToUnity() {
        // In these rows, the third value is what the song list shows as each title.
        mediaRows(new Object[]{1, "/sdcard/Music/a.mp3", "Anthem"}, new Object[]{2, "/sdcard/Music/b.mp3", "Ballad"});
        // Only the write permission is granted, since that is the one MusicListActivity checks, so
        // the songs load at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A null argument still leads to MusicListActivity being started.
        Bridge.launchMusicList(null);
        MusicListActivity songs = startNext(MusicListActivity.class);
        assertEquals("Select Music", songs.mTxtTitle.getText().toString());

        View second = cell(songs.mRvMusicList, 1);
        assertEquals("Ballad", ((TextView) second.findViewById(R.id.mTxtSongName)).getText().toString());
        // Tapping the row sends the path of the second song, b.mp3, and returns to the game.
        second.findViewById(R.id.mRelCellMusic).performClick();
        assertTrue(messages().contains("UnitySendMessage MusicSelectionObj.receiveMusicPathFromAndroid(/sdcard/Music/b.mp3)"));
        assertBackInGame();
    }

    @Test
    public void olderAndroidListsSongsWithoutAsking() throws Exception {
        mediaRows(new Object[]{1, "/sdcard/Music/a.mp3", "Anthem"});
        Bridge.launchMusicList(game);
        // On a release without runtime permissions, the songs load without any grant.
        MusicListActivity songs = onAndroid5(() -> startNext(MusicListActivity.class));
        assertEquals(1, songs.mRvMusicList.getAdapter().getItemCount());
    }

    @Test
    public void songListWithoutStorageShowsTheToast() {
        Bridge.launchMusicList(game);
        MusicListActivity songs = startNext(MusicListActivity.class);
        // An empty grant array counts as a denial.
        songs.onRequestPermissionsResult(222, new String[0], new int[0]);
        assertEquals("Storage Permission required", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fileIsSharedThroughTheFileProvider() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        // The file must exist, or ShareActivity goes back without opening the sheet.
        new FileWriter(file).append("video").close();
        Bridge.launchShareActivity(game, file.getPath());
        ShareActivity share = startNext(ShareActivity.class);

        ShadowActivity.IntentForResult chooser = shadowOf(share).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file under getFilesDir shows up under the "files" segment of the package's
        // ".fileprovider" authority.
        assertEquals("content://com.welrovan.musicimagelibrary.fileprovider/files/clip.mp4", uri.toString());
        assertEquals("video/mp4", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // Even a cancelled chooser leads to the share callback with the original path.
        shadowOf(share).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertTrue(messages().contains("UnitySendMessage ShareSelectionObj.receivShareCallbackFromAndroid(" + file.getPath() + ")"));
        assertBackInGame();
    }

    @Test
    public void missingFileGoesBackToUnityWithoutTheSheet() {
        // A missing file shows a toast and returns to the game, with no chooser and no share
        // message.
        Bridge.launchShareActivity(game, "/sdcard/none.mp4");
        startNext(ShareActivity.class);
        assertEquals("File not found", ShadowToast.getTextOfLatestToast());
        assertBackInGame();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(messages().contains("ShareSelectionObj"));
    }
}
