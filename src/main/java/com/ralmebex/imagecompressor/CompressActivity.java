/*
 * Runs the compression flow. Select Images starts MainActivity for result 101. When that returns
 * OK, an AsyncTask reads the checked photos from the shared BSW.allImages and decodes each one
 * through DatabaseHelper. It writes each photo as a JPEG at the chosen type's quality into a new
 * timestamped folder under Pictures/ImageCompressor, records it, and opens ImageGallery on that
 * folder. My Images opens FolderView directly.
 */
package com.ralmebex.imagecompressor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evdenia.BannerListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import model.DatabaseHelper;
import model.ImageModel;

/**
 * The start screen. The user chooses a compression type, picks photos in MainActivity, and the
 * checked photos of bsw.allImages are compressed into a new folder under Pictures; "My Images"
 * opens FolderView.
 */
public class CompressActivity extends Activity implements View.OnClickListener {

    BSW bsw = BSW.getInstance();
    RadioGroup typeGroup;
    View selectImages, myImages;
    AdView adView;
    ProgressDialog progressDialog;
    DatabaseHelper databaseHelper;

    /**
     * BannerListener sends message 123 here when the banner has loaded; only then is it shown.
     */
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compress);

        progressDialog = new ProgressDialog(this);
        databaseHelper = new DatabaseHelper(this);

        // This must run before the listener is attached below, because it is what assigns adView;
        // swapping the order would dereference a null field.
        defineIds();

        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                // Only code 123 counts; any other message leaves the banner as it is.
                if (msg.what == 123) {
                    adView.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
        adView.setAdListener(new BannerListener(this, handler));
        adView.loadAd(new AdRequest.Builder().build());
    }

    private void defineIds() {
        typeGroup = (RadioGroup) findViewById(R.id.type_group);
        selectImages = findViewById(R.id.select_images);
        myImages = findViewById(R.id.my_images);
        adView = (AdView) findViewById(R.id.adView);

        selectImages.setOnClickListener(this);
        myImages.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == selectImages) {
            // Request code 101 is matched in onActivityResult. The picked photos come back through
            // BSW.allImages, not through the result Intent.
            startActivityForResult(new Intent(getApplicationContext(), MainActivity.class), 101);
        } else if (v == myImages) {
            startActivity(new Intent(getApplicationContext(), FolderView.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or any other request code, starts no compression.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            // Each type's button carries its JPEG quality as its tag.
            RadioButton type = (RadioButton) findViewById(typeGroup.getCheckedRadioButtonId());
            // parseInt throws if a button's tag is not a whole number, so every button in
            // typeGroup needs a numeric tag; the button's label is stored as the compression type.
            new compressFiles(type.getText().toString(), Integer.parseInt(type.getTag().toString())).execute();
        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread around the background work. folder and
     * scanFile are filled during the work and read afterwards, and each run gets a fresh scan
     * list.
     */
    private class compressFiles extends AsyncTask<String, String, String> {

        String typeName;
        int quality;
        File folder;
        ArrayList<String> scanFile = new ArrayList<String>();

        compressFiles(String typeName, int quality) {
            this.typeName = typeName;
            this.quality = quality;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Compressing...");
            progressDialog.setIndeterminate(true);
            // The dialog is not cancelable, so the screen stays blocked while files are written.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            File sd = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            folder = new File(sd, bsw.DIRECTORY_NAME + "/" + new SimpleDateFormat("yyyy-MM-dd HH-mm-ss").format(new Date()));
            // This creates the app folder and the timestamped one together. If it fails, every
            // write below throws and is caught, so nothing is recorded.
            folder.mkdirs();

            for (ImageModel model : bsw.allImages) {
                // Photos unticked in MainActivity stay in the list but are skipped.
                if (!model.isCheck()) {
                    continue;
                }
                try {
                    Bitmap bitmap = databaseHelper.getCorrectlyOrientedImage(getApplicationContext(), model.getImagePath());
                    String name = new File(model.getImagePath()).getName();
                    // Only a real extension is dropped: large.png becomes large.jpg, notes becomes
                    // notes.jpg, and .hidden, whose only dot comes first, becomes .hidden.jpg.
                    if (name.lastIndexOf('.') > 0) {
                        name = name.substring(0, name.lastIndexOf('.'));
                    }
                    File output = new File(folder, name + ".jpg");
                    FileOutputStream out = new FileOutputStream(output);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                    out.close();

                    // Only photos written without an exception reach the record and the scan list.
                    databaseHelper.insertValue(model.getImagePath(), output.getAbsolutePath(), typeName);
                    scanFile.add(output.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();

            // Hands the new files to the media scanner so that other apps can see them.
            MediaScannerConnection.scanFile(CompressActivity.this, scanFile.toArray(new String[0]), null, null);

            Intent intent = new Intent(getApplicationContext(), ImageGallery.class);
            // ImageGallery reads the folder to show from the Name extra, as an absolute path.
            intent.putExtra("Name", folder.getAbsolutePath());
            startActivity(intent);
        }
    }
}
