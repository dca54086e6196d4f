package com.welrovan.musicimagelibrary;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Example (not part of the test run): the host's part for the image-folder job. The game asks for
 * the folder list, Android starts the screen, and what it shows is printed.
 */
public class UnityHostExample extends UnityHostTest {

    @Test
    public void showFolders() {
        mediaRows(new Object[]{1, "/sdcard/DCIM/Camera/IMG_2.jpg", ""}, new Object[]{2, "/sdcard/DCIM/Camera/IMG_1.jpg", ""},
                new Object[]{3, "/sdcard/Pictures/Screenshots/shot.png", ""});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Bridge.launchImageDirectoryList(game, 1);
        DirectoryListActivity screen = startNext(DirectoryListActivity.class);

        restoreOut();
        System.out.println("Title: " + screen.mTxtTitle.getText());
        for (int i = 0; i < screen.mRvImgData.getAdapter().getItemCount(); i++) {
            View cell = cell(screen.mRvImgData, i);
            System.out.println("Folder: " + ((TextView) cell.findViewById(R.id.mTxtDirectoryName)).getText()
                    + " (" + ((TextView) cell.findViewById(R.id.mTxtTotal)).getText() + " images)");
        }
    }
}
