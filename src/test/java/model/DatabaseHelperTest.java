/*
 * Checks, under Robolectric, MainActivity.getSize's unit steps, how DatabaseHelper rewrites stored
 * paths when a folder or an image is renamed, and how getOrientation reads a media row.
 * RowsProvider is registered under the authority "rows" and answers as many rows as the Uri asks
 * for, and it keeps the cursor so the test can see that getOrientation closed it.
 */
package model;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;

import com.ralmebex.imagecompressor.MainActivity;
import com.ralmebex.imagecompressor.TestImages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void getSizeSwitchesUnitsAtEach1024() {
        assertEquals("0.50 KB", MainActivity.getSize(512));
        // One byte short of 1 MB stays in KB: 1048575 / 1024 = 1023.999, which rounds to 1024.00
        // instead of moving to MB.
        assertEquals("1024.00 KB", MainActivity.getSize(1024 * 1024 - 1));
        assertEquals("1.00 MB", MainActivity.getSize(1024 * 1024));
        // 3 * 512 MB = 1536 MB, and 1536 / 1024 gives 1.50 GB.
        assertEquals("1.50 GB", MainActivity.getSize(3L * 512 * 1024 * 1024));
        // At 1024 GB the expected result is the empty string, since no unit above GB is expected.
        assertEquals("", MainActivity.getSize(1024L * 1024 * 1024 * 1024));
    }

    @Test
    public void folderRenameRewritesWholeSegmentsOnlyWhileImageRenameRewritesAnyMatch() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // The source path names no file; only the stored compression type is read back.
        db.insertValue("/missing.jpg", "/p/Trip/a.jpg", "Low");
        db.insertValue("/missing.jpg", "/p/Tripod/a.jpg", "High");
        // The folder rename matches "Trip" only as a whole path segment, so /p/Tripod/ keeps its
        // name.
        db.updateFolderName("Trip", "Walk");
        assertTrue(db.getFileDetail("/p/Walk/a.jpg").endsWith("Low"));
        assertTrue(db.getFileDetail("/p/Tripod/a.jpg").endsWith("High"));
        // The image rename replaces the text wherever it occurs, so Tripod becomes Skiod;
        // /p/Walk/a.jpg no longer contains Trip and is not touched.
        db.updateImageName("Trip", "Ski");
        assertTrue(db.getFileDetail("/p/Skiod/a.jpg").endsWith("High"));
    }

    @Test
    public void getOrientationReadsTheRowOrAnswersMinusOne() {
        Uri row = TestImages.mediaRow("Trip", "tilted.jpg", 1000, 90);
        assertEquals(90, DatabaseHelper.getOrientation(RuntimeEnvironment.getApplication(), row));
        // Id 999 matches no row, and the expected answer is -1.
        assertEquals(-1, DatabaseHelper.getOrientation(RuntimeEnvironment.getApplication(), ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, 999)));
        TestImages.mediaRow("Trip", "level.jpg", 2000, 0);
        // The collection Uri now matches both rows added here, and the expected answer is -1, the
        // same as for no row.
        assertEquals(-1, DatabaseHelper.getOrientation(RuntimeEnvironment.getApplication(), Media.EXTERNAL_CONTENT_URI));
    }

    @Test
    public void getOrientationClosesItsCursorOnBothAnswers() {
        // The last segment of each Uri sets the number of rows: /1 gives one row of 180 and /2
        // gives two.
        Robolectric.setupContentProvider(RowsProvider.class, "rows");
        assertEquals(180, DatabaseHelper.getOrientation(RuntimeEnvironment.getApplication(), Uri.parse("content://rows/1")));
        // The provider kept the cursor it returned, so this shows getOrientation closed it after
        // reading a value.
        assertTrue(RowsProvider.cursor.isClosed());
        assertEquals(-1, DatabaseHelper.getOrientation(RuntimeEnvironment.getApplication(), Uri.parse("content://rows/2")));
        // The two-row answer is -1, and that cursor must be closed as well.
        assertTrue(RowsProvider.cursor.isClosed());
    }

    /** Answers as many orientation rows as the Uri's last segment says, and keeps the cursor. */
    public static class RowsProvider extends ContentProvider {
        /**
         * Replaced on each query and static, so the test reaches the cursor the helper read after
         * the call returns.
         */
        static MatrixCursor cursor;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            cursor = new MatrixCursor(projection);
            for (int i = 0; i < Integer.parseInt(uri.getLastPathSegment()); i++) {
                cursor.addRow(new Object[] { 180 });
            }
            return cursor;
        }

        /**
         * Returning true reports the provider as loaded.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
