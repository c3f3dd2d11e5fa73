/*
 * Drives CompressActivity end to end under Robolectric, with native graphics so that real bitmaps
 * are decoded and encoded. Source photos are written to DCIM. pick fills the shared BSW.allImages
 * in place of MainActivity, and compress clicks Select Images, returns RESULT_OK and follows the
 * started ImageGallery Intent back to the output folder. The tests cover the launcher screen and
 * banner, which photos get written and recorded, how the chosen type affects file size, and which
 * handler message shows the banner.
 */
package com.ralmebex.imagecompressor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evdenia.BannerListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Random;

import model.DatabaseHelper;
import model.ImageModel;

import static com.ralmebex.imagecompressor.TestImages.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompressActivityTest {

    File camera;

    @Before
    public void setUp() {
        runTasksInline();
        camera = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        camera.mkdirs();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * BSW is a process-wide singleton, so the list is cleared first; otherwise models left over
     * from earlier tests would also be compressed. A photo whose name starts with unchecked stays
     * unticked, so it must be skipped.
     */
    static void pick(File... photos) {
        BSW.getInstance().allImages.clear();
        for (File photo : photos) {
            ImageModel model = new ImageModel();
            model.setImagePath(photo.getAbsolutePath());
            model.setCheck(!photo.getName().startsWith("unchecked"));
            BSW.getInstance().allImages.add(model);
        }
    }

    /** Picks in MainActivity's stead, then returns the folder that the opened gallery shows. */
    static File compress(CompressActivity activity) {
        activity.findViewById(R.id.select_images).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MainActivity.class.getName(), pick.getComponent().getClassName());
        // The data Intent is null because onActivityResult reads the picks from BSW, not from the
        // result.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, null);
        idle();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageGallery.class.getName(), gallery.getComponent().getClassName());
        return new File(gallery.getStringExtra("Name"));
    }

    @Test
    public void launcherShowsTypesAndButtonsAndTheBannerOnlyOnceLoaded() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(CompressActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<CompressActivity> controller = Robolectric.buildActivity(CompressActivity.class, launch).create();
        CompressActivity activity = controller.get();
        // Right after create, before any ad has loaded, the banner is still hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        controller.start().resume().visible();
        // After the lifecycle runs and the looper idles, the banner must be visible, and message
        // 123 is the only thing that shows it.
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals(Arrays.asList("Low", "Medium", "High"), Arrays.asList(text(activity, R.id.low), text(activity, R.id.medium), text(activity, R.id.high)));
        // Medium is the type checked by default.
        assertEquals(R.id.medium, ((RadioGroup) activity.findViewById(R.id.type_group)).getCheckedRadioButtonId());
        assertEquals("Select Images", text(activity, R.id.select_images));
        assertEquals("My Images", text(activity, R.id.my_images));
        activity.findViewById(R.id.my_images).performClick();
        assertEquals(FolderView.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void compressesCheckedPhotosIntoANewFolderAndRecordsThem() throws Exception {
        // The .png name checks that the extension is replaced, so the output is large.jpg.
        File large = jpeg(camera, "large.png", 2600, 200);
        File small = jpeg(camera, "small.jpg", 40, 30);
        pick(large, small, jpeg(camera, "unchecked.jpg", 40, 30));
        CompressActivity activity = Robolectric.buildActivity(CompressActivity.class).setup().get();
        File folder = compress(activity);
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), BSW.DIRECTORY_NAME), folder.getParentFile());
        File largeOut = new File(folder, "large.jpg");
        File smallOut = new File(folder, "small.jpg");
        // Two files, because unchecked.jpg is skipped.
        assertEquals(2, folder.list().length);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(largeOut.getAbsolutePath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        // 2600 x 200 comes out as 650 x 50, each side divided by 4, so the decode in
        // DatabaseHelper shrinks a photo this wide.
        assertEquals(650, options.outWidth);
        assertEquals(50, options.outHeight);
        DatabaseHelper db = new DatabaseHelper(activity);
        // The whole detail string is compared: old size as formatted by MainActivity.getSize,
        // original dimensions and the type's label.
        assertEquals("Old Size: " + MainActivity.getSize(large.length()) + "\nOld Dimensions: 2600 x 200ABCDEFGHIJKLMNOPQRSTUVWXYZCompression Type: Medium", db.getFileDetail(largeOut.getAbsolutePath()));
        assertTrue(db.getFileDetail(smallOut.getAbsolutePath()).contains("Old Dimensions: 40 x 30"));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(smallOut.getAbsolutePath()));
    }

    @Test
    public void aHigherTypeWritesASmallerFile() throws Exception {
        // Random opaque pixels leave JPEG little to exploit, so the quality setting shows clearly
        // in the file size. Seed 1 keeps the pixels the same on every run, and OR-ing 0xFF000000
        // makes each pixel fully opaque.
        Bitmap noise = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        for (int x = 0; x < 300; x++)
            for (int y = 0; y < 300; y++)
                noise.setPixel(x, y, random.nextInt() | 0xFF000000);
        File photo = new File(camera, "noise.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // PNG is lossless, so the source carries all the noise into the compression.
            noise.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pick(photo);
        CompressActivity activity = Robolectric.buildActivity(CompressActivity.class).setup().get();
        ((RadioButton) activity.findViewById(R.id.low)).setChecked(true);
        long low = new File(compress(activity), "noise.jpg").length();
        ((RadioButton) activity.findViewById(R.id.high)).setChecked(true);
        // High must write fewer bytes than Low, so High's tag holds a lower JPEG quality than
        // Low's.
        assertTrue(new File(compress(activity), "noise.jpg").length() < low);
    }

    @Test
    public void bannerShowsOnlyOnMessage123FromBannerListener() {
        CompressActivity activity = Robolectric.buildActivity(CompressActivity.class).setup().get();
        View banner = activity.findViewById(R.id.adView);
        // The banner is hidden first, since setup may already have shown it.
        banner.setVisibility(View.GONE);
        // A listener with a null handler must not show the banner, and neither must an empty
        // message with code 1.
        new BannerListener(activity, null).onAdLoaded();
        activity.handler.sendEmptyMessage(1);
        idle();
        assertEquals(View.GONE, banner.getVisibility());
        // With the activity's own handler, a loaded ad makes the banner visible.
        new BannerListener(activity, activity.handler).onAdLoaded();
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }
}
