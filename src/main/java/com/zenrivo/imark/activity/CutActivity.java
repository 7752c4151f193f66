/*
 * The crop screen between the home screen and FilterActivity. It shows the photo at "photo_path",
 * decoded sampled to about the screen width, in a CropView whose square frame the user drags over
 * it; a file that is no image gives a toast and closes the screen. The Next action hands the
 * path and the frame, in the original photo's pixels, to FilterActivity as a PhotoDataS under
 * "edit_photo_data"; Up and Back return to the home screen.
 */
package com.zenrivo.imark.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.zenrivo.imark.BitmapUtil;
import com.zenrivo.imark.IApplication;
import com.zenrivo.imark.R;
import com.zenrivo.imark.bean.PhotoDataS;
import com.zenrivo.imark.widget.CropView;
import com.umeng.analytics.MobclickAgent;

public class CutActivity extends SherlockFragmentActivity implements View.OnClickListener {

	private Context context;
	private ActionBar actionBar;

	private CropView cropView;
	private String photoPath;
	private Bitmap photo;
	/**
	 * Original photo pixels per pixel of the decoded photo (the sample factor).
	 */
	private float sampleScale = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IApplication.activityManager.addActivity(this);
		if (IApplication.fullScreen) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.activity_cut);
		context = this;
		photoPath = getIntent().getStringExtra("photo_path");
		cropView = (CropView) findViewById(R.id.crop_view);
		setupActionBar();
		loadPhoto();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("cutAct");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("cutAct");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		cropView.setPhoto(null);
		if (photo != null) {
			photo.recycle();
		}
		IApplication.activityManager.removeActivity(this);
		super.onDestroy();
	}

	private void loadPhoto() {
		int size = getResources().getDisplayMetrics().widthPixels;
		photo = BitmapUtil.decodeFile(photoPath, size, size);
		if (photo != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(photoPath, options);
			sampleScale = options.outWidth / (float) photo.getWidth();
			cropView.setPhoto(photo);
		} else {
			Toast.makeText(this, R.string.tip_photo_cannot_load, Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private void setupActionBar() {
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(R.string.actionbar_title_cut);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.text_menu, menu);
		View v = menu.findItem(R.id.menu_text).getActionView();
		TextView menuText = (TextView) v.findViewById(R.id.tv_menu);
		menuText.setText(R.string.actionbar_text_next);
		v.setOnClickListener(this);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_text_id:
			openFilterActivity();
			break;
		}
	}

	private void openFilterActivity() {
		// The frame goes on in the original photo's pixels; FilterActivity scales it to its own
		// sampled decode.
		RectF frame = cropView.getFrame(sampleScale);
		PhotoDataS photoData = new PhotoDataS();
		photoData.setPhotoPath(photoPath);
		photoData.rectLeft = frame.left;
		photoData.rectTop = frame.top;
		photoData.rectRight = frame.right;
		photoData.rectBottom = frame.bottom;
		Intent intent = new Intent(context, FilterActivity.class);
		intent.putExtra("edit_photo_data", photoData);
		startActivity(intent);
		overridePendingTransition(R.anim.base_slide_right_in, 0);
	}
}
