/*
 * Exercises ImageGallery, the file list of one compressed folder, opened with the folder's
 * absolute path in the Name extra. Rows are found by a file's index in the shared
 * BSW.allonlyImages, which the gallery fills. The tests cover row text, the empty state, sharing
 * one or several files through a chooser, rename rules including extensions and stored paths, and
 * deletion. Deleting every file removes the folder, finishes with RESULT_OK, and makes FolderView
 * drop that folder.
 */
package com.ralmebex.imagecompressor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.locks.LockSupport;

import model.DatabaseHelper;

import static com.ralmebex.imagecompressor.TestImages.*;
import static org.junit.Assert.*;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageGalleryTest {

    File folder, first, second;

    @Before
    public void setUp() throws Exception {
        runTasksInline();
        folder = appFolder("Trip");
        first = jpeg(folder, "beach.jpg", 40, 30);
        second = jpeg(folder, "dune.jpg", 40, 30);
    }

    static ImageGallery open(File folder) {
        Intent intent = new Intent().putExtra("Name", folder.getAbsolutePath());
        ImageGallery activity = Robolectric.buildActivity(ImageGallery.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Waits for Picasso to put each row's thumbnail in place; the relayout that follows would cancel a press. */
    static void awaitThumbnails(ImageGallery activity) {
        ListView list = activity.findViewById(R.id.listView1);
        // child advances only once its thumbnail has arrived. tries caps the wait at 500 rounds of
        // 10 ms real sleep, about 5 s, after which the loop gives up and continues.
        for (int child = 0, tries = 0; child < list.getChildCount() && tries < 500; tries++) {
            if (((ImageView) list.getChildAt(child).findViewById(R.id.image)).getDrawable().getClass().getSimpleName().equals("PicassoDrawable")) {
                child++;
            } else {
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
                // idleFor only advances the main looper, so a short real sleep gives Picasso's
                // background threads time to finish decoding.
                LockSupport.parkNanos(10_000_000L);
            }
        }
        idle();
    }

    static View row(ImageGallery activity, File file) {
        ListView list = activity.findViewById(R.id.listView1);
        idle();
        // A file that is not in the list gives index -1, and getChildAt then returns null.
        return list.getChildAt(BSW.getInstance().allonlyImages.indexOf(file.getAbsolutePath()));
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static Intent sharedIntent(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing wraps the real send Intent in a chooser, so the test unwraps it from
        // EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void listsEveryFileWithNameDateAndSize() {
        ImageGallery activity = open(folder);
        assertEquals(2, ((ListView) activity.findViewById(R.id.listView1)).getAdapter().getCount());
        // The header shows only the folder's last path segment.
        assertEquals("Trip", ((TextView) activity.findViewById(R.id.header)).getText().toString());
        View row = row(activity, first);
        assertEquals("beach.jpg", text(row, R.id.name));
        // Details hold a date with a four-digit year, a three-letter month and HH:mm time, then
        // spaces, then the size; dots in the size are escaped for the regex.
        assertTrue(text(row, R.id.details).matches("\\d{4}-\\w{3}-\\d\\d \\d\\d:\\d\\d +" + MainActivity.getSize(first.length()).replace(".", "\\.")));
    }

    @Test
    public void emptyFolderShowsTheNoImagesText() {
        first.delete();
        second.delete();
        ImageGallery activity = open(folder);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_images).getVisibility());
    }

    @Test
    public void rowShareSendsThatFile() {
        ImageGallery activity = open(folder);
        row(activity, second).findViewById(R.id.share).performClick();
        Intent send = sharedIntent(activity);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(second, new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()));
    }

    @Test
    public void multiSelectShareSendsEverySelectedFile() {
        ImageGallery activity = open(folder);
        awaitThumbnails(activity);
        longPress(row(activity, first));
        // In selection mode, a plain tap adds the second file instead of opening it.
        row(activity, second).performClick();
        activity.findViewById(R.id.share).performClick();
        Intent send = sharedIntent(activity);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The URIs follow list order, first and then second.
        assertEquals(Arrays.asList(Uri.fromFile(first), Uri.fromFile(second)), uris);
    }

    @Test
    public void renameKeepsTheExtensionAndMovesOnlyThatStoredPath() throws Exception {
        ImageGallery activity = open(folder);
        // A file with the same name in another folder checks that the record update matches the
        // full path, not just the file name.
        File other = jpeg(appFolder("Later"), "beach.jpg", 40, 30);
        new DatabaseHelper(activity).insertValue(other.getAbsolutePath(), other.getAbsolutePath(), "Medium");
        new DatabaseHelper(activity).insertValue(first.getAbsolutePath(), first.getAbsolutePath(), "High");
        row(activity, first).findViewById(R.id.edit).performClick();
        // Only the base name is typed, and .jpg is kept, giving sunset.jpg.
        rename("sunset");
        File renamed = new File(folder, "sunset.jpg");
        assertTrue(renamed.exists());
        assertFalse(first.exists());
        assertEquals("sunset.jpg", text(row(activity, renamed), R.id.name));
        assertTrue(new DatabaseHelper(activity).getFileDetail(renamed.getAbsolutePath()).endsWith("Compression Type: High"));
        assertTrue(new DatabaseHelper(activity).getFileDetail(other.getAbsolutePath()).endsWith("Compression Type: Medium"));
    }

    @Test
    public void renameRefusesATakenBaseNameAndAnEmptyName() {
        ImageGallery activity = open(folder);
        row(activity, first).findViewById(R.id.edit).performClick();
        // dune is taken because dune.jpg is already in the folder.
        rename("dune");
        assertEquals("File name already exist. Please enter another name.", ShadowToast.getTextOfLatestToast());
        row(activity, first).findViewById(R.id.edit).performClick();
        rename("");
        assertEquals("File name must not be empty.", ShadowToast.getTextOfLatestToast());
        assertTrue(first.exists());
    }

    @Test
    public void renameWorksBesideANameWithoutADot() throws Exception {
        // A file with no dot is renamed without an extension, and it must not stop the .jpg file
        // beside it from keeping its extension.
        File notes = jpeg(folder, "notes", 40, 30);
        ImageGallery activity = open(folder);
        row(activity, notes).findViewById(R.id.edit).performClick();
        rename("memo");
        assertTrue(new File(folder, "memo").exists());
        row(activity, first).findViewById(R.id.edit).performClick();
        rename("sunset");
        assertTrue(new File(folder, "sunset.jpg").exists());
    }

    @Test
    public void deletingSelectedRowsRemovesThoseFiles() {
        ImageGallery activity = open(folder);
        row(activity, second).performLongClick();
        activity.findViewById(R.id.delete).performClick();
        confirmDelete();
        assertFalse(second.exists());
        assertTrue(first.exists());
        // The shared list shrinks to the remaining file, and the gallery stays open.
        assertEquals(Arrays.asList(first.getAbsolutePath()), BSW.getInstance().allonlyImages);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void deletingEveryRowRemovesTheFolderAndFolderViewDropsIt() {
        FolderView folders = Robolectric.buildActivity(FolderView.class).setup().get();
        idle();
        ((ListView) folders.findViewById(R.id.listView1)).getChildAt(0).performClick();
        // The gallery is opened through FolderView for result, so that the result can be delivered
        // back to it.
        Intent opened = shadowOf(folders).getNextStartedActivityForResult().intent;
        ImageGallery activity = Robolectric.buildActivity(ImageGallery.class, opened).setup().get();
        idle();
        row(activity, first).performLongClick();
        activity.findViewById(R.id.select_all).performClick();
        activity.findViewById(R.id.delete).performClick();
        confirmDelete();
        assertFalse(folder.exists());
        // Removing the last file removes the folder, and the gallery finishes with RESULT_OK.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        shadowOf(folders).receiveResult(opened, Activity.RESULT_OK, null);
        // Trip was the only folder, so after the result FolderView's list is empty.
        assertEquals(0, ((ListView) folders.findViewById(R.id.listView1)).getAdapter().getCount());
    }
}
