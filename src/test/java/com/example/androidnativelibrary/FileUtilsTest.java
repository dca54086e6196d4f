/*
 * Covers each branch of FileUtils.getPath: primary and other external-storage documents, media
 * documents of each kind, plain content URIs, and URIs that cannot be resolved.
 */
package com.example.androidnativelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import com.welrovan.musicimagelibrary.UnityHostTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The branches of FileUtils.getPath that picking a file rests on. */
public class FileUtilsTest extends UnityHostTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a documents-provider URI from an authority and a document id, and resolves it.
     */
    private String document(String authority, String id) {
        return FileUtils.getPath(context, DocumentsContract.buildDocumentUri(authority, id));
    }

    @Test
    public void externalStorageDocumentsResolveOnPrimaryOnly() {
        assertEquals(Environment.getExternalStorageDirectory() + "/Download/a.pdf",
                document("com.android.externalstorage.documents", "primary:Download/a.pdf"));
        // A volume id other than "primary" gives null, even when the relative path is valid.
        assertNull(document("com.android.externalstorage.documents", "1A2B-3C4D:Download/a.pdf"));
    }

    @Test
    public void mediaDocumentsAndContentUrisResolveThroughTheirDataColumn() {
        mediaRows(new Object[]{7, "/sdcard/DCIM/seven.jpg", ""}, new Object[]{8, "/sdcard/Music/eight.mp3", ""});
        // The part after "audio:" is used as the _ID of the MediaStore audio table, and that row's
        // DATA column is returned.
        assertEquals("/sdcard/Music/eight.mp3", document("com.android.providers.media.documents", "audio:8"));
        assertEquals("/sdcard/DCIM/seven.jpg", document("com.android.providers.media.documents", "image:7"));
        // "video:9" matches no row, so moveToFirst fails and the result is null. "other:7" reaches
        // the branch that returns null without any query.
        assertNull(document("com.android.providers.media.documents", "video:9"));
        assertNull(document("com.android.providers.media.documents", "other:7"));
        // A content URI from any other authority has its DATA column queried directly, with no
        // selection.
        assertEquals("/sdcard/DCIM/seven.jpg", FileUtils.getPath(context, Uri.parse("content://media/external/images/media/7")));
    }

    @Test
    public void unresolvableUrisGiveNull() {
        assertNull(FileUtils.getPath(context, Uri.parse("content://no.such.provider/x")));
        // The http scheme is neither file nor content, so null comes back before any query is
        // made.
        assertNull(FileUtils.getPath(context, Uri.parse("http://example.com/a.jpg")));
    }
}
