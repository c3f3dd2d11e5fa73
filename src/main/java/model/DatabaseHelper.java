/*
 * Keeps one SQLite table with each image's original size, resolution and compression type, looked
 * up by path text, and decodes image files at a reduced size. insertValue measures a source file
 * and records it. getFileDetail reads a matching row back as a display string. The two rename
 * methods rewrite stored paths, so later lookups by the new path still match.
 * getCorrectlyOrientedImage and getOrientation touch no table and work on files and the content
 * resolver directly.
 */
package model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.ralmebex.imagecompressor.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class DatabaseHelper extends SQLiteOpenHelper
{
    public static final String DATABASE_NAME = "imagecompressor.db";
    public static final String TABLE_NAME = "olddata";
    public static final String ID = "id";
    public static final String PATH = "path";
    public static final String OLD_SIZE = "old_size";
    public static final String OLD_RES = "old_res";
    public static final String COMP_TYPE = "comp_type";
    /**
     * Largest side in pixels that is allowed before getCorrectlyOrientedImage picks a power-of-two
     * sample size above 1.
     */
    private static int MAX_IMAGE_DIMENSION = 1290;

    public DatabaseHelper(Context context)
    {
        // Schema version 1; because onUpgrade is empty, a higher version number leaves the
        // existing table unchanged.
        super(context, DATABASE_NAME, null, 1);
    }

    public void onCreate(SQLiteDatabase database)
    {
        // Other methods read columns by index in this order: the rename methods read path at 1,
        // and getFileDetail reads old_size, old_res and comp_type at 2 to 4.
        database.execSQL("create table olddata(id integer primary key autoincrement, path text, old_size text, old_res text, comp_type text)");
    }

    /**
     * Measures the file at sourcePath but stores the row under path; every call inserts a new row,
     * so a repeated path gives several rows.
     */
    public void insertValue( String sourcePath, String path, String compType)
    {
        File file = new File(sourcePath);
        long length = file.length();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixel memory for
        // the image.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sourcePath, opts);
        int height = opts.outHeight;
        int width = opts.outWidth;
        // Resolution is stored as text, for example "4000 x 3000", not as numbers.
        String fileRes = width + " x " +height;
        // The byte count is formatted by MainActivity.getSize before storing, so old_size holds
        // display text rather than a number.
        String fileSize =  MainActivity.getSize(length);
        SQLiteDatabase database = getWritableDatabase();
        ContentValues values=new ContentValues();
        values.put(PATH, path);
        values.put(OLD_SIZE, fileSize);
        values.put(OLD_RES, fileRes);
        values.put(COMP_TYPE, compType);
        database.insert(TABLE_NAME, null, values);

    }

    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) { }

    /**
     * Reads only whichever matching row the query returns first, which matters when repeated
     * inserts have left duplicates. An unknown path leaves all three fields as "Not Found".
     */
    public String getFileDetail(String path)
    {
        SQLiteDatabase database =  getWritableDatabase();
        String oldSize = "Not Found";
        String oldRes = "Not Found";
        String compType = "Not Found";
        Cursor resultCursor = database.rawQuery("Select * from olddata where path =?", new String[] { path });
        // Every branch closes the cursor before the result string is built.
        if (resultCursor.getCount() <= 0) {
            resultCursor.close();
        } else {
            if (resultCursor.moveToFirst()) {
                oldSize = resultCursor.getString(2);
                oldRes = resultCursor.getString(3);
                compType = resultCursor.getString(4);
                resultCursor.close();
            } else {
                resultCursor.close();
            }
        }
        return "Old Size: " + oldSize + "\nOld Dimensions: " + oldRes + "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "Compression Type: " + compType;
    }

    /**
     * Rewrites only whole path segments, for example "/sd/Old/a.jpg" with oldName "Old" and
     * newName "New" becomes "/sd/New/a.jpg". "/sd/Older/a.jpg" stays unchanged because the
     * surrounding slashes must match.
     */
    public void updateFolderName(String oldName, String newName)
    {
        SQLiteDatabase database = getWritableDatabase();
        Cursor res = database.rawQuery("Select * from olddata", null);
        if ((res.getCount() > 0) && (res.moveToFirst())) {
            do {
                String path = res.getString(1);
                if (path.contains("/" + oldName + "/")) {
                    String newPath = path.replace("/" + oldName + "/", "/" + newName + "/");
                    ContentValues values=new ContentValues();
                    values.put(PATH, newPath);
                    // The update is keyed by the old path text, so every row holding that same
                    // path changes at once, including duplicates the loop has not reached yet.
                    database.update(TABLE_NAME, values, "path=?", new String[] { path });
                }
            } while (res.moveToNext());
        }
        res.close();
    }

    /**
     * Matches oldName anywhere in the path, with no slash bounds, and replace changes every
     * occurrence. For example, "/pics/cat/cat.jpg" with oldName "cat" and newName "dog" becomes
     * "/pics/dog/dog.jpg".
     */
    public void updateImageName(String oldName, String newName)
    {
        SQLiteDatabase database = getWritableDatabase();
        Cursor res = database.rawQuery("Select * from olddata", null);
        if ((res.getCount() > 0) && (res.moveToFirst())) {
            do {
                String path = res.getString(1);
                if (path.contains(oldName)) {
                    String newPath = path.replace(oldName, newName);
                    ContentValues values=new ContentValues();
                    values.put(PATH, newPath);
                    database.update(TABLE_NAME, values, "path=?", new String[] { path });
                }
            } while (res.moveToNext());
        }
        res.close();
    }
    /**
     * Decodes in two passes over two separate streams: first bounds only, then pixels at the
     * chosen sample size. It reads no orientation, applies no rotation and does not use context.
     */
    public Bitmap getCorrectlyOrientedImage(Context context, String photoPath) throws IOException {
        FileInputStream in = new FileInputStream(photoPath);
        BitmapFactory.Options dbo = new BitmapFactory.Options();
        int sampleSize = 1;
        dbo.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, dbo);
        // The bounds pass consumes the first stream, so the pixel decode opens a fresh one on the
        // same path.
        in.close();
        int width = dbo.outWidth;
        int height = dbo.outHeight;

        in = new FileInputStream(photoPath);
        // The test is strictly greater, so an image whose sides are both at most 1290 keeps
        // sampleSize 1.
        if (height > MAX_IMAGE_DIMENSION || width > MAX_IMAGE_DIMENSION) {
            // Power-of-two sample size that brings the larger side down to MAX_IMAGE_DIMENSION
            sampleSize = (int) Math.pow(2d, (int) Math.ceil(Math.log(MAX_IMAGE_DIMENSION / (double) Math.max(width, height)) /
                    Math.log(0.5)));
        }

        // Create the bitmap from file
        BitmapFactory.Options options = new BitmapFactory.Options();
        // For a 4000 x 3000 image: 1290/4000 = 0.3225, log base 0.5 is about 1.63, ceil gives 2,
        // so sampleSize is 4 and the decode is about 1000 x 750.
        options.inSampleSize = sampleSize;
        Bitmap srcBitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();

        return srcBitmap;
    }

    /**
     * Returns the ORIENTATION column from the single row the content resolver gives for photoUri,
     * or -1 when the query yields zero rows or more than one.
     */
    public static int getOrientation(Context context, Uri photoUri) {
        Cursor cursor = context.getContentResolver().query(photoUri,
                new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);

        if (cursor.getCount() != 1) {
            cursor.close();
            return -1;
        }

        cursor.moveToFirst();
        int orientation = cursor.getInt(0);
        cursor.close();
        return orientation;
    }
}
