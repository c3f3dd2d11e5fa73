package model;

import com.ralmebex.imagecompressor.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void getSizeSwitchesUnitsAtEach1024() {
        assertEquals("0.50 KB", MainActivity.getSize(512));
        assertEquals("1024.00 KB", MainActivity.getSize(1024 * 1024 - 1));
        assertEquals("1.00 MB", MainActivity.getSize(1024 * 1024));
        assertEquals("1.50 GB", MainActivity.getSize(3L * 512 * 1024 * 1024));
        assertEquals("", MainActivity.getSize(1024L * 1024 * 1024 * 1024));
    }

    @Test
    public void folderRenameRewritesWholeSegmentsOnlyWhileImageRenameRewritesAnyMatch() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.insertValue("/missing.jpg", "/p/Trip/a.jpg", "Low");
        db.insertValue("/missing.jpg", "/p/Tripod/a.jpg", "High");
        db.updateFolderName("Trip", "Walk");
        assertTrue(db.getFileDetail("/p/Walk/a.jpg").endsWith("Low"));
        assertTrue(db.getFileDetail("/p/Tripod/a.jpg").endsWith("High"));
        db.updateImageName("Trip", "Ski");
        assertTrue(db.getFileDetail("/p/Skiod/a.jpg").endsWith("High"));
    }
}
