/*
 * Shows the entries of one directory, whose path arrives in the launching Intent under "Name", as
 * a list with a thumbnail, name, modification time and size per row. initData fills the shared
 * bsw.allonlyImages list from disk and resets the parallel isSelected array, and ImageAdapter
 * draws rows from both. A long press switches on a multi-select mode that shows the share, delete
 * and select-all buttons in the top bar. Renames go through a reusable dialog that keeps the
 * extension and updates DatabaseHelper, and deletes run in an AsyncTask that removes the selected
 * files or, when every row is selected, hands the whole directory to FolderView.deleteDir and
 * finishes with RESULT_OK. The public static handler accepts message 1 to redraw and message 2 to
 * reload from disk.
 */
package com.ralmebex.imagecompressor;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import model.DatabaseHelper;

/**
 * Lists every file in the directory passed in under "Name" and lets the user open, share, rename
 * or multi-select and delete them. Selection state lives in isSelected, which is indexed the same way
 * as bsw.allonlyImages.
 */
public class ImageGallery extends Activity implements OnClickListener {

    LinearLayout topLinear;
    ImageView backBtn;
    TextView header, noData;
    ListView listView;
    ImageAdapter adapter;
    /**
     * Shared instance that supplies the width and height values every size in this class is scaled
     * from, and the path list allonlyImages that the rows show.
     */
    BSW bsw = BSW.getInstance();
    ProgressDialog progressDialog;
    String directoryName;
    TextView path;
    /**
     * True while multi-select mode is on; rows then toggle their selection instead of opening, and
     * the per-row share and edit buttons do nothing.
     */
    boolean isLongClickActive = false;
    ImageView share, delete, selectAll;
    /**
     * One flag per entry of bsw.allonlyImages at the same index; initData reallocates it whenever
     * the directory is not empty.
     */
    boolean[] isSelected;
    /**
     * Tracks the select-all button's toggle; cleared whenever multi-select mode ends.
     */
    boolean isSelectAll = false;

    Dialog deleteDialog;
    TextView deleteHeader, okDeleteTextView;

    DatabaseHelper databaseHelper;

    Dialog renameDialog;
    EditText renameEditText;
    TextView okTextView;
    /**
     * Paths handed to the media scanner: one entry after a rename, or the selected paths during a
     * delete. Both uses share this one field.
     */
    String scanFile[];

