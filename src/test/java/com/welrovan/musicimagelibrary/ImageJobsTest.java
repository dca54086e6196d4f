/*
 * Robolectric tests of the image flow. Bridge.launchImageDirectoryList stores the camera flag and
 * opens DirectoryListActivity, which groups the MediaStore images by folder once storage is
 * granted. Tapping a folder opens ImageListActivity for that folder's images. Tapping an image
 * starts the crop screen for a result, with an aspect ratio taken from the flag. The cropped
 * file's path then goes to Unity, and the game comes back. Bridge's clean-up helpers are tested as
 * well.
 */
package com.welrovan.musicimagelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** Image folders, the images of a folder, crop and hand back, clear saved crops. */
public class ImageJobsTest extends UnityHostTest {

    /**
     * Both storage permissions, granted ahead of time so that the folder screen loads without
     * asking.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Opens the folder list with storage already granted, so the folders are loaded before the
     * activity is returned.
     */
    private DirectoryListActivity openFolders(int cameraFlag) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Bridge.launchImageDirectoryList(game, cameraFlag);
        return startNext(DirectoryListActivity.class);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void folderListAsksForStorageThenShowsFolders() {
        // Two images fall in /sdcard/DCIM/Camera and one in /sdcard/Pictures, so the first cell is
        // expected to show Camera with a count of 2 and the second cell Pictures.
        mediaRows(new Object[]{1, "/sdcard/DCIM/Camera/b.jpg", "b"}, new Object[]{2, "/sdcard/DCIM/Camera/a.jpg", "a"},
                new Object[]{3, "/sdcard/Pictures/c.png", "c"});
        Bridge.launchImageDirectoryList(game, 2);
        // The camera flag is kept as a static field on Bridge, and ImageListActivity reads it
        // later.
        assertEquals(2, Bridge.flag);
        DirectoryListActivity folders = startNext(DirectoryListActivity.class);
        // Without the grant, the activity asks for it with request code 222.
        assertEquals(222, shadowOf(folders).getLastRequestedPermission().requestCode);

        // A denial only shows the toast and loads nothing.
        folders.onRequestPermissionsResult(222, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Storage Permission required", ShadowToast.getTextOfLatestToast());

        folders.onRequestPermissionsResult(222, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Select Image", text(folders.getWindow().getDecorView(), R.id.mTxtTitle));
        assertEquals(3, ((GridLayoutManager) folders.mRvImgData.getLayoutManager()).getSpanCount());
        View first = cell(folders.mRvImgData, 0);
        assertEquals("Camera", text(first, R.id.mTxtDirectoryName));
        // The image count is zero-padded to two digits, so 2 shows as "02".
        assertEquals("02", text(first, R.id.mTxtTotal));
        assertEquals("Pictures", text(cell(folders.mRvImgData, 1), R.id.mTxtDirectoryName));

        // the refresh button reloads from MediaStore
        mediaRows(new Object[]{4, "/sdcard/Music/d.jpg", "d"});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        folders.mBtnGetImageData.performClick();
        // After the refresh, only the new single-folder row set is shown, so the count is 1 and
        // not 3.
        assertEquals(1, folders.mRvImgData.getAdapter().getItemCount());

        // The back arrow finishes the folder screen.
        folders.mImgback.performClick();
        assertTrue(folders.isFinishing());
    }

    @Test
    public void olderAndroidListsFoldersWithoutAsking() throws Exception {
        mediaRows(new Object[]{1, "/sdcard/DCIM/Camera/a.jpg", "a"});
        Bridge.launchImageDirectoryList(game, 1);
        // onAndroid5 builds the screen on a release without runtime permissions, so the folders
        // load with no prompt.
        DirectoryListActivity folders = onAndroid5(() -> startNext(DirectoryListActivity.class));
        assertEquals(1, folders.mRvImgData.getAdapter().getItemCount());
    }

    @Test
    public void foldersAreComparedCaseInsensitivelyAndGifsOpenNoFolder() {
        // Two paths that differ only in letter case share one folder. A lower-case .gif joins that
        // existing Camera folder, /s/Gifs is still expected as a second folder, and the row with
        // no path adds no folder.
        mediaRows(new Object[]{1, "/s/DCIM/Camera/a.jpg", "a"}, new Object[]{2, "/s/dcim/camera/b.jpg", "b"},
                new Object[]{3, "/s/Gifs/c.gif", "c"}, new Object[]{4, "/s/DCIM/Camera/d.gif", "d"},
                new Object[]{5, null, "e"}, new Object[]{6, "/s/Gifs/e.GIF", "e"});
        openFolders(1);
        assertEquals(2, DirectoryListActivity.mImagesModel.size());
        DirectoryModel camera = DirectoryListActivity.mImagesModel.get(0);
        // The folder name is the full parent path, spelled as in the first row that opened the
        // folder.
        assertEquals("/s/DCIM/Camera", camera.getFolderName());
        assertEquals(Arrays.asList("/s/DCIM/Camera/a.jpg", "/s/dcim/camera/b.jpg", "/s/DCIM/Camera/d.gif"), camera.getFilePath());
        assertEquals("/s/Gifs", DirectoryListActivity.mImagesModel.get(1).getFolderName());
    }

    @Test
    public void gridOffsetsLeaveEqualGapsAndFlushEdges() {
        // Folders a, b and c hold one image each and folder d holds four, so the folder grid has
        // four cells and d's image grid fills one row of four.
        mediaRows(new Object[]{1, "/s/a/1.jpg", ""}, new Object[]{2, "/s/b/1.jpg", ""}, new Object[]{3, "/s/c/1.jpg", ""},
                new Object[]{4, "/s/d/1.jpg", ""}, new Object[]{5, "/s/d/2.jpg", ""}, new Object[]{6, "/s/d/3.jpg", ""},
                new Object[]{7, "/s/d/4.jpg", ""});
        // In the expected offsets, each column's left plus right is 7 (0+7, 3+3, 7+0), and
        // neighbouring columns add up to 10 (7+3 and 3+7). The outer edges stay at 0, and the
        // fourth cell, which starts row two, gets a top of 10.
        DirectoryListActivity folders = openFolders(1);
        // 3 columns on 1080 px, spacing 10: padding 360 - 353 = 7
        assertEquals("[0 0 0 7] [0 3 0 3] [0 7 0 0] [10 0 0 7]", offsets(folders.mRvImgData, 4));

        // The fourth cell is folder d, the one with four images.
        cell(folders.mRvImgData, 3).findViewById(R.id.mLLMain).performClick();
        ImageListActivity images = startNext(ImageListActivity.class);
        // 4 columns: padding 270 - 262 = 8; the middle columns take 2 | 5 and 5 | 2
        assertEquals("[0 0 0 8] [0 2 0 5] [0 5 0 2] [0 8 0 0]", offsets(images.mRvImgList, 4));
    }

    /**
     * Reads the first item decoration's offsets for the first count cells and prints them as [top
     * left bottom right].
     */
    private static String offsets(RecyclerView list, int count) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < count; i++) {
            Rect rect = new Rect();
            list.getItemDecorationAt(0).getItemOffsets(rect, cell(list, i), list, new RecyclerView.State());
            all.append(i == 0 ? "" : " ").append("[").append(rect.top).append(" ").append(rect.left)
                    .append(" ").append(rect.bottom).append(" ").append(rect.right).append("]");
        }
        return all.toString();
    }

