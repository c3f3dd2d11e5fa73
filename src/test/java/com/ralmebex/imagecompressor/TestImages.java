package com.ralmebex.imagecompressor;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Images.Media;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/** Files the tests make under Robolectric's Pictures folder, and the dialogs they answer. */
public final class TestImages {

    /** Adds a row to the media store as the phone's media scanner would; the file is not written. */
    public static Uri mediaRow(String folder, String name, long taken, int orientation) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(Media.DISPLAY_NAME, name);
        values.put(Media.RELATIVE_PATH, "Pictures/" + folder + "/");
        values.put(Media.MIME_TYPE, "image/jpeg");
        values.put(ImageColumns.BUCKET_ID, folder.hashCode());
        values.put(ImageColumns.DATE_TAKEN, taken);
        values.put(ImageColumns.ORIENTATION, orientation);
        Uri row = resolver.insert(Media.EXTERNAL_CONTENT_URI, values);
        values = new ContentValues();
        values.put(ImageColumns.BUCKET_DISPLAY_NAME, folder);
        resolver.update(row, values, null, null);
        return row;
    }

    /** A media-store photo with its bytes written where the store says. */
    static File mediaPhoto(String folder, String name, long taken) throws IOException {
        Uri row = mediaRow(folder, name, taken, 0);
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(row, new String[] { ImageColumns.DATA }, null, null, null)) {
            cursor.moveToFirst();
            File file = new File(cursor.getString(0));
            file.getParentFile().mkdirs();
            return jpeg(file.getParentFile(), file.getName(), 40, 30);
        }
    }

    static File appFolder(String name) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), BSW.DIRECTORY_NAME + "/" + name);
        dir.mkdirs();
        return dir;
    }

    static File jpeg(File dir, String name, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Runs AsyncTasks on the calling thread, so a click's task is done once the looper idles. */
    static void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Holds a finger on a list row until its long press registers, then lifts it before the next frame. */
    static void longPress(View row) {
        View list = (View) row.getParent();
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, row.getLeft() + 1, row.getTop() + 1, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() - 1));
        shadowOf(getMainLooper()).runOneTask();
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, row.getLeft() + 1, row.getTop() + 1, 0));
        idle();
    }

    /** Types text into the open rename dialog and presses its OK. */
    static void rename(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.create_directory)).setText(text);
        dialog.findViewById(R.id.save_btn).performClick();
        idle();
    }

    /** Presses OK in the open delete dialog and lets the delete task finish. */
    static void confirmDelete() {
        ShadowDialog.getLatestDialog().findViewById(R.id.save_btn).performClick();
        idle();
    }
}
