/*
 * Lists the subfolders of one named folder under the shared Pictures directory and lets the user
 * open, rename or delete them. Each time the screen resumes, initData rescans the disk into
 * allFolders and sorts the list newest first; the adapter then draws rows straight from that list
 * and from the parallel isSelected array. A tap opens ImageGallery for the folder. A long press
 * starts a selection mode that shows the toolbar's delete and select-all buttons. Rename and
 * delete go through lazily built dialogs that read clickedIndex or isSelected. Deletion runs in
 * deleteFiles, which asks the media scanner to rescan the changed paths and then rebuilds the
 * list.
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
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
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

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import model.DatabaseHelper;
import model.FolderModel;

/**
 * Also acts as the click listener for the three toolbar buttons: back, delete and select all.
 */
public class FolderView extends Activity implements View.OnClickListener
{
    /**
     * Every size in this screen is scaled from bsw.width against a 720 reference or from
     * bsw.height against a 1280 reference.
     */
    BSW bsw = BSW.getInstance();
    LinearLayout topLinear;
    ImageView backBtn, delete, selectAll;
    TextView header, path, noData, deleteHeader;
    ListView listView;
    ImageAdapter imageAdapter;
    /**
     * Holds the absolute path and entry count of each listed folder. Row positions, isSelected
     * indexes and clickedIndex all point into this list, so its order must not change between a
     * tap and the use of the stored index.
     */
    ArrayList<FolderModel> allFolders = new ArrayList<FolderModel>();
    ProgressDialog progressDialog;
    Dialog renameDialog, deleteDialog;
    EditText renameEditText;
    TextView okTextView, okDeleteTextView;
    /**
     * The row last tapped to open, rename or delete on its own. onActivityResult, the rename OK
     * handler, openDeleteDialog and deleteFiles all read it later.
     */
    int clickedIndex;
    /**
     * The paths handed to MediaScannerConnection.scanFile. The rename handler or doInBackground
     * fills it, and the code that follows or onPostExecute reads it.
     */
    String[] scanFile;
    DatabaseHelper databaseHelper;

    /**
     * One flag per entry of allFolders, in the same order. initData allocates a new array only
     * when at least one folder was found.
     */
    boolean[] isSelected;
    /**
     * isLongClickActive means selection mode is on. isSelectAll tracks the select-all toggle.
     * isClickMultiple tells openDeleteDialog and deleteFiles whether the delete came from the
     * toolbar (true) or from a row's own delete icon (false).
     */
    boolean isLongClickActive = false, isSelectAll = false, isClickMultiple = false;

    /**
     * Only sets up views and helpers. The folder list is loaded in onResume, which runs after this
     * on every start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.image_list);
        // Keeps the display from sleeping while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        databaseHelper = new DatabaseHelper(this);

        // Created once and reused by every deleteFiles run.
        progressDialog = new ProgressDialog(this);

        defineIds();
    }

    /**
     * Looks up the toolbar views, sizes them and wires their clicks. With a height of 1920, the
     * top bar gets 1920*100/1280 = 150 px and each button gets 1920*70/1280 = 105 px square.
     */
    private void defineIds()
    {
        topLinear = (LinearLayout) findViewById(R.id.top_linear);
        backBtn = (ImageView) findViewById(R.id.back_btn);
        header = (TextView) findViewById(R.id.header);
        path = (TextView) findViewById(R.id.path);
        listView = (ListView) findViewById(R.id.listView1);
        noData = (TextView) findViewById(R.id.no_images);
        delete = (ImageView) findViewById(R.id.delete);
        selectAll = (ImageView) findViewById(R.id.select_all);

        // Multiplying before dividing keeps the integer math from truncating to zero. For example,
        // width*15/720 at a width of 1080 gives 22, whereas 15/720 alone would be 0.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(bsw.width, bsw.height * 100 / 1280);
        topLinear.setLayoutParams(param);

        param = new LinearLayout.LayoutParams(bsw.height * 70 / 1280, bsw.height * 70 / 1280);
        param.rightMargin = bsw.width * 15 / 720;
        backBtn.setLayoutParams(param);
        // One LayoutParams object is shared by all three buttons, so a change to param would
        // affect each of them.
        delete.setLayoutParams(param);
        selectAll.setLayoutParams(param);

        // Sizes are in raw pixels and scale with width. At width 720 the header text is 35 px; at
        // 1080 it is 52 px.
        header.setTextSize(TypedValue.COMPLEX_UNIT_PX, bsw.width * 35 / 720);
        noData.setTextSize(TypedValue.COMPLEX_UNIT_PX, bsw.width * 40 / 720);
        path.setTextSize(TypedValue.COMPLEX_UNIT_PX, bsw.width * 23 / 720);

        backBtn.setOnClickListener(this);
        delete.setOnClickListener(this);
        selectAll.setOnClickListener(this);
    }

