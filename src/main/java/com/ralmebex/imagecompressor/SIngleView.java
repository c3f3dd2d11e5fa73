/*
 * Shows the images in the shared BSW instance's allonlyImages list as swipeable full-screen pages,
 * starting at the index passed in the launching intent. The field current follows the visible
 * page, and share, rename and delete all act on the path at that index. Rename and delete each
 * open a lazily built dialog whose confirm listener is replaced on every open, so it captures that
 * call's file name. After a file changes on disk, the code updates the database, asks the media
 * scanner to rescan, and posts a message to ImageGallery.handler so the gallery can react.
 */
package com.ralmebex.imagecompressor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import model.DatabaseHelper;

public class SIngleView extends Activity implements View.OnClickListener{

	LinearLayout topLinear;
	ImageView backBtn,share,delete,edit;
	TextView header;
	ViewPager pager;
	PAdapter adapter;
	/**
	 * Every size below is scaled from this instance's width and height against a 720 x 1280
	 * reference, and every page reads its path from its allonlyImages list.
	 */
	BSW bsw = BSW.getInstance();
	ArrayList<String> allImages = new ArrayList<String>();
	/**
	 * Index into bsw.allonlyImages of the page on screen; share, rename and delete read it at
	 * click time, so it must stay in sync with the pager.
	 */
	int current=0;