    @Test
    public void tappedImageIsCroppedAndItsPathGoesToUnity() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // Only p1.jpg is written to disk, but p0.jpg is listed too, so the Holiday folder shows
        // two images and p1 is the second cell.
        String photo = jpeg(new File(dir, "Holiday/p1.jpg"), 400, 300).getPath();
        mediaRows(new Object[]{1, new File(dir, "Holiday/p0.jpg").getPath(), ""}, new Object[]{2, photo, ""});
        DirectoryListActivity folders = openFolders(1);

        // The folder's images in 4 columns under its name
        cell(folders.mRvImgData, 0).findViewById(R.id.mLLMain).performClick();
        ImageListActivity images = startNext(ImageListActivity.class);
        // The image screen's title is the last segment of the folder path.
        assertEquals("Holiday", images.mTxtTitle.getText().toString());
        assertEquals(2, images.mRvImgList.getAdapter().getItemCount());
        assertEquals(4, ((GridLayoutManager) images.mRvImgList.getLayoutManager()).getSpanCount());

        // The crop screen at 4:3, writing into the private "userdata" folder
        cell(images.mRvImgList, 1).findViewById(R.id.mRelMain).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(images).getNextStartedActivityForResult();
        // The crop screen is started for a result with request code 6709, and the image list
        // matches its result against that code.
        assertEquals(6709, crop.requestCode);
        assertEquals(4, crop.intent.getIntExtra("aspect_x", 0));
        assertEquals(3, crop.intent.getIntExtra("aspect_y", 0));
        // The crop activity is built from the very intent the image list started.
        CropImageActivity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // The looper is idled until the crop view is set, for at most 1000 rounds of at least 10
        // ms each, so the test stops even if the view never appears.
        for (int i = 0; i < 1000 && ReflectionHelpers.getField(cropScreen, "cropView") == null; i++) {
            idle();
        }
        cropScreen.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
        // After Done is pressed, the same bounded wait runs until the crop screen is finishing.
        for (int i = 0; i < 1000 && !cropScreen.isFinishing(); i++) {
            idle();
        }
        // The saved crop's location comes from the EXTRA_OUTPUT URI in the crop screen's result.
        String cropped = ((android.net.Uri) shadowOf(cropScreen).getResultIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        assertTrue(cropped.startsWith(RuntimeEnvironment.getApplication().getDir("userdata", Context.MODE_PRIVATE).getPath()));
        assertTrue(new File(cropped).length() > 0);

        // The crop result is fed back to the image list, which sends the path to ImageSelectionObj
        // and returns to the game.
        shadowOf(images).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropScreen).getResultIntent());
        assertTrue(messages().contains("UnitySendMessage ImageSelectionObj.receiveImagePathFromAndroid(" + cropped + ")"));
        assertBackInGame();
    }

    /**
     * The 10 ms sleep gives work off the main thread time to move between idles.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
    }

    @Test
    public void cropAspectFollowsTheCameraFlag() {
        // The folder model is set directly, so the image list can be built without the folder
        // screen.
        DirectoryListActivity.mImagesModel = new ArrayList<>(Arrays.asList(
                new DirectoryModel("/s/a", new ArrayList<>(Arrays.asList("/s/a/1.jpg")))));
        // Each row is a flag followed by the expected aspect x and aspect y. Flag 3 gives 1:1, 1
        // gives 4:3 and 2 gives 9:16. Flag 5 still puts both extras, each as 0, since the default
        // of -1 is not what comes back.
        int[][] flagAspect = {{3, 1, 1}, {1, 4, 3}, {2, 9, 16}, {5, 0, 0}};
        for (int[] expected : flagAspect) {
            Bridge.flag = expected[0];
            ImageListActivity images = Robolectric.buildActivity(ImageListActivity.class).setup().get();
            images.onSelectSongClick("/s/a/1.jpg", 0);
            ShadowActivity.IntentForResult crop = shadowOf(images).getNextStartedActivityForResult();
            assertEquals(expected[1], crop.intent.getIntExtra("aspect_x", -1));
            assertEquals(expected[2], crop.intent.getIntExtra("aspect_y", -1));
        }
    }

    @Test
    public void savedCropsAreClearedAndCleanUpForgetsUnity() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // createNewFile succeeding shows that getFolder leaves the userdata directory in place.
        File saved = new File(ImageListActivity.getFolder(context, "userdata"), "img_1.jpg");
        assertTrue(saved.createNewFile());
        // deleteFolder removes the whole directory, not just the files in it.
        Bridge.deleteFolder(context);
        assertFalse(saved.getParentFile().exists());

        Bridge.launchAndroidActivity(game, DirectoryListActivity.class);
        // This drains the start made by launchAndroidActivity, so the last check sees only what
        // backToUnity would start.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Bridge.instance.cleanUp();
        Bridge.instance.backToUnity(game);
        // After cleanUp, backToUnity starts no activity.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
