/*
 * Shows a grid of image folders read from the external MediaStore and, when a folder is tapped, a
 * grid of that folder's images that can be checked one at a time or all at once. Both grids share
 * one GridView, and isBucketAdapter records which adapter it holds, so the menu button either
 * steps back from images to folders or closes the screen. Checked state lives in the allImages
 * list of the BSW instance, which showImageView refills for each folder. Done returns RESULT_OK
 * only when at least one entry is checked.
 */
package com.ralmebex.imagecompressor;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvenor.mediachooser.MediaChooser;
import com.zalvenor.mediachooser.Utilities.BucketEntry;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

import model.ImageModel;

public class MainActivity extends Activity implements OnClickListener {

	LinearLayout topLinear;
	ImageView menuBtn;
	TextView header;
	GridView gridView;
	ImageView done;
	ImageView selectAll;
	BucketAdapter bucketAdapter;
	ImageAdapter adapter;
	Bitmap placeHolder;

	/**
	 * Got through getInstance, so allImages and the width and height used for all sizing belong to
	 * that object and not to this activity.
	 */
	BSW bsw = BSW.getInstance();

	/**
	 * Folder entries for the first grid, filled by initData and read by position in BucketAdapter.
	 */
	ArrayList<BucketEntry> buffer = new ArrayList<BucketEntry>();

	/**
	 * True while the grid shows folders. Opening a folder with images clears it, and the menu
	 * button flips it.
	 */
	private boolean isBucketAdapter = true;
	/**
	 * True after a select-all tap has checked every image, so the next tap clears them all.
	 */
	boolean isSelectAll = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		placeHolder = BitmapFactory.decodeResource(getResources(), R.drawable.empty_photo);
		defineIds();

