/*
 * Shares the file whose path Bridge keeps in unitySharePath. It wraps the file in a FileProvider
 * content URI and opens the system chooser for an ACTION_SEND with that URI. When the chooser
 * returns, it reports the path to Unity and goes back to the game. If the file is missing or any
 * step throws, it goes straight back to Unity and sends no share message.
 */
package com.welrovan.musicimagelibrary;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Opens the system share sheet for the file at Bridge.unitySharePath and tells Unity when the
 * sheet returns.
 */
public class ShareActivity extends Activity {

    private static final int REQUEST_CODE_SHARE = 301;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            File file = new File(Bridge.unitySharePath);
            if (!file.exists()) {
                Toast.makeText(this, "File not found", Toast.LENGTH_SHORT).show();
                Bridge.instance.backToUnity(this);
                return;
            }
            // The file is handed on as a content URI of the FileProvider declared in the manifest.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The MIME type comes from the FileProvider, which goes by the file extension, so a
            // file named clip.mp4 is sent as video/mp4.
            intent.setType(getContentResolver().getType(uri));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Without this read grant, the app chosen in the sheet could not open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(Intent.createChooser(intent, "Share"), REQUEST_CODE_SHARE);
        } catch (Exception e) {
            e.printStackTrace();
            Bridge.instance.backToUnity(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so a cancelled share still sends the path to Unity.
        if (requestCode == REQUEST_CODE_SHARE) {
            Bridge.sendMessageToShareSelectionObj(Bridge.UNITYMETHODNAMEFORSHARE, Bridge.unitySharePath);
            Bridge.instance.backToUnity(this);
        }
    }
}