	//***********************************rename*******************
	Dialog renameDialog;
	/**
	 * The rename dialog and these views are built once by openRenameDialog and reused on later
	 * opens.
	 */
	EditText renameEditText;
	TextView okTextView;
	String path;
	/**
	 * One-element array handed to MediaScannerConnection.scanFile; it is recreated on each rename
	 * open and filled with the new path only after a successful rename.
	 */
	String[] scanFile;
	//**************************delet**********************
	Dialog deleteDialog;
	/**
	 * Like the rename views, these are bound once when the delete dialog is first built.
	 */
	TextView deleteHeader,okDeleteTextView;
	DatabaseHelper databaseHelper;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_list);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		databaseHelper = new DatabaseHelper(SIngleView.this);
		// Must run before the adapter is set and the header is written, because it binds pager and
		// header.
		defineIds();

		adapter = new PAdapter();
		pager.setAdapter(adapter);
		
		
		// The "Name" extra is a list index, not a file name; the launching intent must carry
		// extras, or getExtras() returns null and this line throws.
		current = getIntent().getExtras().getInt("Name");
		pager.setCurrentItem(current);
		
		// The listener is not registered yet, so the first header is set by hand. Everything after
		// the last '/' is kept, e.g. "/sdcard/Pictures/a.jpg" gives "a.jpg"; a path with no slash
		// gives lastIndexOf -1, so the whole string is kept.
		String name = bsw.allonlyImages.get(current).substring(bsw.allonlyImages.get(current).lastIndexOf("/")+1);
		header.setText(""+name);
		
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int pos) {
				// Keeps current matched to the visible page so the toolbar actions target the
				// right file.
				current = pos ;
				String name = bsw.allonlyImages.get(current).substring(bsw.allonlyImages.get(current).lastIndexOf("/")+1);
				header.setText(""+name);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}

	private void defineIds() {

		topLinear = (LinearLayout)findViewById(R.id.top_linear);
		backBtn = (ImageView)findViewById(R.id.back_btn);
		header = (TextView)findViewById(R.id.header);
		edit = (ImageView)findViewById(R.id.edit);
		share = (ImageView)findViewById(R.id.share);
		delete = (ImageView)findViewById(R.id.delete);
		pager = (ViewPager)findViewById(R.id.pager);

		// Bar height scales with screen height, e.g. a 1920-pixel-high screen gives 1920*100/1280
		// = 150 pixels.
		LayoutParams params = new LayoutParams(bsw.width, bsw.height*100/1280);
		topLinear.setLayoutParams(params);

		// The four toolbar icons are squares sized from the height, e.g. 1280*70/1280 = 70 pixels,
		// with a width-scaled right margin.
		LayoutParams params1 = new LayoutParams(bsw.height*70/1280, bsw.height*70/1280);
		params1.rightMargin = bsw.width*15/720;

		backBtn.setLayoutParams(params1);
		share.setLayoutParams(params1);
		delete.setLayoutParams(params1);
		edit.setLayoutParams(params1);

		// The size is set in raw pixels, so it follows the screen width rather than the user's
		// font scale.
		header.setTextSize(TypedValue.COMPLEX_UNIT_PX, bsw.width*35/720);

		backBtn.setOnClickListener(this);
		share.setOnClickListener(this);
		delete.setOnClickListener(this);
		edit.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if(v==backBtn){
			finish();
		}else if(v==share){
			Intent share = new Intent();
			share.setAction(Intent.ACTION_SEND);
			share.setType("image/text");
			// Shares the current file as a file URI built straight from its absolute path.
			share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///"+bsw.allonlyImages.get(current)));		 
			startActivity(Intent.createChooser(share, "Share Image by..."));
		}else if(v==delete){
			openDeleteDialog();
		}else if(v==edit){
			openRenameDialog();
		}
	}

	private void openRenameDialog() {

		// The dialog and its layout sizing are built only on the first call; later calls reuse
		// them and only refresh the name and the confirm listener.
		if(renameDialog==null){

			renameDialog  = new Dialog(SIngleView.this, R.style.Theme_Transparent);
			renameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			renameDialog.setContentView(R.layout.rename);
			renameDialog.setCancelable(true);
			renameDialog.setCanceledOnTouchOutside(true);

			LinearLayout mainLinear = (LinearLayout)renameDialog.findViewById(R.id.main_linear);
			TextView text = (TextView) renameDialog.findViewById(R.id.header);
			renameEditText = (EditText) renameDialog.findViewById(R.id.create_directory);
			LinearLayout bottomLinear = (LinearLayout) renameDialog.findViewById(R.id.bottom_linear);
			TextView cnclTextView = (TextView) renameDialog.findViewById(R.id.cancel_btn);
			okTextView = (TextView) renameDialog.findViewById(R.id.save_btn);
			// Caps typed input at 255 characters.
			renameEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(255)});

			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, bsw.width*35/720);
			renameEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, bsw.width*30/720);
			cnclTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, bsw.width*35/720);
			okTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, bsw.width*35/720);

			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, bsw.height*80/1280);
			params.bottomMargin = bsw.height*10/1280;
			text.setLayoutParams(params);

			int pixel = bsw.width*7/720;
			renameEditText.setPadding(pixel, 0, pixel, 0);

			int w = bsw.width*20/720;
			LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, bsw.height*80/1280);
			params1.leftMargin = w;
			params1.rightMargin = w;
			params1.bottomMargin = bsw.height*30/1280;
			params1.topMargin = bsw.height*30/1280;
			renameEditText.setLayoutParams(params1);

			LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, bsw.height*80/1280);
			params2.bottomMargin = bsw.height*7/1280;
			bottomLinear.setLayoutParams(params2);

			LayoutParams params3 = new LayoutParams(bsw.width*250/720, bsw.height*80/1280);
			params3.leftMargin = bsw.width*7/720;
			params3.rightMargin = bsw.width*7/720;
			cnclTextView.setLayoutParams(params3);
			okTextView.setLayoutParams(params3);

			FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
			params4.leftMargin = bsw.width*15/720;
			params4.rightMargin = bsw.width*15/720;
			mainLinear.setLayoutParams(params4);

			// Cancel toggles the soft keyboard back, since opening the dialog forced it visible,
			// and then closes the dialog.
			cnclTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try{
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
					}catch(Exception e){
						e.printStackTrace();
					}
					if(renameDialog!=null&&renameDialog.isShowing())
						renameDialog.dismiss();
				}
			});
		}

		scanFile = new String[1];
		String name = bsw.allonlyImages.get(current).substring(bsw.allonlyImages.get(current).lastIndexOf("/")+1);
		// A name without a dot is all base name, with an empty extension.
		final String nameOnly = name.lastIndexOf('.') < 0 ? name : name.substring(0, name.lastIndexOf('.'));
		// The extension is what follows the base name, dot included, e.g. "photo.jpg" gives
		// nameOnly "photo" and extension ".jpg"; "README" gives an empty extension.
		final String extension = name.substring(nameOnly.length());
		renameEditText.setText(""+nameOnly);
		// Places the cursor after the trimmed base name.
		renameEditText.setSelection(nameOnly.trim().length());

		// Replaced on every open, so it uses this call's nameOnly and extension, not those of the
		// first image renamed.
		okTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Checks run in order: unchanged name just closes; a base name already in the list
				// shows a toast; an empty name shows a toast; only otherwise is the file renamed.
				// Each branch toggles the keyboard and closes the dialog.
				if(nameOnly.equals(renameEditText.getText().toString().trim())){
					try{
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
					}catch(Exception e){
						e.printStackTrace();
					}
					if(renameDialog!=null&&renameDialog.isShowing())
						renameDialog.dismiss();

				}else if(isExist(renameEditText.getText().toString().trim())){
					// The dialog closes even here, so the user must reopen it to try another name.
					Toast.makeText(getApplicationContext(), "File name already exist. Please enter another name.", Toast.LENGTH_SHORT).show();

					try{
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
					}catch(Exception e){
						e.printStackTrace();
					}
					if(renameDialog!=null&&renameDialog.isShowing())
						renameDialog.dismiss();

				}else if(renameEditText.getText().toString().trim().length() <= 0){
					// This runs only after isExist returned false for the empty string.
					Toast.makeText(getApplicationContext(), "File name must not be empty.", Toast.LENGTH_SHORT).show();
					try{
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
					}catch(Exception e){
						e.printStackTrace();
					}
					if(renameDialog!=null&&renameDialog.isShowing())
						renameDialog.dismiss();

				}else{
					// The new file stays in the same folder and keeps the old extension, e.g.
					// "/x/photo.jpg" renamed to "trip" becomes "/x/trip.jpg".
					File from = new File(bsw.allonlyImages.get(current));
					File to = new File(from.getParent(),renameEditText.getText().toString().trim()+extension);
					// renameTo returns false instead of throwing, so a failed rename only shows a
					// toast and leaves the database alone.
					if(from.renameTo(to)) {
						scanFile[0] = to.getAbsolutePath();
						String oldFileName = from.getAbsolutePath();
						String newFileName = to.getAbsolutePath();
						// The database row is updated only after the disk rename succeeds, so its
						// key stays the path that exists on disk.
						databaseHelper.updateImageName(oldFileName,newFileName);

						try{
							// On API 19 and up a scan broadcast is sent for a single file URI; on
							// older versions a media-mounted broadcast is sent for the Pictures
							// directory.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
								Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
								Uri contentUri = Uri.fromFile(from);
								mediaScanIntent.setData(contentUri);
								SIngleView.this.sendBroadcast(mediaScanIntent);
							} else {
								SIngleView.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES))));
							}
							// Also requests a direct scan of the new path held in scanFile[0]; the
							// completion callback does nothing.
							MediaScannerConnection.scanFile(SIngleView.this, scanFile, null,
									new MediaScannerConnection.OnScanCompletedListener() {
										public void onScanCompleted(String path, Uri uri) {
										}
									});
						}catch(Exception e) {
							e.printStackTrace();
						}


						// The header shows the full new name including the extension.
						updateAfterRename(renameEditText.getText().toString().trim()+extension);


					}else{
						Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();

					}

					// Reached after both success and failure of renameTo, so the dialog always
					// closes once a rename is tried.
					if(renameDialog!=null&&renameDialog.isShowing())
						renameDialog.dismiss();
				}
			}
		});

		try{
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			// Forces the keyboard up for typing; the cancel and confirm handlers toggle it back.
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}catch(Exception e){
			e.printStackTrace();
		}

		// Shows the dialog only if it is not already visible, so repeated taps do not stack it.
		if(renameDialog!=null&&!renameDialog.isShowing())
			renameDialog.show();

	}

	/**
	 * Tells the gallery with message code 2, only when its static handler exists, and shows the
	 * new file name in the header.
	 */
	private void updateAfterRename(String fileName) {
		if(ImageGallery.handler!=null){
			Message msg = new Message();
			msg.what = 2;
			ImageGallery.handler.sendMessage(msg);
		}
		header.setText(""+fileName);
	}

	/**
	 * Compares trimmed base names only, ignoring folder and extension and matching case exactly,
	 * so an existing "trip.png" blocks renaming a JPEG to "trip".
	 */
	private boolean isExist(String name) {
		for (int i=0;i<bsw.allonlyImages.size();i++){
			String name1 = bsw.allonlyImages.get(i).substring(bsw.allonlyImages.get(i).lastIndexOf("/")+1);
			String nameOnly1 = name1.lastIndexOf('.') < 0 ? name1 : name1.substring(0, name1.lastIndexOf('.'));
			if(nameOnly1.trim().equals(name)){
				return true;
			}
		}
		return false;
	}

    private void openDeleteDialog() {

        // Built once like the rename dialog; only the prompt text and the confirm listener change
        // per call.
        if (deleteDialog == null) {

            deleteDialog = new Dialog(SIngleView.this, R.style.Theme_Transparent);
            deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            deleteDialog.setContentView(R.layout.delete);
            deleteDialog.setCancelable(true);
            deleteDialog.setCanceledOnTouchOutside(true);

            LinearLayout mainLinear = (LinearLayout) deleteDialog.findViewById(R.id.main_linear);
            deleteHeader = (TextView) deleteDialog.findViewById(R.id.header);
            LinearLayout bottomLinear = (LinearLayout) deleteDialog.findViewById(R.id.bottom_linear);
            TextView cnclTextView = (TextView) deleteDialog.findViewById(R.id.cancel_btn);
            okDeleteTextView = (TextView) deleteDialog.findViewById(R.id.save_btn);

            deleteHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, bsw.width * 32 / 720);
            cnclTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, bsw.width * 30 / 720);
            okDeleteTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, bsw.width * 30 / 720);

            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.bottomMargin = bsw.height * 25 / 1280;
            params.topMargin = bsw.height * 20 / 1280;
            params.leftMargin = bsw.width * 20 / 720;
            params.rightMargin = bsw.width * 20 / 720;
            deleteHeader.setLayoutParams(params);

            LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, bsw.height * 80 / 1280);
            params2.bottomMargin = bsw.height * 7 / 1280;
            bottomLinear.setLayoutParams(params2);

            LayoutParams params3 = new LayoutParams(bsw.width * 150 / 720, bsw.height * 80 / 1280);
            params3.leftMargin = bsw.width * 7 / 720;
            params3.rightMargin = bsw.width * 7 / 720;
            cnclTextView.setLayoutParams(params3);
            okDeleteTextView.setLayoutParams(params3);

            FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            params4.leftMargin = bsw.width * 40 / 720;
            params4.rightMargin = bsw.width * 40 / 720;
            mainLinear.setLayoutParams(params4);

            cnclTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (deleteDialog != null && deleteDialog.isShowing())
                        deleteDialog.dismiss();
                }
            });

        }

        String name = bsw.allonlyImages.get(current).substring(bsw.allonlyImages.get(current).lastIndexOf("/") + 1);
        // The prompt is rewritten on each open, so it names the image that is current now.
        deleteHeader.setText("Are you sure you want to delete " + name + "?");
        // A new listener is set on every open; it reads current when clicked, after any swipe.
        okDeleteTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    File from = new File(bsw.allonlyImages.get(current));
                    // If the file is missing or delete() returns false, nothing else changes and
                    // the dialog still closes below.
                    if (from.exists()) {
                        if (from.delete()) {

                            // Scan failures are caught here, so the list update below still runs
                            // after a successful delete.
                            try {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    Uri contentUri = Uri.fromFile(from);
                                    mediaScanIntent.setData(contentUri);
                                    SIngleView.this.sendBroadcast(mediaScanIntent);
                                } else {
                                    SIngleView.this.sendBroadcast(new Intent(
                                            Intent.ACTION_MEDIA_MOUNTED,
                                            Uri.parse("file://" + Environment.getExternalStoragePublicDirectory(
                                                    Environment.DIRECTORY_PICTURES))));
                                }
                                MediaScannerConnection.scanFile(SIngleView.this,
                                        new String[]{bsw.allonlyImages.get(current)}, null,
                                        new MediaScannerConnection.OnScanCompletedListener() {
                                            public void onScanCompleted(String path, Uri uri) {
                                            }
                                        });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The entry is removed only after the file is gone from disk, and
                            // before the gallery is sent message code 1.
                            bsw.allonlyImages.remove(current);
                            Message msg = new Message();
                            msg.what = 1;
                            if (ImageGallery.handler != null)
                                ImageGallery.handler.sendMessage(msg);

                            // When the last page was deleted the index steps back, e.g. with 5
                            // images and current 4, the list shrinks to 4 and current becomes 3.
                            if (bsw.allonlyImages.size() > 0) {
                                if (current >= bsw.allonlyImages.size()) {
                                    current = current - 1;
                                }
                                // A fresh adapter makes the pager rebuild its pages from the
                                // shortened list.
                                PAdapter adapter = new PAdapter();
                                pager.setAdapter(adapter);
                                pager.setCurrentItem(current);
                                // No page callback fires when current stays 0, so the header is
                                // set here.
                                header.setText("" + bsw.allonlyImages.get(current).substring(bsw.allonlyImages.get(current).lastIndexOf("/") + 1));

                            } else {
                                // With no images left there is nothing to show, so the screen
                                // closes.
                                finish();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs whether or not the delete succeeded or threw.
                if (deleteDialog != null && deleteDialog.isShowing())
                    deleteDialog.dismiss();
            }
        });

        if (deleteDialog != null && !deleteDialog.isShowing())
            deleteDialog.show();

    }


	/**
	 * Builds one page per path in bsw.allonlyImages, showing the image with its new size and
	 * dimensions from the file and its earlier details from the database.
	 */
	private class PAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			// Reads the live list size, so changes to the list only take effect once the adapter
			// is replaced or notified.
			return bsw.allonlyImages.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated without attaching; the page is added to the container at the end of this
			// method.
			View view = getLayoutInflater().inflate(R.layout.pager_list_item, container, false);

			LinearLayout mainLinear = (LinearLayout)view.findViewById(R.id.main_linear);
			final ScaleImageView image = (ScaleImageView)view.findViewById(R.id.image);
			final ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.progressBar1);
			final LinearLayout textLinear = (LinearLayout)view.findViewById(R.id.text_linear);
			TextView oldd = (TextView)view.findViewById(R.id.oldd);
			TextView neww = (TextView)view.findViewById(R.id.neww);
			TextView typee = (TextView)view.findViewById(R.id.typee);

			oldd.setTextSize(TypedValue.COMPLEX_UNIT_PX, bsw.width*22/720);
			neww.setTextSize(TypedValue.COMPLEX_UNIT_PX, bsw.width*22/720);

			typee.setTextSize(TypedValue.COMPLEX_UNIT_PX, bsw.width*22/720);


			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
			mainLinear.setLayoutParams(params);

			FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
			params1.topMargin = bsw.height*7/1280;
			params1.bottomMargin = bsw.height*7/1280;
			params1.leftMargin = bsw.height*7/1280;
			params1.rightMargin = bsw.height*7/1280;
			image.setLayoutParams(params1);


			// The spinner is a square one seventh of the screen width, e.g. 720/7 = 102 pixels.
			FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(bsw.width/7, bsw.width/7, Gravity.CENTER);
			progressBar.setLayoutParams(params3);

			LayoutParams params4 = new LayoutParams(LayoutParams.MATCH_PARENT, bsw.height*90/1280);
			textLinear.setLayoutParams(params4);

			// File.length() returns 0 for a path that no longer exists, so a missing file shows a
			// zero size.
			long length = new File(bsw.allonlyImages.get(position)).length();

			// Decode only the bounds to read the image dimensions
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(bsw.allonlyImages.get(position),options);
			// dimen reads "width x height", e.g. "720 x 1280" for a portrait 720-wide image.
			int height = options.outHeight;
			int width = options.outWidth;
			String dimen = width+" x "+height;

			// The byte count is formatted by MainActivity.getSize.
			String details = "New Size: "+MainActivity.getSize(length)+"\nNew Dimensions: "+dimen;

			neww.setText(""+details);

			String dataBaseDetails = databaseHelper.getFileDetail(bsw.allonlyImages.get(position));

			// Splits the stored detail on a fixed separator: part 0 is the earlier details and
			// part 1 the type. Reading data[1] requires the separator to appear at least once.
			String[] data = dataBaseDetails.split("ABCDEFGHIJKLMNOPQRSTUVWXYZ");
			oldd.setText(""+data[0]);
			typee.setText(""+data[1]);

			try {
				// The database helper supplies an oriented bitmap; if it throws, Picasso loads the
				// file instead, with the spinner shown.
				image.setImageBitmap(databaseHelper.getCorrectlyOrientedImage(getApplicationContext(),bsw.allonlyImages.get(position)));

			}catch (Exception e){
				e.printStackTrace();
				progressBar.setVisibility(View.VISIBLE);

				Picasso.with(getApplicationContext()).load(new File(bsw.allonlyImages.get(position))).into(image,new Callback() {
							@Override
							public void onSuccess() {
								progressBar.setVisibility(View.GONE);
							}
							@Override
							public void onError() {
								// On a failed load the spinner stays visible, as there is no image
								// to show.
								progressBar.setVisibility(View.VISIBLE);
							}
						});
			}
			// Added at index 0 and returned as the page's key object.
			container.addView(view, 0);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The key object is the page view itself, so removing it removes the page.
			container.removeView((View)object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages match their keys by equality, since instantiateItem returns the view as its
			// own key.
			return view.equals(object);
		}


	}


}
