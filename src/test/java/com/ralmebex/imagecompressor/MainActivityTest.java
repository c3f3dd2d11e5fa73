/*
 * Exercises MainActivity, the photo picker, on media rows added before it opens, reached through
 * CompressActivity's own Select Images Intent. The grid first shows one cell per folder, with
 * Trip's cover set to its newest photo. Tapping a folder lists its photos into BSW.allImages with
 * size and dimensions. Taps and select all toggle checks, and Done needs at least one checked
 * photo before it finishes with RESULT_OK. The menu button steps back from photos to folders, then
 * closes the picker.
 */
package com.ralmebex.imagecompressor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.ralmebex.imagecompressor.TestImages.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    File newestTrip;
    MainActivity picker;
    GridView grid;

    @Before
    public void setUp() throws Exception {
        mediaPhoto("Trip", "old.jpg", 1000);
        newestTrip = mediaPhoto("Trip", "new.jpg", 3000);
        mediaPhoto("Home", "cat.jpg", 2000);
        // The Gone entry must not produce a cell; only Trip and Home appear.
        mediaRow("Gone", "lost.jpg", 4000, 0);
        CompressActivity start = Robolectric.buildActivity(CompressActivity.class).setup().get();
        // The picker is built from the Intent CompressActivity actually starts, so the same extras
        // reach it.
        start.findViewById(R.id.select_images).performClick();
        Intent pick = shadowOf(start).getNextStartedActivityForResult().intent;
        picker = Robolectric.buildActivity(MainActivity.class, pick).setup().get();
        grid = picker.findViewById(R.id.gridView1);
        idle();
    }

    View cell(int position) {
        idle();
        return grid.getChildAt(position);
    }

    boolean checked(int position) {
        return cell(position).findViewById(R.id.image_check).getVisibility() == View.VISIBLE;
    }

    @Test
    public void showsOneCellPerFolderWithFilesThenAFoldersPhotos() {
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Trip", ((TextView) cell(0).findViewById(R.id.details)).getText().toString());
        // Trip's cover is new.jpg, the entry given the larger value.
        assertEquals(newestTrip.getAbsolutePath(), picker.buffer.get(0).bucketUrl);
        assertEquals("Home", ((TextView) cell(1).findViewById(R.id.details)).getText().toString());
        cell(0).performClick();
        assertEquals(2, grid.getAdapter().getCount());
        idle();
        assertEquals(newestTrip.getAbsolutePath(), picker.bsw.allImages.get(0).getImagePath());
        // Photo info is the formatted size, a newline, then width x height.
        assertEquals(MainActivity.getSize(newestTrip.length()) + "\n40 x 30", picker.bsw.allImages.get(0).getImageInfo());
    }

    @Test
    public void tapsAndSelectAllToggleChecksAndDoneNeedsOne() {
        cell(0).performClick();
        picker.findViewById(R.id.done).performClick();
        // Done with nothing checked shows a toast and leaves the picker open.
        assertEquals("Select atleast one image", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
        cell(1).performClick();
        assertTrue(checked(1));
        assertFalse(checked(0));
        cell(1).performClick();
        assertFalse(checked(1));
        // Select all checks every cell, and a second press clears them all.
        picker.findViewById(R.id.select_all).performClick();
        assertTrue(checked(0) && checked(1));
        picker.findViewById(R.id.select_all).performClick();
        assertFalse(checked(0) || checked(1));
        cell(0).performClick();
        picker.findViewById(R.id.done).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Finishing with RESULT_OK leaves the checked flag on the model that CompressActivity
        // reads.
        assertTrue(picker.bsw.allImages.get(0).isCheck());
    }

    @Test
    public void menuGoesBackToFoldersThenCloses() {
        cell(1).performClick();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.select_all).getVisibility());
        picker.findViewById(R.id.menu_btn).performClick();
        assertEquals("Trip", ((TextView) cell(0).findViewById(R.id.details)).getText().toString());
        // Going back to folders hides select all, and the picker stays open until the menu button
        // is pressed again.
        assertEquals(View.GONE, picker.findViewById(R.id.select_all).getVisibility());
        assertFalse(picker.isFinishing());
        picker.findViewById(R.id.menu_btn).performClick();
        assertTrue(picker.isFinishing());
    }
}
