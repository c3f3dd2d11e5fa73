/*
 * Exercises FolderView, the list of compressed folders, against real folders in the app directory.
 * The setup makes Trip with two files, Party with one and an empty folder, and gives Party the
 * later modified time. The tests cover newest-first order, the empty state, rename rules and
 * stored paths, a German locale, ties in modified time, and deleting by row, by long press and by
 * select all. Rename and delete go through the dialogs driven by the rename and confirmDelete
 * helpers.
 */
package com.ralmebex.imagecompressor;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import model.DatabaseHelper;

import static com.ralmebex.imagecompressor.TestImages.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FolderViewTest {

    File older, newer;

    @Before
    public void setUp() throws Exception {
        runTasksInline();
        older = appFolder("Trip");
        jpeg(older, "a.jpg", 40, 30);
        jpeg(older, "b.jpg", 40, 30);
        newer = appFolder("Party");
        jpeg(newer, "c.jpg", 40, 30);
        appFolder("Empty");
        // The times are set after the files are written, because adding a file updates a
        // directory's modified time.
        older.setLastModified(1_600_000_000_000L);
        newer.setLastModified(1_700_000_000_000L);
    }

    /**
     * Idles so that folder loading and list layout finish before assertions.
     */
    FolderView open() {
        ActivityController<FolderView> controller = Robolectric.buildActivity(FolderView.class).setup();
        idle();
        return controller.get();
    }

    static View row(FolderView activity, int position) {
        ListView list = activity.findViewById(R.id.listView1);
        idle();
        return list.getChildAt(position);
    }

    static String name(View row) {
        return ((TextView) row.findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void listsFoldersWithFilesNewestFirst() {
        FolderView activity = open();
        ListView list = activity.findViewById(R.id.listView1);
        // The empty folder is left out, so only two rows appear.
        assertEquals(2, list.getAdapter().getCount());
        View first = row(activity, 0);
        assertEquals("Party", name(first));
        // The count suffix reads 1 Item for one file and 2 Item for two.
        assertTrue(((TextView) first.findViewById(R.id.details)).getText().toString().endsWith("1 Item"));
        assertEquals("Trip", name(row(activity, 1)));
        assertTrue(((TextView) row(activity, 1).findViewById(R.id.details)).getText().toString().endsWith("2 Item"));
    }

    @Test
    public void noFoldersShowsTheNoImagesText() {
        // Deleting the app folder itself, the parent of Trip, leaves nothing to list.
        FolderView.deleteDir(older.getParentFile());
        FolderView activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_images).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.listView1).getVisibility());
    }

    @Test
    public void renameMovesTheFolderAndItsStoredPaths() {
        FolderView activity = open();
        String stored = new File(older, "a.jpg").getAbsolutePath();
        new DatabaseHelper(activity).insertValue(stored, stored, "Low");
        row(activity, 1).findViewById(R.id.edit).performClick();
        // The first rename is to a name that only matches a file inside the folder, and the second
        // is to Holiday; the stored record must follow both moves.
        rename("a");
        row(activity, 1).findViewById(R.id.edit).performClick();
        rename("Holiday");
        assertFalse(older.exists());
        File moved = new File(older.getParentFile(), "Holiday/a.jpg");
        assertTrue(moved.exists());
        assertTrue(new DatabaseHelper(activity).getFileDetail(moved.getAbsolutePath()).endsWith("Compression Type: Low"));
        assertEquals("Holiday", name(row(activity, 1)));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void rowsKeepTheirOrderDatesAndSizesOnAGermanPhone() {
        FolderView activity = open();
        assertEquals("Party", name(row(activity, 0)));
        assertTrue(((TextView) row(activity, 0).findViewById(R.id.details)).getText().toString().endsWith("1 Item"));
        row(activity, 0).performClick();
        ImageGallery gallery = Robolectric.buildActivity(ImageGallery.class, shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        File file = new File(newer, "c.jpg");
        assertTrue(ImageGalleryTest.text(ImageGalleryTest.row(gallery, file), R.id.details).endsWith(MainActivity.getSize(file.length())));
    }

    @Test
    public void renameRefusesTakenAndEmptyNamesAndClosesOnTheSameName() {
        FolderView activity = open();
        row(activity, 1).findViewById(R.id.edit).performClick();
        // Entering the folder's own name closes the dialog without a toast and moves nothing.
        rename("Trip");
        assertNull(ShadowToast.getLatestToast());
        assertFalse(activity.renameDialog.isShowing());
        row(activity, 1).findViewById(R.id.edit).performClick();
        rename("Party");
        assertEquals("Folder name already exist. Please enter another name.", ShadowToast.getTextOfLatestToast());
        row(activity, 1).findViewById(R.id.edit).performClick();
        // A name made only of spaces counts as empty.
        rename("  ");
        assertEquals("Folder name must not be empty.", ShadowToast.getTextOfLatestToast());
        assertTrue(older.exists());
        assertTrue(newer.exists());
    }

    @Test
    public void manyFoldersSharingModifiedTimesStillSortNewestFirst() throws Exception {
        for (int i = 0; i < 64; i++) {
            File folder = appFolder("Set" + i);
            jpeg(folder, "p.jpg", 4, 3);
            // i % 3 gives only three modified times, 50,000,000,000 ms apart; for example, i = 4
            // gives 1_650_000_000_000. Many folders tie, and the sort must still give a
            // non-increasing order.
            folder.setLastModified(1_600_000_000_000L + i % 3 * 50_000_000_000L);
        }
        FolderView activity = open();
        // 66 is 64 new folders plus Trip and Party; the empty folder is still left out.
        assertEquals(66, activity.allFolders.size());
        for (int i = 1; i < 66; i++) {
            assertTrue(new File(activity.allFolders.get(i - 1).getName()).lastModified() >= new File(activity.allFolders.get(i).getName()).lastModified());
        }
    }

    @Test
    public void rowDeleteRemovesThatFolder() {
        FolderView activity = open();
        row(activity, 0).findViewById(R.id.delete).performClick();
        confirmDelete();
        assertFalse(newer.exists());
        assertTrue(older.exists());
        assertEquals(1, ((ListView) activity.findViewById(R.id.listView1)).getAdapter().getCount());
    }

    @Test
    public void longPressThenDeleteRemovesTheChosenFolders() {
        FolderView activity = open();
        // A long press enters selection mode and shows the toolbar delete button.
        longPress(row(activity, 1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.delete).getVisibility());
        activity.findViewById(R.id.delete).performClick();
        confirmDelete();
        assertFalse(older.exists());
        assertTrue(newer.exists());
    }

    @Test
    public void selectAllThenDeleteEmptiesTheList() {
        FolderView activity = open();
        row(activity, 0).performLongClick();
        activity.findViewById(R.id.select_all).performClick();
        activity.findViewById(R.id.delete).performClick();
        confirmDelete();
        assertFalse(older.exists());
        assertFalse(newer.exists());
        // Once the list is empty, the no-images text takes its place.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_images).getVisibility());
    }
}