    /**
     * Rebuilds allFolders from disk. Each immediate subdirectory of the named folder that has at
     * least one entry becomes a FolderModel. Plain files at the top level and empty subdirectories
     * are skipped. The method also leaves selection mode every time it runs.
     */
    private void initData()
    {
        allFolders.clear();
        File sd = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File directory = new File(sd, bsw.DIRECTORY_NAME);

        // Shows the absolute path being scanned, whether or not the directory exists.
        path.setText("Images Directory Path: " + directory.getAbsolutePath());

        // If the directory is absent, allFolders stays empty and the else branch below shows the
        // no-data text.
        if (directory.isDirectory())
        {
            File[] listFile = directory.listFiles();
            if (listFile.length > 0)
            {
                for (int i = 0; i < listFile.length; i++)
                {
                    if (listFile[i].isDirectory())
                    {
                        File[] subFiles = listFile[i].listFiles();
                        // The count includes every entry, so nested folders and hidden files count
                        // as items.
                        if (subFiles.length > 0)
                        {
                            FolderModel fm = new FolderModel();
                            fm.setName(listFile[i].getAbsolutePath());
                            fm.setItems(subFiles.length);
                            allFolders.add(fm);
                        }
                    }
                }
            }
        }

        if (allFolders.size() > 0)
        {
            // Collections.sort is stable. Reversing first therefore sets the order of folders
            // whose timestamps compare equal: they keep the reverse of the listFiles order.
            Collections.reverse(allFolders);

            // A new boolean array starts all false, and its length matches the freshly loaded
            // list, so stale selections from an earlier scan cannot carry over.
            isSelected = new boolean[allFolders.size()];
            for (int i = 0; i < isSelected.length; i++)
            {
                isSelected[i] = false;
            }
            // Leaves selection mode on every reload, so the toolbar state, the flags and the
            // cleared array agree.
            delete.setVisibility(View.GONE);
            selectAll.setVisibility(View.GONE);
            isLongClickActive = false;
            isSelectAll = false;

            Collections.sort(allFolders, new dateDescending());

            listView.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);

            // The adapter reads allFolders directly. allFolders is cleared and refilled rather
            // than replaced, so later reloads only need to notify the existing adapter.
            if (imageAdapter == null)
            {
                imageAdapter = new ImageAdapter();
                listView.setAdapter(imageAdapter);
            }
            else
            {
                imageAdapter.notifyDataSetChanged();
            }
        }
        else
        {
            delete.setVisibility(View.GONE);
            selectAll.setVisibility(View.GONE);
            isLongClickActive = false;
            isSelectAll = false;

            // The empty case also leaves selection mode and swaps the list for the no-data text.
            listView.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on first start and each return to this screen, including after ImageGallery finishes,
     * so the list always reflects the disk at that moment.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        initData();
    }

    /**
     * Orders by full path, ignoring case, so a path ending in "a" and one ending in "B" sort a
     * before B.
     */
    private class sorted implements Comparator<FolderModel>
    {

