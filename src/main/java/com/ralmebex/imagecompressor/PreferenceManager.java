package com.ralmebex.imagecompressor;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * The static fields are set only in onCreate, so the static methods need this Application instance
 * created first.
 */
public class PreferenceManager extends Application {

    static SharedPreferences preferences;
    static SharedPreferences.Editor prefEditor;

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = getSharedPreferences("ImageCOmpress", MODE_PRIVATE);
        prefEditor = preferences.edit();

        // Each crash stores its stack trace followed by the previous log, so the newest comes
        // first and the text keeps growing. The crash then goes on to the earlier handler, which
        // ends the process.
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {

                setLog(Log.getStackTraceString(throwable) + "\n\n---------------------------------------------------------------------\n\n" + getData());
                if (previousHandler != null) {
                    previousHandler.uncaughtException(thread, throwable);
                }
            }
        });
    }

    public static void setRemove(boolean isFirst) {
        prefEditor.putBoolean("First", isFirst);
        // commit() writes synchronously, so the value is stored before the call returns.
        prefEditor.commit();
    }

    public static boolean getRemove() {
        return preferences.getBoolean("First", false);
    }


    public static void setLog(String log) {
        prefEditor.putString("DATA", log);
        prefEditor.commit();
    }

    public static String getData() {
        return preferences.getString("DATA", "");
    }
}