		initData();
	}

	private void defineIds() {
		topLinear = (LinearLayout) findViewById(R.id.top_linear);
		menuBtn = (ImageView) findViewById(R.id.menu_btn);
		header = (TextView) findViewById(R.id.header);
		done = (ImageView) findViewById(R.id.done);
		selectAll = (ImageView) findViewById(R.id.select_all);
		gridView = (GridView) findViewById(R.id.gridView1);

		// Sizes scale against a 720 by 1280 reference with integer division. If bsw.width is 1080,
		// the header text is 1080*35/720 = 52 px.
		header.setTextSize(TypedValue.COMPLEX_UNIT_PX, bsw.width * 35 / 720);

		menuBtn.setOnClickListener(this);
		done.setOnClickListener(this);
		selectAll.setOnClickListener(this);

		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(bsw.width, bsw.height * 100 / 1280);
		topLinear.setLayoutParams(param);

		// The menu button is a square with side height*70/1280, which is 70 px when bsw.height is
		// 1280.
		LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(bsw.height * 70 / 1280, bsw.height * 70 / 1280);
		param1.rightMargin = bsw.width * 15 / 720;
		menuBtn.setLayoutParams(param1);

		LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		param2.leftMargin = param2.rightMargin = bsw.width * 15 / 720;
		done.setLayoutParams(param2);

		gridView.setVerticalSpacing(bsw.height * 10 / 1280);

		// Done and select-all share one square of height*60/1280 px with the same right margin.
		LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(bsw.height * 60 / 1280, bsw.height * 60 / 1280);
		param3.rightMargin = bsw.width * 15 / 720;
		done.setLayoutParams(param3);
		selectAll.setLayoutParams(param3);

		// Select-all is only for the image grid. showImageView shows it, and the menu button hides
		// it again.
		selectAll.setVisibility(View.GONE);
	}

	private final int INDEX_BUCKET_ID = 0;
	private final int INDEX_BUCKET_NAME = 1;
	private final int INDEX_BUCKET_URL = 2;
	/**
	 * The column order must match the INDEX_ constants above, because the cursor is read by
	 * position.
	 */
	private final String[] PROJECTION_BUCKET = new String[] { ImageColumns.BUCKET_ID, ImageColumns.BUCKET_DISPLAY_NAME, ImageColumns.DATA };


	private Cursor mCursor;

	/**
	 * Rows come one per image, not one per folder, and newest first. An entry is added only when
	 * buffer does not already contain an equal one.
	 */
	private void initData() {
		MediaChooser.setSelectionLimit(100);

		ContentResolver contentResolver = getContentResolver();
		mCursor = contentResolver
				.query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						PROJECTION_BUCKET,
						null,
						null,
						ImageColumns.DATE_TAKEN + " DESC");

		buffer.clear();
		buffer = new ArrayList<BucketEntry>();

		try {

			while (mCursor.moveToNext()) {
				int id = mCursor.getInt(INDEX_BUCKET_ID);
				String name = mCursor.getString(INDEX_BUCKET_NAME);

				BucketEntry entry = new BucketEntry(id, name, mCursor.getString(INDEX_BUCKET_URL));

				String path = mCursor.getString(INDEX_BUCKET_URL);

				// File.length gives 0 for a missing file as well as for an empty one, so both are
				// left out.
				if (new File(path).length() <= 0) {
					// If path length is zero then skip image
				} else {
					if (!buffer.contains(entry)) {
						buffer.add(entry);
					}
				}
			}

			// The test uses the cursor's row count. With no rows, no adapter is set and only a
			// toast appears.
			if (mCursor.getCount() > 0) {
				bucketAdapter = new BucketAdapter();
				gridView.setAdapter(bucketAdapter);
			} else {
				Toast.makeText(getApplicationContext(), "No Media file available", Toast.LENGTH_SHORT).show();
			}
			mCursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Binds buffer to the grid. getItem and getItemId both return the position itself.
	 */
	private class BucketAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return buffer.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ImageHolder holder;
			// A new cell builds its holder and fixed sizes once. A recycled cell reuses the holder
			// kept in its tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.image_list_item, parent, false);
				holder = new ImageHolder();
				holder.mainFrame = (FrameLayout) convertView.findViewById(R.id.main_frame);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.imageCheck = (ImageView) convertView.findViewById(R.id.image_check);
				holder.details = (TextView) convertView.findViewById(R.id.details);

				// With bsw.width 720, the cell side is 720/2.1 = 342.8, which the cast cuts to 342
				// px.
				int size = (int) ((bsw.width) / 2.1);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(size, size);
				holder.mainFrame.setLayoutParams(param);

				FrameLayout.LayoutParams param1 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
				holder.image.setLayoutParams(param1);
				holder.imageCheck.setLayoutParams(param1);

				LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(size, bsw.height * 70 / 1280);
				holder.details.setLayoutParams(param2);

				holder.image.setScaleType(ScaleType.CENTER_CROP);
				holder.mainFrame.setBackgroundColor(Color.parseColor("#ffffff"));

				holder.details.setTextSize(TypedValue.COMPLEX_UNIT_PX, bsw.width * 28 / 720);
				holder.details.setVisibility(View.VISIBLE);
				holder.details.setSingleLine(true);

				convertView.setTag(holder);
			} else {
				holder = (ImageHolder) convertView.getTag();
			}

			// Picasso shows empty_photo until the folder's stored image path has loaded, fitted
			// and centered inside the cell.
			Picasso.with(getApplicationContext()).load(new File(buffer.get(position).bucketUrl)).placeholder(R.drawable.empty_photo).fit().centerInside().into(holder.image);

			holder.details.setText(buffer.get(position).bucketName);


			// The listener is set on every bind because a recycled cell would otherwise keep the
			// position it had before.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					showImageView(buffer.get(position).bucketName);
				}
			});

			return convertView;
		}


		class ImageHolder {
			FrameLayout mainFrame;
			ImageView image;
			ImageView imageCheck;
			TextView details;
		}
	}

	/**
	 * Finds the MediaStore _ID whose DATA column equals filepath and asks for its MINI_KIND
	 * thumbnail. It returns null when no row matches.
	 */
	private Bitmap getThumbnail(String filepath) throws Exception {

		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver resolver = getContentResolver();

		Cursor cursor = resolver.query(uri, new String[] { MediaStore.Images.ImageColumns._ID }, MediaStore.Images.Media.DATA + "=?", new String[] { filepath }, null);

		if (cursor != null && cursor.moveToFirst()) {

			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));

			cursor.close();

			return MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), id, Images.Thumbnails.MINI_KIND, null);
		} else {
			cursor.close();
		}

		return null;

	}

	private Cursor mImageCursor;

	private void showImageView(String name) {
		selectAll.setVisibility(View.VISIBLE);

		try {
			// Bucket name is bound as an argument so quotes in folder names can't break the query
			String where = ImageColumns.BUCKET_DISPLAY_NAME + " = ?";
			// Rows are matched on display name, not on bucket id, so folders that share a name
			// show their images together.
			String[] whereArgs = new String[] { name };
			String[] parameter = new String[] { ImageColumns.DATA, ImageColumns._ID };
			mImageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, parameter, where, whereArgs, ImageColumns.DATE_TAKEN + " DESC");

			if (mImageCursor.getCount() > 0) {
				// Old entries are dropped, so checks made in another folder are lost, and the next
				// select-all selects.
				isSelectAll = false;
				bsw.allImages.clear();
				bsw.allImages = new ArrayList<ImageModel>();
				for (int i = 0; i < mImageCursor.getCount(); i++) {
					mImageCursor.moveToPosition(i);

					int dataColumnIndex = mImageCursor.getColumnIndex(ImageColumns.DATA);
					String path = mImageCursor.getString(dataColumnIndex);

					if (new File(path).length() <= 0) {
						// If path length is zero then skip image
					} else {
						ImageModel model = new ImageModel();
						model.setImagePath(path);
						model.setCheck(false);
						// An empty info string marks size and dimensions as not yet read.
						// ImageAdapter fills it the first time the cell is shown.
						model.setImageInfo("");
						bsw.allImages.add(model);
					}
				}
				if (bsw.allImages.size() > 0) {
					// From here on the menu button goes back to the folder grid instead of
					// finishing.
					isBucketAdapter = false;
					adapter = new ImageAdapter();
					gridView.setAdapter(adapter);
					gridView.setVisibility(View.VISIBLE);
				} else {
					// The folder grid stays shown, so another folder can be picked.
					gridView.setVisibility(View.VISIBLE);
					Toast.makeText(getApplicationContext(), "No Media file available", Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(getApplicationContext(), "No Media file available", Toast.LENGTH_SHORT).show();
			}
			mImageCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Binds bsw.allImages. The check overlay follows each model's check flag, and the details text
	 * stays hidden.
	 */
	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return bsw.allImages.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ImageHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.image_list_item, parent, false);
				holder = new ImageHolder();
				holder.mainFrame = (FrameLayout) convertView.findViewById(R.id.main_frame);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.imageCheck = (ImageView) convertView.findViewById(R.id.image_check);
				holder.details = (TextView) convertView.findViewById(R.id.details);

				int size = (int) ((bsw.width) / 2.1);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(size, size);
				holder.mainFrame.setLayoutParams(param);

				FrameLayout.LayoutParams param1 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
				holder.image.setLayoutParams(param1);
				holder.imageCheck.setLayoutParams(param1);
				holder.image.setScaleType(ScaleType.CENTER_CROP);
				holder.mainFrame.setBackgroundColor(Color.parseColor("#ffffff"));

				holder.details.setVisibility(View.GONE);

				convertView.setTag(holder);
			} else {
				holder = (ImageHolder) convertView.getTag();
			}

			// Both branches set visibility because a recycled cell may still carry another image's
			// overlay.
			if (bsw.allImages.get(position).isCheck()) {
				holder.imageCheck.setVisibility(View.VISIBLE);
			} else {
				holder.imageCheck.setVisibility(View.GONE);
			}

			Picasso.with(getApplicationContext()).load(new File(bsw.allImages.get(position).getImagePath())).placeholder(R.drawable.empty_photo).fit().centerInside().into(holder.image);

			// Each model is measured once. Decoding with inJustDecodeBounds fills outWidth and
			// outHeight without loading pixels. The result, for example "1.50 KB\n4000 x 3000", is
			// cached in imageInfo and is not displayed in this grid.
			if (bsw.allImages.get(position).getImageInfo().equals("")) {
				File image = new File(bsw.allImages.get(position).getImagePath());
				long size = image.length();
				BitmapFactory.Options bmpOption = new BitmapFactory.Options();
				bmpOption.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(bsw.allImages.get(position).getImagePath(), bmpOption);

				int width, height;
				width = bmpOption.outWidth;
				height = bmpOption.outHeight;

				String info = getSize(size) + "\n" + width + " x " + height;
				ImageModel model = bsw.allImages.get(position);
				model.setImageInfo(info);
				bsw.allImages.set(position, model);

			}

			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					ImageModel model = bsw.allImages.get(position);
					model.setCheck(!model.isCheck());
					bsw.allImages.set(position, model);

					// Redrawing the grid makes the tapped cell show or hide its overlay.
					notifyDataSetChanged();
				}
			});

			return convertView;
		}


		class ImageHolder {
			FrameLayout mainFrame;
			ImageView image;
			ImageView imageCheck;
			TextView details;
		}
	}

	/**
	 * Formats bytes with two decimals in KB, MB or GB. 1536 gives 1536/1024 = "1.50 KB", 5242880
	 * gives "5.00 MB", and 0 gives "0.00 KB". Anything from 1024^4 up returns an empty string.
	 */
	public static String getSize(long size) {
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		float bytes = size;
		if (bytes < 1024.0f * 1024.0f) {
			return decimalFormat.format(bytes / 1024.0f) + " KB";
		}
		if (bytes < 1024.0f * 1024.0f * 1024.0f) {
			return decimalFormat.format(bytes / (1024.0f * 1024.0f)) + " MB";
		}
		if (bytes < 1024.0f * 1024.0f * 1024.0f * 1024.0f) {
			return decimalFormat.format(bytes / (1024.0f * 1024.0f * 1024.0f)) + " GB";
		}
		return "";
	}

	@Override
	public void onClick(View v) {
		// From folders this closes the screen. From images it hides select-all and puts the kept
		// folder adapter back. The flag flips in both cases.
		if (v == menuBtn) {
			if (isBucketAdapter) {
				finish();
			} else {
				selectAll.setVisibility(View.GONE);
				gridView.setAdapter(bucketAdapter);
			}
			isBucketAdapter = !isBucketAdapter;

		} else if (v == done) {
			// The result carries no intent data, so the selection is held only in bsw.allImages.
			if (isOneSelected()) {
				setResult(Activity.RESULT_OK);
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "Select atleast one image", Toast.LENGTH_SHORT).show();
			}

		} else if (v == selectAll) {
			// The flag is reset when a folder opens, so the first tap in a folder selects.
			isSelectAll = !isSelectAll;

			if (isSelectAll) {
				for (int i = 0; i < bsw.allImages.size(); i++) {
					ImageModel model = bsw.allImages.get(i);
					model.setCheck(true);
					bsw.allImages.set(i, model);
				}
			} else {
				for (int i = 0; i < bsw.allImages.size(); i++) {
					ImageModel model = bsw.allImages.get(i);
					model.setCheck(false);
					bsw.allImages.set(i, model);
				}
			}

			// adapter stays null until a folder with images has been opened.
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Returns true as soon as one entry is checked. An empty list gives false.
	 */
	private boolean isOneSelected() {

		for (int i = 0; i < bsw.allImages.size(); i++) {
			if (bsw.allImages.get(i).isCheck())
				return true;
		}

		return false;
	}
}