    /**
     * Index into bsw.allonlyImages of the entry being renamed; set by the row's edit button before
     * openRenameDialog reads it.
     */
    int renameIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_list);
        // Keeps the display on while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        progressDialog = new ProgressDialog(ImageGallery.this);
        databaseHelper = new DatabaseHelper(ImageGallery.this);
        // defineIds must run before initData, because initData writes to the header, path, list,
        // empty-text and button views that defineIds looks up.
        defineIds();
        initData();
        // Message 1 only redraws from the current bsw.allonlyImages, switching between the list
        // and the empty text; message 2 rereads the directory through initData. Returning false
        // lets the Handler's own handleMessage run afterwards as well.
        handler = new android.os.Handler(new android.os.Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1) {
                    if (bsw.allonlyImages.size() > 0) {
                        // The adapter is created on first use and reused afterwards, so later
                        // refreshes only notify it.
                        if (adapter == null) {
                            adapter = new ImageAdapter();
                            listView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        listView.setVisibility(View.VISIBLE);
                        noData.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.GONE);
                        noData.setVisibility(View.VISIBLE);
                    }
                } else if (msg.what == 2) {
                    initData();
                }
                return false;
            }
        });
    }

    /**
     * Public and static, and given a new Handler in every onCreate, so it refers to the most
     * recently created instance of this activity.
     */
    public static android.os.Handler handler;

    private void defineIds() {
        topLinear = (LinearLayout) findViewById(R.id.top_linear);
        backBtn = (ImageView) findViewById(R.id.back_btn);
        header = (TextView) findViewById(R.id.header);
        path = (TextView) findViewById(R.id.path);
        listView = (ListView) findViewById(R.id.listView1);
        noData = (TextView) findViewById(R.id.no_images);
        share = (ImageView) findViewById(R.id.share);
        delete = (ImageView) findViewById(R.id.delete);
        selectAll = (ImageView) findViewById(R.id.select_all);

        // Sizes are scaled from a 720 by 1280 reference: with a height of 1920 the bar is 1920 *
        // 100 / 1280 = 150 px. Integer division truncates, so a width of 1080 gives a margin of
        // 1080 * 15 / 720 = 22 px, not 22.5.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(bsw.width, bsw.height * 100 / 1280);
        topLinear.setLayoutParams(layoutParams);

        // One params object is shared by all four buttons, so they get the same square size and
        // right margin.
        layoutParams = new LinearLayout.LayoutParams(bsw.height * 70 / 1280, bsw.height * 70 / 1280);
        layoutParams.rightMargin = bsw.width * 15 / 720;
        backBtn.setLayoutParams(layoutParams);
        share.setLayoutParams(layoutParams);
        delete.setLayoutParams(layoutParams);
        selectAll.setLayoutParams(layoutParams);

        // Text sizes are raw pixels, so they follow bsw.width rather than the user's font scale.
        header.setTextSize(TypedValue.COMPLEX_UNIT_PX, bsw.width * 35 / 720);
        noData.setTextSize(TypedValue.COMPLEX_UNIT_PX, bsw.width * 40 / 720);
        path.setTextSize(TypedValue.COMPLEX_UNIT_PX, bsw.width * 23 / 720);

        backBtn.setOnClickListener(this);
        share.setOnClickListener(this);
        delete.setOnClickListener(this);
        selectAll.setOnClickListener(this);

        // The selection buttons start hidden; only a long press on a row shows them.
        share.setVisibility(View.GONE);
        delete.setVisibility(View.GONE);
        selectAll.setVisibility(View.GONE);
    }

    private void initData() {
        // Clearing first means every call rebuilds the list from disk, discarding any entries
        // added or removed in memory.
        bsw.allonlyImages.clear();
        // The path is read again from the launching Intent on each call, and the header keeps only
        // its last segment, so "/a/b/Pics" shows as "Pics".
        directoryName = getIntent().getExtras().getString("Name");
        header.setText("" + directoryName.substring(directoryName.lastIndexOf("/") + 1));
        File file = new File(directoryName);
        path.setText("Images Path: " + file.getAbsolutePath());
        // The path text is filled in but kept hidden.
        path.setVisibility(View.GONE);
        if (file.isDirectory()) {
            // Every entry listFiles returns is added, subdirectories included, in the order
            // listFiles gives them.
            File[] fileList = file.listFiles();
            if (fileList.length > 0) {
                for (int index = 0; index < fileList.length; index++) {
                    bsw.allonlyImages.add(fileList[index].getAbsolutePath());
                }
            }
        }
        // When the directory is empty, isSelected keeps its previous array and only the empty-state
        // text is shown.
        if (bsw.allonlyImages.size() > 0) {
            // A fresh all-false array sized to the new list keeps isSelected index-aligned with it
            // after a rename or delete.
            isSelected = new boolean[bsw.allonlyImages.size()];

            for (int index = 0; index < isSelected.length; index++) {
                isSelected[index] = false;
            }

            // A non-empty reload always leaves multi-select mode: buttons hidden and both flags
            // cleared.
            share.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
            selectAll.setVisibility(View.GONE);

            isLongClickActive = false;
            isSelectAll = false;

            listView.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
            if (adapter == null) {
                adapter = new ImageAdapter();
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            listView.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
        }
    }

    private void openRenameDialog() {
        // The dialog and its views are built once and kept in fields; later calls only refill the
        // text and rebind the OK button.
        if (renameDialog == null) {
            renameDialog = new Dialog(ImageGallery.this, R.style.Theme_Transparent);
            renameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            renameDialog.setContentView(R.layout.rename);
            renameDialog.setCancelable(true);
            renameDialog.setCanceledOnTouchOutside(true);

            LinearLayout mainLinear = (LinearLayout) renameDialog.findViewById(R.id.main_linear);
            TextView header = (TextView) renameDialog.findViewById(R.id.header);
            renameEditText = (EditText) renameDialog.findViewById(R.id.create_directory);
            LinearLayout bottomLinear = (LinearLayout) renameDialog.findViewById(R.id.bottom_linear);
            TextView cancelBtn = (TextView) renameDialog.findViewById(R.id.cancel_btn);
            okTextView = (TextView) renameDialog.findViewById(R.id.save_btn);

            // Caps the typed base name at 255 characters; the extension is appended to it
            // afterwards.
            renameEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(255)});

            header.setTextSize(TypedValue.COMPLEX_UNIT_PX, bsw.width * 35 / 720);
            renameEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, bsw.width * 30 / 720);
            cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, bsw.width * 35 / 720);
            okTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, bsw.width * 35 / 720);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bsw.height * 80 / 1280);
            lp.bottomMargin = bsw.height * 10 / 1280;
            header.setLayoutParams(lp);
            renameEditText.setPadding(bsw.width * 7 / 720, 0, bsw.width * 7 / 720, 0);
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bsw.height * 80 / 1280);
            lp.leftMargin = bsw.width * 20 / 720;
            lp.rightMargin = bsw.width * 20 / 720;
            lp.bottomMargin = bsw.height * 30 / 1280;
            lp.topMargin = bsw.height * 30 / 1280;
            renameEditText.setLayoutParams(lp);

            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bsw.height * 80 / 1280);
            lp.bottomMargin = bsw.height * 7 / 1280;
            bottomLinear.setLayoutParams(lp);

            lp = new LinearLayout.LayoutParams(bsw.width * 250 / 720, bsw.height * 80 / 1280);
            lp.leftMargin = bsw.width * 7 / 720;
            lp.rightMargin = bsw.width * 7 / 720;

            cancelBtn.setLayoutParams(lp);
            okTextView.setLayoutParams(lp);

            FrameLayout.LayoutParams frmLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER);
            frmLp.leftMargin = bsw.width * 15 / 720;
            frmLp.rightMargin = bsw.width * 15 / 720;
            mainLinear.setLayoutParams(frmLp);

            // Cancel toggles the soft keyboard to undo the forced show done when the dialog
            // opened, then dismisses the dialog.
            cancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (renameDialog != null && renameDialog.isShowing()) {
                        renameDialog.dismiss();
                    }
                }
            });
        }
        // Replaced with a one-element array that the OK handler fills with the new path after a
        // successful rename.
        scanFile = new String[1];
        // The name is split at the last dot, so "/a/photo.1.jpg" gives base "photo.1" and
        // extension ".jpg". A name without a dot keeps an empty extension.
        String fileName = bsw.allonlyImages.get(renameIndex).substring(bsw.allonlyImages.get(renameIndex).lastIndexOf("/") + 1);
        final String nameOnly = fileName.lastIndexOf('.') < 0 ? fileName : fileName.substring(0, fileName.lastIndexOf('.'));
        // format is the rest of the name after the base, dot included, such as ".jpg"; it is
        // appended unchanged to whatever the user types.
        final String format = fileName.substring(nameOnly.length());
        renameEditText.setText("" + nameOnly);
        // Places the cursor after the base name, measured on its trimmed length.
        renameEditText.setSelection(nameOnly.trim().length());
        // Rebound on every open because the listener captures nameOnly and format for the current
        // renameIndex.
        okTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in this order: an unchanged name closes silently, a clash
                // reported by isExist closes with a message, an empty name closes with a message,
                // and only otherwise is the file renamed. The typed text is trimmed in each check,
                // so "photo " counts as unchanged for the base "photo".
                if (nameOnly.equals(renameEditText.getText().toString().trim())) {
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (renameDialog != null && renameDialog.isShowing()) {
                        renameDialog.dismiss();
                    }
                } else if (isExist(renameEditText.getText().toString().trim())) {
                    Toast.makeText(getApplicationContext(), "File name already exist. Please enter another name.", Toast.LENGTH_SHORT).show();
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (renameDialog != null && renameDialog.isShowing()) {
                        renameDialog.dismiss();
                    }
                } else if (renameEditText.getText().toString().trim().length() <= 0) {
                    Toast.makeText(getApplicationContext(), "File name must not be empty.", Toast.LENGTH_SHORT).show();
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (renameDialog != null && renameDialog.isShowing()) {
                        renameDialog.dismiss();
                    }
                } else {
                    // The new file stays in the same parent directory: typing "beach" for
                    // "/a/photo.1.jpg" gives "/a/beach.jpg".
                    File f = new File(bsw.allonlyImages.get(renameIndex));
                    File dest = new File(f.getParent(), renameEditText.getText().toString().trim() + format);
                    // renameTo reports failure by returning false rather than throwing; that case
                    // only shows the retry toast and closes the dialog.
                    if (f.renameTo(dest)) {
                        scanFile[0] = dest.getAbsolutePath();
                        String oldname = f.getAbsolutePath();
                        String newname = dest.getAbsolutePath();
                        // Full paths, so only this file's rows follow the rename.
                        databaseHelper.updateImageName(oldname, newname);
                        try {
                            // From KitKat on, a scan request is broadcast for the file's old path;
                            // before KitKat a media-mounted broadcast for the public Pictures
                            // directory is sent instead.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri contentUri = Uri.fromFile(f);
                                mediaScanIntent.setData(contentUri);
                                ImageGallery.this.sendBroadcast(mediaScanIntent);
                            } else {
                                ImageGallery.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES))));
                            }

                            // Scans the new path held in scanFile; the completion callback does
                            // nothing.
                            MediaScannerConnection.scanFile(ImageGallery.this, scanFile, null, new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reloads the directory so the row shows the new name; this also resets
                        // isSelected and leaves multi-select mode.
                        initData();
                    } else {
                        Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
                    }
                    if (renameDialog != null && renameDialog.isShowing()) {
                        renameDialog.dismiss();
                    }
                }
            }
        });
        // Forces the keyboard up before showing the dialog; each close path above toggles it
        // again.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (renameDialog != null && !renameDialog.isShowing()) {
            renameDialog.show();
        }
    }

    /**
     * Returns true at the first selected flag; the row click handler uses a false result to leave
     * multi-select mode once the last row is deselected.
     */
    private boolean check() {
        for (int index = 0; index < isSelected.length; index++) {
            if (isSelected[index]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares fileName with the base name, extension removed and trimmed, of every listed entry,
     * the one being renamed included. The match is exact and case-sensitive and ignores
     * extensions, so "beach" clashes with "/a/beach.png" even when a .jpg file is being renamed.
     */
    private boolean isExist(String fileName) {
        for (int index = 0; index < bsw.allonlyImages.size(); index++) {
            String fileOldname = bsw.allonlyImages.get(index).substring(bsw.allonlyImages.get(index).lastIndexOf("/") + 1);
            final String oldName = (fileOldname.lastIndexOf('.') < 0 ? fileOldname : fileOldname.substring(0, fileOldname.lastIndexOf('.'))).trim();
            if (oldName.equals(fileName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            finish();
        } else if (v == share) {
            // Shares every selected file as a file Uri. Positions in isSelected map directly onto
            // bsw.allonlyImages.
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Image Compressor");
            // One MIME type is declared for the whole batch, whatever the files' actual formats.
            shareIntent.setType("image/jpeg");
            ArrayList<Uri> uris = new ArrayList<Uri>();
            for (int index = 0; index < isSelected.length; index++) {
                if (isSelected[index]) {
                    uris.add(Uri.fromFile(new File(bsw.allonlyImages.get(index))));
                }
            }
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            startActivity(Intent.createChooser(shareIntent, "Share Image by..."));
        } else if (v == delete) {
            openDeleteDialog();
        } else if (v == selectAll) {
            // Turning select-all on marks every row and stays in multi-select mode; turning it off
            // clears every flag, hides the buttons and leaves the mode.
            isSelectAll = !isSelectAll;
            if (isSelectAll) {
                for (int index = 0; index < isSelected.length; index++) {
                    isSelected[index] = true;
                }
                adapter.notifyDataSetChanged();
            } else {
                share.setVisibility(View.GONE);
                delete.setVisibility(View.GONE);
                selectAll.setVisibility(View.GONE);
                for (int index = 0; index < isSelected.length; index++) {
                    isSelected[index] = false;
                }
                isLongClickActive = false;
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Draws one row per entry of bsw.allonlyImages, reading that list and isSelected at draw time,
     * so a data change needs only notifyDataSetChanged.
     */
    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return bsw.allonlyImages.size();
        }

        @Override
        public Object getItem(int position) {
            // Items are identified only by position; the row data is read from bsw.allonlyImages
            // in getView.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ImageHolder imageHolder;
            // Holder pattern: the layout is inflated and sized once per new row view, and recycled
            // views reuse the holder stored in their tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.gallery_list_item, parent, false);
                imageHolder = new ImageHolder();
                imageHolder.mainLinear = (LinearLayout) convertView.findViewById(R.id.main_linear);
                imageHolder.image = (ImageView) convertView.findViewById(R.id.image);
                imageHolder.share = (ImageView) convertView.findViewById(R.id.share);
                imageHolder.edit = (ImageView) convertView.findViewById(R.id.edit);
                imageHolder.name = (TextView) convertView.findViewById(R.id.name);
                imageHolder.details = (TextView) convertView.findViewById(R.id.details);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bsw.height * 120 / 1280);
                imageHolder.mainLinear.setLayoutParams(layoutParams);

                layoutParams = new LinearLayout.LayoutParams(bsw.height * 90 / 1280, bsw.height * 90 / 1280);
                layoutParams.leftMargin = bsw.width * 7 / 720;
                layoutParams.rightMargin = bsw.width * 7 / 720;
                imageHolder.image.setLayoutParams(layoutParams);

                layoutParams = new LinearLayout.LayoutParams(bsw.height * 80 / 1280, bsw.height * 80 / 1280);
                layoutParams.leftMargin = bsw.width * 4 / 720;
                layoutParams.rightMargin = bsw.width * 4 / 720;
                imageHolder.share.setLayoutParams(layoutParams);
                imageHolder.edit.setLayoutParams(layoutParams);

                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.bottomMargin = bsw.height * 10 / 1280;

                imageHolder.name.setLayoutParams(layoutParams);

                imageHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);

                imageHolder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, bsw.width * 28 / 720);
                imageHolder.details.setTextSize(TypedValue.COMPLEX_UNIT_PX, bsw.width * 22 / 720);

                convertView.setTag(imageHolder);
            } else {
                imageHolder = (ImageHolder) convertView.getTag();
            }

            // Picasso loads the file off the UI thread and shows empty_photo until it is ready;
            // fit() waits for the ImageView to be measured and scales the image to its bounds.
            Picasso.with(getApplicationContext()).load(new File(bsw.allonlyImages.get(position))).placeholder(R.drawable.empty_photo).fit().centerInside().into(imageHolder.image);
            String name = bsw.allonlyImages.get(position).substring(bsw.allonlyImages.get(position).lastIndexOf("/") + 1);
            imageHolder.name.setText("" + name);

            File f = new File(bsw.allonlyImages.get(position));
            Date lastModified = new Date(f.lastModified());
            try {
                // Date.toString text is parsed back with the matching US pattern and then
                // reformatted. If parsing throws, the exception is only printed and details keeps
                // whatever text the recycled view already had.
                String lastModDate = lastModified.toString();
                Date date = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.US).parse(lastModDate);
                // The output pattern uses the device's default locale for month names; hh is the
                // 12-hour clock with no AM/PM marker, so 14:05 prints as 02:05.
                DateFormat formatter = new SimpleDateFormat("yyyy-MMM-dd hh:mm");
                String dateFormatted = formatter.format(date);
                long length = f.length();
                // The date and size are separated by a run of spaces. The size text comes from
                // MainActivity.getSize.
                imageHolder.details.setText("" + dateFormatted + "       " + MainActivity.getSize(length));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Outside multi-select mode every row is drawn unselected, whatever isSelected holds.
            if (isLongClickActive) {
                // Selected rows get the aacho_text_color background, the others white.
                if (isSelected[position]) {
                    imageHolder.mainLinear.setBackgroundColor(getResources().getColor(R.color.aacho_text_color));
                } else {
                    imageHolder.mainLinear.setBackgroundColor(getResources().getColor(R.color.white_color));
                }
            } else {
                imageHolder.mainLinear.setBackgroundColor(getResources().getColor(R.color.white_color));
            }

            // Listeners are set again on every getView because each one captures this call's
            // position and row views are recycled.
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // In multi-select mode a tap flips this row; if that leaves nothing selected,
                    // the mode ends and the buttons hide.
                    if (isLongClickActive) {
                        isSelected[position] = !isSelected[position];
                        notifyDataSetChanged();
                        if (!check()) {
                            isLongClickActive = false;
                            isSelectAll = false;
                            share.setVisibility(View.GONE);
                            delete.setVisibility(View.GONE);
                            selectAll.setVisibility(View.GONE);
                        }
                    } else {
                        // Outside the mode a tap starts SIngleView with the row's int position
                        // under "Name", an index into bsw.allonlyImages rather than a path.
                        Intent intent_next = new Intent(getApplicationContext(), SIngleView.class);
                        intent_next.putExtra("Name", position);
                        startActivity(intent_next);
                    }
                }
            });

            convertView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // A long press enters multi-select mode and flips this row, so long-pressing a
                    // row that is already selected deselects it.
                    isLongClickActive = true;
                    share.setVisibility(View.VISIBLE);
                    delete.setVisibility(View.VISIBLE);
                    selectAll.setVisibility(View.VISIBLE);
                    isSelected[position] = !isSelected[position];
                    notifyDataSetChanged();
                    // Consumed, so the release does not also fire the click and toggle the row back.
                    return true;
                }
            });

            imageHolder.share.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Per-row share is ignored while multi-select mode is on; outside it, only
                    // this row's file is sent through ACTION_SEND.
                    if (isLongClickActive) {
                        return;
                    }

                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_SEND);
                    i.setType("image/text");
                    i.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + bsw.allonlyImages.get(position)));
                    startActivity(Intent.createChooser(i, "Share Image by..."));
                }
            });
            imageHolder.edit.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Per-row rename is likewise ignored in multi-select mode.
                    if (isLongClickActive) {
                        return;
                    }
                    // renameIndex must be set before openRenameDialog, which reads it to fill the
                    // dialog.
                    renameIndex = position;
                    openRenameDialog();
                }
            });
            return convertView;
        }

        /**
         * Row views kept in the recycled view's tag so getView can skip findViewById.
         */
        class ImageHolder {
            LinearLayout mainLinear;
            ImageView image, share, edit;
            TextView name, details;
        }

    }

    private void openDeleteDialog() {
        // Built once like the rename dialog; the header text and the OK listener are set on every
        // open.
        if (deleteDialog == null) {
            deleteDialog = new Dialog(ImageGallery.this, R.style.Theme_Transparent);
            deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            deleteDialog.setContentView(R.layout.delete);
            deleteDialog.setCancelable(true);
            deleteDialog.setCanceledOnTouchOutside(true);

            LinearLayout mainLinear = (LinearLayout) deleteDialog.findViewById(R.id.main_linear);
            deleteHeader = (TextView) deleteDialog.findViewById(R.id.header);
            LinearLayout bottomLinear = (LinearLayout) deleteDialog.findViewById(R.id.bottom_linear);
            TextView cancelBtn = (TextView) deleteDialog.findViewById(R.id.cancel_btn);
            okDeleteTextView = (TextView) deleteDialog.findViewById(R.id.save_btn);

            deleteHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, bsw.width * 32 / 720);
            cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, bsw.width * 30 / 720);
            okDeleteTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, bsw.width * 30 / 720);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = bsw.height * 25 / 1280;
            lp.topMargin = bsw.height * 20 / 1280;
            lp.leftMargin = bsw.width * 20 / 720;
            lp.rightMargin = bsw.width * 20 / 720;
            deleteHeader.setLayoutParams(lp);
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bsw.height * 80 / 1280);
            lp.bottomMargin = bsw.height * 7 / 1280;
            bottomLinear.setLayoutParams(lp);

            lp = new LinearLayout.LayoutParams(bsw.width * 150 / 720, bsw.height * 80 / 1280);
            lp.leftMargin = bsw.width * 7 / 720;
            lp.rightMargin = bsw.width * 7 / 720;

            cancelBtn.setLayoutParams(lp);
            okDeleteTextView.setLayoutParams(lp);

            FrameLayout.LayoutParams frmLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER);
            frmLp.leftMargin = bsw.width * 40 / 720;
            frmLp.rightMargin = bsw.width * 40 / 720;
            mainLinear.setLayoutParams(frmLp);

            cancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteDialog != null && deleteDialog.isShowing()) {
                        deleteDialog.dismiss();
                    }
                }
            });
        }
        okDeleteTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the delete task, then closes the confirmation; the task shows its own
                // progress dialog.
                new deleteFiles().execute();
                if (deleteDialog != null && deleteDialog.isShowing()) {
                    deleteDialog.dismiss();
                }
            }
        });

        // With one selected row the header names it: flags [false, true, false] over "/a/x.jpg",
        // "/a/y.jpg", "/a/z.jpg" show "y.jpg". With none selected, getSelectedIndex falls back to
        // 0 and the first entry is named.
        if (getTotalSelected() > 1) {
            deleteHeader.setText("Are you sure you want to delete selected images?");
        } else {
            String name = bsw.allonlyImages.get(getSelectedIndex()).substring(bsw.allonlyImages.get(getSelectedIndex()).lastIndexOf("/") + 1);
            deleteHeader.setText("Are you sure you want to delete " + name + "?");
        }

        if (deleteDialog != null && !deleteDialog.isShowing()) {
            deleteDialog.show();
        }

    }

    /**
     * Counts the true flags; used to choose the delete header and to size scanFile in the delete
     * task.
     */
    private int getTotalSelected() {
        int total = 0;
        for (int index = 0; index < isSelected.length; index++) {
            if (isSelected[index]) {
                total = total + 1;
            }
        }
        return total;
    }

    /**
     * Index of the first selected row, or 0 when none is selected.
     */
    private int getSelectedIndex() {
        for (int index = 0; index < isSelected.length; index++) {
            if (isSelected[index]) {
                return index;
            }
        }
        return 0;
    }

    /**
     * Also true for an empty isSelected. That choice decides whether the whole directory is removed.
     */
    private boolean isAllSelected() {
        for (int index = 0; index < isSelected.length; index++) {
            if (isSelected[index] == false) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The share button's visibility stands in for the multi-select flag here: the first back
        // press clears the selection and leaves the mode, and only a back press outside it closes
        // the activity.
        if (share.getVisibility() == View.VISIBLE) {
            share.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
            selectAll.setVisibility(View.GONE);
            for (int index = 0; index < isSelected.length; index++) {
                isSelected[index] = false;
            }
            isLongClickActive = false;
            isSelectAll = false;
            adapter.notifyDataSetChanged();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Deletes on a worker thread behind a non-cancelable progress dialog, then updates the media
     * store and the list on the UI thread.
     */
    private class deleteFiles extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Deleting...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                int sizeIndex = -1;
                // When every flag is set, the whole directory goes to FolderView.deleteDir and is
                // then scanned; nothing is scanned here when deleteDir returns false.
                if (isAllSelected()) {
                    if (FolderView.deleteDir(new File(directoryName))) {
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri contentUri = Uri.fromFile(new File(directoryName));
                                mediaScanIntent.setData(contentUri);
                                ImageGallery.this.sendBroadcast(mediaScanIntent);
                            } else {
                                ImageGallery.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES))));
                            }
                            MediaScannerConnection.scanFile(ImageGallery.this, new String[]{directoryName}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // scanFile is sized to the selection count and filled in list order: sizeIndex
                    // starts at -1 and is pre-incremented, so flags [false, true, true] put
                    // entries 1 and 2 at scanFile[0] and scanFile[1].
                    scanFile = new String[getTotalSelected()];
                    for (int index = 0; index < isSelected.length; index++) {
                        if (isSelected[index]) {
                            sizeIndex++;
                            scanFile[sizeIndex] = bsw.allonlyImages.get(index);
                            File deleteFile = new File(bsw.allonlyImages.get(index));
                            // Files that no longer exist are skipped, but their paths are already
                            // in scanFile.
                            if (deleteFile.exists()) {
                                deleteFile.delete();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Always null; onPostExecute reads the outcome from isSelected and scanFile instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // isSelected is unchanged by the task, so this repeats the choice made in doInBackground.
            if (isAllSelected()) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri contentUri = Uri.fromFile(new File(directoryName));
                        mediaScanIntent.setData(contentUri);
                        ImageGallery.this.sendBroadcast(mediaScanIntent);
                    } else {
                        ImageGallery.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES))));
                    }
                    MediaScannerConnection.scanFile(ImageGallery.this, new String[]{directoryName}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sets RESULT_OK for the caller and closes the activity whether or not deleteDir
                // succeeded.
                setResult(RESULT_OK);
                finish();
            } else {
                // scanFile holds the paths the task just filled in, in selection order.
                if (scanFile != null) {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri contentUri = Uri.fromFile(new File(directoryName));
                            mediaScanIntent.setData(contentUri);
                            ImageGallery.this.sendBroadcast(mediaScanIntent);
                        } else {
                            ImageGallery.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES))));
                        }
                        // Removes the deleted files' entries from the media store once scanned
                        MediaScannerConnection.scanFile(ImageGallery.this, scanFile, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                try {
                                    getContentResolver().delete(uri, null, null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Removes entries from the end backwards, so the indexes of entries not yet
                // visited stay valid while isSelected keeps its old positions. This runs on the UI
                // thread, which the adapter reads the list from.
                for (int index = bsw.allonlyImages.size() - 1; index >= 0; index--) {
                    if (isSelected[index]) {
                        bsw.allonlyImages.remove(index);
                    }
                }
                // initData then clears the list, rereads the directory and allocates a new
                // isSelected, so the rows shown match what is on disk.
                initData();
            }
        }

    }

}
