package com.ralmebex.imagecompressor;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.EditText;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/** Files the tests make under Robolectric's Pictures folder, and the dialogs they answer. */
final class TestImages {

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
