/*
 * Exercises the single-image screen reached from a gallery row: its details page, share, rename
 * and delete. setUp writes two 64 x 48 JPEGs into one app folder and opens the gallery on it, and
 * open() taps a row and starts the screen from the intent the gallery fired. Pages and pager
 * positions are looked up by the file's index in BSW's shared allonlyImages list. Expected sizes
 * come from MainActivity.getSize on file lengths, so they never depend on how many bytes the JPEG
 * encoder writes.
 */
package com.ralmebex.imagecompressor;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import model.DatabaseHelper;

import static com.ralmebex.imagecompressor.TestImages.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SIngleViewTest {

    /**
     * Both images and the gallery are made anew before each test.
     */
    File folder, first, second;
    ImageGallery gallery;

    @Before
    public void setUp() throws Exception {
        folder = appFolder("Trip");
        first = jpeg(folder, "beach.jpg", 64, 48);
        second = jpeg(folder, "dune.jpg", 64, 48);
        gallery = ImageGalleryTest.open(folder);
    }

    /** Opens the image as a tap on its gallery row does. */
    SIngleView open(File file) {
        ImageGalleryTest.row(gallery, file).performClick();
        // Takes the intent the row click started and builds the screen from it, so the screen gets
        // the same extras a real tap would send.
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        SIngleView activity = Robolectric.buildActivity(SIngleView.class, intent).setup().get();
        idle();
        return activity;
    }

    static String header(SIngleView activity) {
        return ((TextView) activity.findViewById(R.id.header)).getText().toString();
    }

    static View page(SIngleView activity, File file) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // The position is the path's index in the shared list, the same index the tests compare
        // with the pager's current item.
        return (View) pager.getAdapter().instantiateItem(pager, BSW.getInstance().allonlyImages.indexOf(file.getAbsolutePath()));
    }

    @Test
    public void showsNewDetailsAndStoredOldDetails() throws Exception {
        // Named .png but written as a 200 x 100 JPEG; only its length and dimensions are read back
        // as the old details.
        File source = jpeg(appFolder("Source"), "big.png", 200, 100);
        // Links the source to the second image with type Medium; the first image gets no row, so
        // its page must show Not Found.
        new DatabaseHelper(gallery).insertValue(source.getAbsolutePath(), second.getAbsolutePath(), "Medium");
        SIngleView activity = open(second);
        assertEquals(BSW.getInstance().allonlyImages.indexOf(second.getAbsolutePath()), ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("dune.jpg", header(activity));
        View page = page(activity, second);
        assertEquals("New Size: " + MainActivity.getSize(second.length()) + "\nNew Dimensions: 64 x 48", ImageGalleryTest.text(page, R.id.neww));
        assertEquals("Old Size: " + MainActivity.getSize(source.length()) + "\nOld Dimensions: 200 x 100", ImageGalleryTest.text(page, R.id.oldd));
        assertEquals("Compression Type: Medium", ImageGalleryTest.text(page, R.id.typee));
        View unknown = page(activity, first);
        assertEquals("Old Size: Not Found\nOld Dimensions: Not Found", ImageGalleryTest.text(unknown, R.id.oldd));
        assertEquals("Compression Type: Not Found", ImageGalleryTest.text(unknown, R.id.typee));
    }

    @Test
    public void shareSendsTheShownFile() {
        SIngleView activity = open(first);
        activity.findViewById(R.id.share).performClick();
        Intent send = ImageGalleryTest.sharedIntent(activity);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared Uri's path must name the very file on screen.
        assertEquals(first, new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()));
    }

    @Test
    public void renameKeepsTheExtensionShowsTheNewNameAndMovesOnlyThatStoredPath() throws Exception {
        SIngleView activity = open(first);
        // A second beach.jpg in another folder, stored under its own path as Low; after the rename
        // its row must still read Low, so only the renamed file's stored path may change.
        File other = jpeg(appFolder("Later"), "beach.jpg", 64, 48);
        new DatabaseHelper(activity).insertValue(other.getAbsolutePath(), other.getAbsolutePath(), "Low");
        activity.findViewById(R.id.edit).performClick();
        // "dune" becomes dune.jpg, which already exists in the folder, so the rename is refused
        // with a toast and the dialog has to be opened again.
        rename("dune");
        assertEquals("File name already exist. Please enter another name.", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.edit).performClick();
        // Only the base name is typed; the screen keeps the .jpg extension, giving shore.jpg.
        rename("shore");
        assertTrue(new File(folder, "shore.jpg").exists());
        assertFalse(first.exists());
        assertEquals("shore.jpg", header(activity));
        assertTrue(new DatabaseHelper(activity).getFileDetail(other.getAbsolutePath()).endsWith("Compression Type: Low"));
    }

    @Test
    public void deleteMovesOnAndTheLastOneClosesTheScreen() {
        // The list order comes from the gallery, not from the test, so the test starts from
        // whatever image is first and treats the other one as next.
        File shown = new File(BSW.getInstance().allonlyImages.get(0));
        File next = shown.equals(first) ? second : first;
        SIngleView activity = open(shown);
        activity.findViewById(R.id.delete).performClick();
        confirmDelete();
        assertFalse(shown.exists());
        ViewPager pager = activity.findViewById(R.id.pager);
        // Deleting one of two images leaves the adapter with 1 page, and the pager moves to the
        // remaining file.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(next.getAbsolutePath(), BSW.getInstance().allonlyImages.get(pager.getCurrentItem()));
        assertEquals(next.getName(), header(activity));
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.delete).performClick();
        confirmDelete();
        assertFalse(next.exists());
        // Deleting the last image finishes the screen.
        assertTrue(activity.isFinishing());
    }
}
