/*
 * Tests CompressFile.getCompressedImageFile: how far a picture is shrunk, where the copy is
 * written, which format the extension picks, that the output file is closed, and that a missing
 * source gives null. It also tests getFileExt.
 */
package com.welrovan.musicimagelibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/** Compress a picture: size, place, format by extension, failure. */
public class CompressFileTest extends UnityHostTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reads the first two bytes, which hold the format signature: FF D8 for JPEG and 89 'P' for
     * PNG.
     */
    private static byte[] head(File file) throws Exception {
        try (InputStream in = new FileInputStream(file)) {
            byte[] head = new byte[2];
            in.read(head);
            return head;
        }
    }

    /**
     * Lists this process's open file descriptors under /proc/self/fd, to catch an output file that
     * was left open.
     */
    private static boolean isOpen(File file) throws Exception {
        for (File fd : new File("/proc/self/fd").listFiles()) {
            if (fd.getCanonicalFile().equals(file.getCanonicalFile())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pictureIsHalvedWhileBothSidesStayAtLeast100() throws Exception {
        // 800×600 is halved twice, to 400×300 and then 200×150. A third halving would give 75,
        // which is below 100, so 200×150 is expected.
        File photo = jpeg(new File(context.getCacheDir(), "photo.jpg"), 800, 600);
        File small = CompressFile.getCompressedImageFile(photo, context);
        // The copy keeps its file name and goes into FolderName under external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory() + "/FolderName", "photo.jpg"), small);
        assertFalse(isOpen(small));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(small.getPath(), bounds);
        assertEquals(200, bounds.outWidth);
        assertEquals(150, bounds.outHeight);
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, head(small));
    }

    @Test
    public void pngNamesAreWrittenAsPngAndMissingFilesGiveNull() throws Exception {
        File upper = jpeg(new File(context.getCacheDir(), "shot.PNG"), 300, 300);
        // A ".PNG" name gives PNG output, while the mixed-case ".Png" below comes out as JPEG.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P'}, head(CompressFile.getCompressedImageFile(upper, context)));
        File other = jpeg(new File(context.getCacheDir(), "shot.Png"), 300, 300);
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, head(CompressFile.getCompressedImageFile(other, context)));
        // A source file that does not exist gives null.
        assertNull(CompressFile.getCompressedImageFile(new File(context.getCacheDir(), "none.jpg"), context));
    }

    @Test
    public void extensionIsTheTextAfterTheLastDot() {
        assertEquals("png", CompressFile.getFileExt("a.b.png"));
        // A name with no dot is returned whole.
        assertEquals("noext", CompressFile.getFileExt("noext"));
    }
}