        @Override
        public int compare(FolderModel lhs, FolderModel rhs)
        {
            return (lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase()));
        }
    }

    // Newest folder first; falls back to reverse name order if the dates cannot be parsed
    private class dateDescending implements Comparator<FolderModel>
    {

        @Override
        public int compare(FolderModel lhs, FolderModel rhs)
        {
            // Compares folders by last-modified time. Date.toString always writes English day and
            // month names, so the parse uses Locale.US.
            Date lhsDate = new Date(new File(lhs.getName()).lastModified());
            Date rhsDate = new Date(new File(rhs.getName()).lastModified());

            try
            {
                // The text round trip through Date.toString keeps only whole seconds. Two folders
                // modified within the same second therefore compare equal and keep their pre-sort
                // order.
                String pattern = "EEE MMM dd HH:mm:ss z yyyy";
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                Date result1 = format.parse(lhsDate.toString());
                Date result2 = format.parse(rhsDate.toString());
                // A later time on the right sorts the right folder first. Equal times return 0.
                if (result2.getTime() > result1.getTime())
                {
                    return 1;
                }
                return result2.getTime() < result1.getTime() ? -1 : 0;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // Example: for paths ending in "a" and "b", this returns a positive value for (a, b),
            // so b sorts first.
            return (rhs.getName().toLowerCase().compareTo(lhs.getName().toLowerCase()));
        }
    }

    /**
     * Draws one row per entry of allFolders and reads isSelected to highlight rows. getItem and
     * getItemId both return the position itself.
     */
    private class ImageAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return allFolders.size();
        }

        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Uses a view holder. Sizing, icons and backgrounds are set only when a row is first
         * inflated, because a recycled row keeps them. Text, highlight and listeners are rebound
         * on every call.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ImageHolder holder;
            if (convertView == null)
            {
                convertView = getLayoutInflater().inflate(R.layout.folder_list_item, parent, false);
                holder = new ImageHolder();
                holder.mainLinear = (LinearLayout) convertView.findViewById(R.id.main_linear);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.edit = (ImageView) convertView.findViewById(R.id.edit);
                holder.delete = (ImageView) convertView.findViewById(R.id.delete);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.details = (TextView) convertView.findViewById(R.id.details);

                // Each row is 120/1280 of the height, with small margins on every side.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bsw.height * 120 / 1280);
                param.leftMargin = param.rightMargin = bsw.width * 5 / 720;
                param.topMargin = param.bottomMargin = bsw.height * 8 / 1280;
                holder.mainLinear.setLayoutParams(param);

                param = new LinearLayout.LayoutParams(bsw.height * 90 / 1280, bsw.height * 90 / 1280);
                param.leftMargin = param.rightMargin = bsw.width * 7 / 720;
                holder.image.setLayoutParams(param);

                param = new LinearLayout.LayoutParams(bsw.height * 80 / 1280, bsw.height * 80 / 1280);
                param.leftMargin = param.rightMargin = bsw.width * 7 / 720;
                holder.edit.setLayoutParams(param);
                holder.delete.setLayoutParams(param);

                param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                param.bottomMargin = bsw.height * 10 / 1280;
                holder.name.setLayoutParams(param);

                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, bsw.width * 28 / 720);
                holder.details.setTextSize(TypedValue.COMPLEX_UNIT_PX, bsw.width * 22 / 720);

                holder.image.setBackgroundResource(R.drawable.folder_icon);
                holder.mainLinear.setBackgroundResource(R.drawable.list_back);
                holder.edit.setImageResource(R.drawable.edit);
                holder.delete.setVisibility(View.VISIBLE);

                // The tag stores the holder, so a recycled row skips the findViewById lookups.
                convertView.setTag(holder);
            }
            else
            {
                holder = (ImageHolder) convertView.getTag();
            }

            // The shown name is the text after the last slash. A path ending in "/Pictures/X/Trip"
            // shows "Trip".
            String name = allFolders.get(position).getName().substring(allFolders.get(position).getName().lastIndexOf("/") + 1);
            holder.name.setText("" + name);
            File f = new File(allFolders.get(position).getName());
            Date d = new Date(f.lastModified());
            try
            {
                // Reparses Date.toString with Locale.US, then reformats as "yyyy-MMM-dd hh:mm".
                // That pattern uses a 12-hour clock with no AM/PM marker and the default locale.
                // If parsing throws, the details text is left unchanged.
                String dateDesc = d.toString();
                String pattern = "EEE MMM dd HH:mm:ss z yyyy";
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                Date dt = format.parse(dateDesc);
                DateFormat f1 = new SimpleDateFormat("yyyy-MMM-dd hh:mm");
                // The entry count follows the date, e.g. a folder with 3 entries ends with "3
                // Item".
                holder.details.setText(f1.format(dt) + "       " + allFolders.get(position).getItems() + " Item");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // Highlighting applies only in selection mode. Outside it, every row is drawn white
            // whatever isSelected holds.
            if (isLongClickActive)
            {
                if (isSelected[position])
                {
                    holder.mainLinear.setBackgroundColor(getResources().getColor(R.color.aacho_text_color));
                }
                else
                {
                    holder.mainLinear.setBackgroundColor(getResources().getColor(R.color.white_color));
                }
            }
            else
            {
                holder.mainLinear.setBackgroundColor(getResources().getColor(R.color.white_color));
            }

            // New listeners are attached on each bind, so a recycled row acts on its current
            // position, not the one it was first inflated for.
            convertView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // In selection mode a tap toggles the row. When the last selected row is
                    // cleared, check() returns false, so the mode ends and the toolbar buttons
                    // hide.
                    if (isLongClickActive)
                    {
                        isSelected[position] = !isSelected[position];

                        notifyDataSetChanged();

                        if (!check())
                        {
                            isLongClickActive = false;
                            isSelectAll = false;
                            delete.setVisibility(View.GONE);
                            selectAll.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        // Stored so onActivityResult can remove this row when the gallery returns
                        // RESULT_OK under request code 105.
                        clickedIndex = position;
                        Intent intent = new Intent(getApplicationContext(), ImageGallery.class);
                        // The "Name" extra carries the folder's absolute path.
                        intent.putExtra("Name", allFolders.get(position).getName());
                        startActivityForResult(intent, 105);
                    }
                }
            });

            convertView.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    // A long press enters selection mode and toggles the pressed row. The
                    // toolbar's delete and select-all buttons appear.
                    isLongClickActive = true;
                    delete.setVisibility(View.VISIBLE);
                    selectAll.setVisibility(View.VISIBLE);

                    isSelected[position] = !isSelected[position];

                    notifyDataSetChanged();

                    // Consumed, so the release does not also fire the click and toggle the row back.
                    return true;
                }
            });

            holder.edit.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Per-row rename and delete are ignored in selection mode, so clickedIndex
                    // stays unchanged during a multi-row delete.
                    if (isLongClickActive)
                    {
                        return;
                    }
                    clickedIndex = position;
                    openRenameDialog();
                }
            });
            holder.delete.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (isLongClickActive)
                    {
                        return;
                    }
                    // Clearing isClickMultiple makes the dialog title and deleteFiles use
                    // clickedIndex rather than isSelected.
                    clickedIndex = position;
                    isClickMultiple = false;
                    openDeleteDialog();
                }
            });

            return convertView;
        }

        /**
         * Caches one row's child views so a recycled row can be rebound without searching its
         * layout again.
         */
        class ImageHolder
        {
            LinearLayout mainLinear;
            ImageView image, edit, delete;
            TextView name, details;
        }
    }

    /**
     * Only request code 105 with RESULT_OK is handled, and the row at clickedIndex is removed.
     * Android calls onResume right after this, and its initData rescan then rebuilds the list from
     * disk.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 105)
        {
            if (resultCode == RESULT_OK)
            {
                allFolders.remove(clickedIndex);
                imageAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Deletes depth first, because File.delete fails on a directory that still has entries.
     * Example: for A holding file f and folder B with file g, it deletes f, then g, then B, then
     * A, and returns true. The first failure returns false and leaves the remaining entries in
     * place. For a plain file the loop is skipped.
     */
    public static boolean deleteDir(File dir)
    {
        if (dir.isDirectory())
        {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++)
            {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success)
                {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Handles the toolbar. Back closes the screen, delete asks to remove the selected rows, and
     * select all toggles between selecting every row and leaving selection mode.
     */
    @Override
    public void onClick(View v)
    {
        if (v == backBtn)
        {
            finish();
        }
        else if (v == delete)
        {
            // Setting isClickMultiple makes the dialog and deleteFiles read isSelected.
            isClickMultiple = true;
            openDeleteDialog();
        }
        else if (v == selectAll)
        {
            // The first press selects every row. The next press clears them all and leaves
            // selection mode.
            isSelectAll = !isSelectAll;
            if (isSelectAll)
            {
                for (int i = 0; i < isSelected.length; i++)
                {
                    isSelected[i] = true;
                }
                imageAdapter.notifyDataSetChanged();
            }
            else
            {
                delete.setVisibility(View.GONE);
                selectAll.setVisibility(View.GONE);

                for (int i = 0; i < isSelected.length; i++)
                {
                    isSelected[i] = false;
                }
                isLongClickActive = false;
                imageAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns true as soon as any row is selected.
     */
    private boolean check()
    {
        for (int i = 0; i < isSelected.length; i++)
        {
            if (isSelected[i])
                return true;
        }
        return false;
    }

    /**
     * Counts the selected rows to size scanFile. For {true, false, true} it returns 2.
     */
    private int getTotalSelected()
    {
        int total = 0;

        for (int i = 0; i < isSelected.length; i++)
        {
            if (isSelected[i])
                total = total + 1;
        }
        return total;
    }

    /**
     * Returns the first selected index, or 0 when none is selected. It picks the folder name for
     * the delete dialog's title.
     */
    private int getSelectedIndex()
    {
        for (int i = 0; i < isSelected.length; i++)
        {
            if (isSelected[i])
                return i;
        }
        return 0;
    }

    /**
     * Returns false at the first unselected row. An array with no entries returns true.
     */
    private boolean isAllSelected()
    {
        for (int i = 0; i < isSelected.length; i++)
        {
            if (!isSelected[i])
                return false;
        }
        return true;
    }

    /**
     * Builds the dialog once and keeps it for later calls. Cancel does not depend on the row, so
     * its listener is set once. OK is rebound on every open so it captures the current folder's
     * name.
     */
    private void openRenameDialog()
    {
        if (renameDialog == null)
        {
            renameDialog = new Dialog(this, R.style.Theme_Transparent);
            renameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            renameDialog.setContentView(R.layout.rename);
            renameDialog.setCancelable(true);
            renameDialog.setCanceledOnTouchOutside(true);

            LinearLayout mainLinear = (LinearLayout) renameDialog.findViewById(R.id.main_linear);
            TextView header = (TextView) renameDialog.findViewById(R.id.header);
            renameEditText = (EditText) renameDialog.findViewById(R.id.create_directory);
            LinearLayout bottomLinear = (LinearLayout) renameDialog.findViewById(R.id.bottom_linear);
            final TextView cancelTextView = (TextView) renameDialog.findViewById(R.id.cancel_btn);
            okTextView = (TextView) renameDialog.findViewById(R.id.save_btn);

            header.setTextSize(TypedValue.COMPLEX_UNIT_PX, bsw.width * 35 / 720);
            renameEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, bsw.width * 30 / 720);
            cancelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, bsw.width * 35 / 720);
            okTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, bsw.width * 35 / 720);

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bsw.height * 80 / 1280);
            param.bottomMargin = bsw.height * 10 / 1280;
            header.setLayoutParams(param);

            // Padding, margins and button widths use the same 720 by 1280 scaling as the rest of
            // the screen.
            renameEditText.setPadding(bsw.width * 7 / 720, 0, bsw.width * 7 / 720, 0);
            param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bsw.height * 80 / 1280);
            param.leftMargin = param.rightMargin = bsw.width * 20 / 720;
            param.bottomMargin = bsw.height * 30 / 1280;
            param.topMargin = bsw.height * 30 / 1280;
            renameEditText.setLayoutParams(param);

            param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bsw.height * 80 / 1280);
            param.bottomMargin = bsw.height * 7 / 1280;
            bottomLinear.setLayoutParams(param);

            param = new LinearLayout.LayoutParams(bsw.width * 250 / 720, bsw.height * 80 / 1280);
            param.leftMargin = param.rightMargin = bsw.width * 7 / 720;
            cancelTextView.setLayoutParams(param);
            okTextView.setLayoutParams(param);

            FrameLayout.LayoutParams param1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            param1.leftMargin = param1.rightMargin = bsw.width * 15 / 720;
            mainLinear.setLayoutParams(param1);

            cancelTextView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // toggleSoftInput with HIDE_IMPLICIT_ONLY closes the keyboard shown when
                        // the dialog opened.
                        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    if (renameDialog != null && renameDialog.isShowing())
                    {
                        renameDialog.dismiss();
                    }
                }
            });
        }

        // Final so the OK listener can compare the edited text against the name the dialog opened
        // with.
        final String name = allFolders.get(clickedIndex).getName().substring(allFolders.get(clickedIndex).getName().lastIndexOf("/") + 1);
        renameEditText.setText("" + name);
        // Places the cursor after the trimmed length of the name.
        renameEditText.setSelection(name.trim().length());

        okTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The checks run in this order: an unchanged name only closes the dialog; then a
                // name already used by a listed folder shows a toast; then empty text shows a
                // toast; only then is the folder renamed. Each path closes the keyboard and the
                // dialog.
                if (name.equals(renameEditText.getText().toString().trim()))
                {
                    try
                    {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    if (renameDialog != null && renameDialog.isShowing())
                    {
                        renameDialog.dismiss();
                    }
                }
                else if (isExist(renameEditText.getText().toString().trim()))
                {
                    Toast.makeText(getApplicationContext(), "Folder name already exist. Please enter another name.", Toast.LENGTH_SHORT).show();

                    try
                    {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    if (renameDialog != null && renameDialog.isShowing())
                    {
                        renameDialog.dismiss();
                    }
                }
                else if (renameEditText.getText().toString().trim().length() <= 0)
                {
                    Toast.makeText(getApplicationContext(), "Folder name must not be empty.", Toast.LENGTH_SHORT).show();

                    try
                    {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    if (renameDialog != null && renameDialog.isShowing())
                    {
                        renameDialog.dismiss();
                    }
                }
                else
                {
                    // The new folder keeps the same parent. renameTo returns false on failure,
                    // which leads to the "Please try again" toast.
                    File oldFile = new File(allFolders.get(clickedIndex).getName());
                    File newFile = new File(oldFile.getParent(), renameEditText.getText().toString().trim());
                    if (oldFile.renameTo(newFile))
                    {
                        // Collects the paths of the entries now inside the renamed folder so the
                        // media scanner can pick them up at their new location.
                        File[] listFile = newFile.listFiles();
                        if (listFile.length > 0)
                        {
                            scanFile = new String[listFile.length];
                            for (int i = 0; i < listFile.length; i++)
                            {
                                scanFile[i] = listFile[i].getAbsolutePath();
                            }
                        }

                        String oldName = name;
                        String newName = renameEditText.getText().toString().trim();

                        // The helper is given bare folder names, not full paths.
                        databaseHelper.updateFolderName(oldName, newName);

                        try
                        {
                            // On KitKat and above, a scan request is broadcast for the old path.
                            // Older versions get a media-mounted broadcast for the whole Pictures
                            // directory. Both then scan the new entry paths, with an empty
                            // completion callback.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                            {
                                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri contentUri = Uri.fromFile(oldFile);
                                mediaScanIntent.setData(contentUri);
                                sendBroadcast(mediaScanIntent);
                            }
                            else
                            {
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES))));
                            }

                            MediaScannerConnection.scanFile(FolderView.this, scanFile, null, new MediaScannerConnection.OnScanCompletedListener()
                            {
                                public void onScanCompleted(String path, Uri uri)
                                {

                                }
                            });
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        // Reloads so the folder appears under its new name and in its new sort
                        // position.
                        initData();
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
                    }

                    try
                    {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    if (renameDialog != null && renameDialog.isShowing())
                    {
                        renameDialog.dismiss();
                    }
                }
            }
        });
        try
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Shows the keyboard as the dialog opens, so the name field is ready to edit.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (renameDialog != null && !renameDialog.isShowing())
        {
            renameDialog.show();
        }
    }

    /**
     * Compares the trimmed name after the last slash of each listed folder with text,
     * case-sensitively. "Trip" matches "Trip" but not "trip". The folder being renamed is in the
     * list too, but the unchanged-name case is handled before this is called.
     */
    private boolean isExist(String text)
    {
        for (int i = 0; i < allFolders.size(); i++)
        {
            String name = allFolders.get(i).getName().substring(allFolders.get(i).getName().lastIndexOf("/") + 1);
            if (name.trim().equals(text))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the dialog once, then on every open sets the title and rebinds OK so it starts a
     * fresh deleteFiles task.
     */
    private void openDeleteDialog()
    {
        if (deleteDialog == null)
        {
            deleteDialog = new Dialog(this, R.style.Theme_Transparent);
            deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            deleteDialog.setContentView(R.layout.delete);
            deleteDialog.setCancelable(true);
            deleteDialog.setCanceledOnTouchOutside(true);

            LinearLayout mainLinear = (LinearLayout) deleteDialog.findViewById(R.id.main_linear);
            deleteHeader = (TextView) deleteDialog.findViewById(R.id.header);
            LinearLayout bottomLinear = (LinearLayout) deleteDialog.findViewById(R.id.bottom_linear);
            final TextView cancelTextView = (TextView) deleteDialog.findViewById(R.id.cancel_btn);
            okDeleteTextView = (TextView) deleteDialog.findViewById(R.id.save_btn);

            deleteHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, bsw.width * 32 / 720);
            cancelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, bsw.width * 30 / 720);
            okDeleteTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, bsw.width * 30 / 720);

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            param.bottomMargin = bsw.height * 25 / 1280;
            param.topMargin = bsw.height * 20 / 1280;
            param.leftMargin = param.rightMargin = bsw.width * 20 / 720;
            deleteHeader.setLayoutParams(param);

            param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bsw.height * 80 / 1280);
            param.bottomMargin = bsw.height * 7 / 1280;
            bottomLinear.setLayoutParams(param);

            param = new LinearLayout.LayoutParams(bsw.width * 150 / 720, bsw.height * 80 / 1280);
            param.leftMargin = param.rightMargin = bsw.width * 7 / 720;
            cancelTextView.setLayoutParams(param);
            okDeleteTextView.setLayoutParams(param);

            FrameLayout.LayoutParams param1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            param1.leftMargin = param1.rightMargin = bsw.width * 40 / 720;
            mainLinear.setLayoutParams(param1);

            cancelTextView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (deleteDialog != null && deleteDialog.isShowing())
                    {
                        deleteDialog.dismiss();
                    }
                }
            });
        }

        // A toolbar delete with every row selected gets a generic title. Otherwise the title names
        // the first selected folder: with rows 2 and 4 of 5 selected, getSelectedIndex gives 2 and
        // that folder's name is shown.
        if (isClickMultiple)
        {
            if (isAllSelected())
            {
                deleteHeader.setText("Are you sure you want to delete selected folders?");
            }
            else
            {
                String name = allFolders.get(getSelectedIndex()).getName().substring(allFolders.get(getSelectedIndex()).getName().lastIndexOf("/") + 1);
                deleteHeader.setText("Are you sure you want to delete " + name + "?");
            }
        }
        else
        {
            String name = allFolders.get(clickedIndex).getName().substring(allFolders.get(clickedIndex).getName().lastIndexOf("/") + 1);
            deleteHeader.setText("Are you sure you want to delete " + name + "?");
        }

        okDeleteTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // An AsyncTask instance runs only once, so a new one is created per confirmation.
                // It starts before the dialog closes and runs on its own.
                new deleteFiles().execute();

                if (deleteDialog != null && deleteDialog.isShowing())
                {
                    deleteDialog.dismiss();
                }
            }
        });

        if (deleteDialog != null && !deleteDialog.isShowing())
        {
            deleteDialog.show();
        }
    }

    /**
     * onPreExecute shows a progress dialog that cannot be cancelled. doInBackground deletes on a
     * worker thread and records the paths in scanFile. onPostExecute, back on the UI thread,
     * closes the progress dialog, asks for a media scan and reloads the list.
     */
    private class deleteFiles extends AsyncTask<String, String, String>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            progressDialog.setMessage("Deleting...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings)
        {
            try
            {
                // Tested in order: every row selected deletes every listed folder; otherwise a
                // toolbar delete walks isSelected; otherwise the single row at clickedIndex is
                // removed. Exceptions are printed and the task still finishes.
                if (isAllSelected())
                {
                    scanFile = new String[allFolders.size()];

                    for (int i = 0; i < allFolders.size(); i++)
                    {
                        scanFile[i] = allFolders.get(i).getName();

                        File f = new File(allFolders.get(i).getName());
                        deleteDir(f);
                    }
                }
                else if (isClickMultiple)
                {
                    // The separate index packs the entries densely. For isSelected {false, true,
                    // true}, scanFile gets length 2 with the paths of rows 1 and 2.
                    scanFile = new String[getTotalSelected()];
                    int index = 0;

                    for (int i = 0; i < isSelected.length; i++)
                    {
                        if (isSelected[i])
                        {
                            scanFile[index++] = allFolders.get(i).getName();

                            File f = new File(allFolders.get(i).getName());
                            deleteDir(f);
                        }
                    }
                }
                else
                {
                    scanFile = new String[1];
                    scanFile[0] = allFolders.get(clickedIndex).getName();

                    File f = new File(allFolders.get(clickedIndex).getName());
                    deleteDir(f);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);

            // Closes the progress dialog before the media broadcasts and the reload.
            progressDialog.dismiss();

            try
            {
                // On KitKat and above, the scan request is broadcast with no data attached. Older
                // versions get a media-mounted broadcast for the Pictures directory.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                {
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    sendBroadcast(mediaScanIntent);
                }
                else
                {
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES))));
                }

                // Asks the media scanner to process the paths recorded in doInBackground. The
                // callback does nothing.
                MediaScannerConnection.scanFile(FolderView.this, scanFile, null, new MediaScannerConnection.OnScanCompletedListener()
                {
                    public void onScanCompleted(String path, Uri uri)
                    {

                    }
                });
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Rebuilds the list from disk, which also clears every selection and leaves selection
            // mode.
            initData();
        }
    }

    /**
     * A visible delete button means selection mode is on. The first back press clears every
     * selection and leaves the mode; only a back press outside selection mode closes the screen.
     */
    @Override
    public void onBackPressed() {
        if(delete.getVisibility()== View.VISIBLE){
            delete.setVisibility(View.GONE);
            selectAll.setVisibility(View.GONE);

            for (int i = 0; i < isSelected.length; i++)
            {
                isSelected[i] = false;
            }
            isLongClickActive = false;
            isSelectAll = false;
            imageAdapter.notifyDataSetChanged();
        }else{
            super.onBackPressed();
        }

    }
}
