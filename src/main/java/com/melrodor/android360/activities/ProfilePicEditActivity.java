/*
 * Crop screen for a profile picture. It loads the image at the "inPath" extra, rotates it by the
 * given orientation and shows it under a ThumbnailMaskView whose window has the output aspect
 * ratio. It then cuts out the selected region, scales it to the output size and writes it as JPEG
 * to the "outpath" extra. The save button in the action bar starts the crop. The rotate button
 * turns sourceBitmap by -90 degrees on each tap, so the crop always reads the bitmap as currently
 * rotated. RESULT_OK is set only after the file stream opens and compress runs without throwing.
 */
package com.melrodor.android360.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import com.melrodor.android360.R;
import com.melrodor.android360.utils.BitmapUtils;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.views.ThumbnailMaskView;
import com.melrodor.android360.views.ZoomableImageView;

import java.io.FileOutputStream;

public class ProfilePicEditActivity extends BaseActivity implements ZoomableImageView.ZoomableImageViewInterface{

	private ThumbnailMaskView thumbnailMask;
	private Bitmap sourceBitmap;
	private int outputWidth;
	private int outputHeight;
	private String outputPath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thumbnail_select);

		ActionBar ab = getSupportActionBar();
		ab.setDisplayShowCustomEnabled(true);
		ab.setDisplayShowHomeEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setHomeButtonEnabled(true);
		ab.setDisplayShowTitleEnabled(false);
		ab.setCustomView(R.layout.actionbar_custom_profile_save);
		ab.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_bg)));
		
		// The save button lives in the custom action bar view, so this lookup depends on
		// actionbar_custom_profile_save.
		Button editButton = (Button)ab.getCustomView().findViewById(R.id.save);
		editButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				onSetClicked(v);
			}
		});
		
		ab.setTitle(R.string.crop);
		
		
		try
		{
			Toolbar parent =(Toolbar) ab.getCustomView().getParent();
			// This removes the toolbar's side insets so the custom view spans the full width. A
			// parent that is not a Toolbar is only logged.
			parent.setContentInsetsAbsolute(0,0);//for tool bar
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		
		
		Intent intent = getIntent();

		String mCurrentPhotoPath = intent.getStringExtra("inPath");
		outputPath = intent.getStringExtra("outpath");
		// The output defaults to 128 by 128 pixels when the caller gives no size.
		outputWidth = intent.getIntExtra("width", 128);
		outputHeight = intent.getIntExtra("height", 128);
		int orientation = intent.getIntExtra("orientation", 0);

		float ratio = outputWidth / (float) outputHeight;
		float triangleA = 0, triangleB = 0;

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// The crop window's larger dimension is sized to 75% of the screen's shorter side. On a
		// 1080x1920 screen with a 128x128 output, triangleA is 1080/128*0.75, about 6.33, and
		// triangleB is the same. setFractions then gets about 810 by 810, that is 0.75 of the
		// width.
		if (metrics.widthPixels <= metrics.heightPixels) {

			triangleA = (float) ((metrics.widthPixels / (float) outputWidth) * 0.75);
			triangleB = triangleA / ratio;

		} else {

			triangleB = (float) ((metrics.heightPixels / (float) outputHeight) * 0.75);
			triangleA = triangleB * ratio;

		}

		try{

			sourceBitmap = BitmapUtils.loadLocalBitmap(mCurrentPhotoPath);
			if (sourceBitmap!=null) {

				sourceBitmap = BitmapUtils.rotateBitmap(sourceBitmap, orientation);
				
				thumbnailMask = (ThumbnailMaskView) findViewById(R.id.thumbnail_selector_window);

				// Software rendering is forced on API 11 and later for the mask view.
				if (Build.VERSION.SDK_INT >= 11)
					thumbnailMask.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	
	
				thumbnailMask.setFractions(triangleA * outputWidth, triangleB * outputHeight);
				thumbnailMask.setBitmap(sourceBitmap);
				thumbnailMask.setOrientation(orientation);
	
				View rotate = findViewById(R.id.rotate);
				rotate.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
	
						// Each tap rotates by -90 degrees from the current bitmap, not from the
						// original.
						sourceBitmap = BitmapUtils.rotateBitmap(sourceBitmap, -90);
						thumbnailMask.setBitmap(sourceBitmap);
	
					}
				});
			}
			else
			{
				// A null bitmap means the image could not be loaded. The screen closes without a
				// result, so thumbnailMask stays null.
				showAlriZaToast(getString(R.string.something_went_wrong));
				finish();
				
			}
		}catch(Exception e){
			
			showAlriZaToast(getString(R.string.something_went_wrong));
			e.printStackTrace();
			finish();
		}

	}

	public void onSetClicked(View v) {
		cropAndSave();
	}

	public void cropAndSave() {

		// The check is null when loading failed, and cropping is then skipped.
		if (thumbnailMask != null) {

			RectF r = thumbnailMask.getImageClip();

			int left = (int) r.left;
			int top = (int) r.top;


			// This shifts the clip left when it would run past the right edge. With a bitmap width
			// of 1000, left of 900 and width of 200, left becomes 1000-200-5 = 795. The margin of
			// 5 pixels is also subtracted.
			if(left+r.width()>(float)sourceBitmap.getWidth()) {
				Logger.d("ProfilePicEditActivity", "before rleft " + left + " rwdith " + r.width());


				left = (int) (sourceBitmap.getWidth() - r.width()-5);

				Logger.d("ProfilePicEditActivity", "after rleft " + left);
			}

			// The bottom edge gets the same clamp as the right edge, including the margin of 5
			// pixels.
			if(top+r.height()>(float)sourceBitmap.getHeight())
				top = (int) (sourceBitmap.getHeight() - r.height()-5);

			Logger.d("ProfilePicEditActivity",
					"r.left " + left + " r.wdith " + r.width() + " bitmap width " + sourceBitmap.getWidth());

			Bitmap bitmap = Bitmap.createBitmap(sourceBitmap,
					left, top, (int) r.width(),
					(int) r.height());

			// Scaling to the exact output size runs with filtering off.
			bitmap = Bitmap.createScaledBitmap(bitmap, outputWidth,
					outputHeight, false);

			try {

				FileOutputStream fos = new FileOutputStream(outputPath);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				
				// This is reached only when opening the stream and compressing do not throw.
				// Otherwise the error is logged and the screen stays open.
				finishWithResult();

			} catch (Exception e) {

				Logger.d("ProfilePicEditActivity", "Error " + e.getMessage());
			}

		}
	}

	/** The older name of cropAndSave, which the generated ProfilePicEditActivity_ runs in the background. */
	public void cropProfilePic() {
		cropAndSave();
	}

	/** The older name of finishWithResult, which the generated ProfilePicEditActivity_ posts to the UI thread. */
	public void finishProcessing() {
		finishWithResult();
	}

	public void finishWithResult() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void receiveTap() {

	}
}
