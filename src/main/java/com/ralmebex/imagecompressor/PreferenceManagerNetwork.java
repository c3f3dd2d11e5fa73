/*
 * Keeps one network status string in the private preferences file "DLMImageCompressor". onCreate
 * opens that file, and setStatus opens it from the given context if it is not open yet. getStatus
 * returns an empty string while the file is unopened or when no status was saved.
 */
package com.ralmebex.imagecompressor;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManagerNetwork extends Application {

    static SharedPreferences preferencesNetwork;
    static SharedPreferences.Editor prefEditorNetwork;

    @Override
    public void onCreate() {
        super.onCreate();
        preferencesNetwork = getSharedPreferences("DLMImageCompressor", MODE_PRIVATE);
        prefEditorNetwork = preferencesNetwork.edit();
    }

    public static void setStatus(String statusNetwork, Context context) {
        // Opening the file here lets a status be saved even when the static editor has not been
        // set up by onCreate.
        if (prefEditorNetwork == null) {
            preferencesNetwork = context.getSharedPreferences("DLMImageCompressor", MODE_PRIVATE);
            prefEditorNetwork = preferencesNetwork.edit();
        }
        prefEditorNetwork.putString("status", statusNetwork);
        prefEditorNetwork.commit();
    }

    public static String getStatus() {
        String status = "";
        if (preferencesNetwork != null)
            status = preferencesNetwork.getString("status", "");
        return status;
    }
}
