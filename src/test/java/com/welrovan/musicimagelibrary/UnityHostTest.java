/*
 * Gives Robolectric tests a host around the game: each test starts with System.out captured in a
 * buffer and a plain activity set as UnityPlayer.currentActivity, and ends with the console
 * restored. Tests read printed messages through messages(), follow started intents with startNext
 * or assertBackInGame, and feed MediaStore queries through mediaRows, which stores rows in a
 * static field that the Media provider reads. Because that field is static, each mediaRows call
 * replaces the rows for every later query.
 */
package com.welrovan.musicimagelibrary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * The host's part in tests: the game's activity as UnityPlayer.currentActivity, MediaStore rows
 * served for authority "media", and the lines UnityPlayer.UnitySendMessage prints.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class UnityHostTest {

    protected Activity game;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;

    @Before
    public void startGame() {
        stdout = System.out;
        // Autoflush makes each println reach the buffer at once.
        System.setOut(new PrintStream(out, true));
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Code that reads currentActivity during the test gets this activity.
        UnityPlayer.currentActivity = game;
    }

    @After
    public void restoreOut() {
        // A test may call this early so its own prints reach the console; the second call from
        // @After sets the same stream again.
        System.setOut(stdout);
    }

    protected String messages() {
        // Holds every line printed since startGame, not only UnitySendMessage lines.
        return out.toString();
    }

    /** Creates the activity that was started last, from its intent, as Android would. */
    public static <T extends Activity> T startNext(Class<T> type) {
        // Each call takes the next intent off the queue; if none is left, next is null and the
        // line below throws.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    protected void assertBackInGame() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Only the class name is compared, here android.app.Activity.
        assertEquals(game.getClass().getName(), next.getComponent().getClassName());
    }

    /** Lays the list out on a 1080 x 1920 screen and gives the cell at that position. */
    public static View cell(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // A position outside the laid-out 1920 px has no holder, so this throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the step as on Android 5.1, where storage access is granted at install. */
    public static <T> T onAndroid5(Callable<T> step) throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT 22 is Android 5.1.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            return step.call();
        } finally {
            // Restored in finally, so a failing step does not leave later code on the wrong level.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /** Writes a real JPEG of that size. */
    public static File jpeg(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        // A new TYPE_INT_RGB image has all pixels zero, so the file is a black picture.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** Serves these rows, each {_id, _data, title}, for every MediaStore table. */
    public static void mediaRows(Object[]... rows) {
        Media.rows = rows;
        // "media" is MediaStore's authority, so resolver queries on MediaStore URIs reach Media.
        Robolectric.buildContentProvider(Media.class).create("media");
    }

    public static class Media extends ContentProvider {
        static Object[][] rows = {};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Columns are fixed, whatever projection was asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data", "title"});
            for (Object[] row : rows) {
                // With selection "_id=?" and args {"2"}, only the row whose first value prints as
                // "2" is kept; a null or other selection returns all rows, unsorted.
                if (selection == null || !selection.startsWith("_id") || row[0].toString().equals(args[0])) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
