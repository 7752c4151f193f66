/*
 * Screen that lets the user pick one of two photo definition options and stores the choice through
 * PreferenceSettings. onCreate registers with the app's activity manager, applies fullscreen if that
 * global flag is set, binds the two rows, reads the saved index and shows a check mark on the
 * matching row. A tap on either row saves its index and closes the screen at once, while Back and
 * Up close without saving. Every closing path slides out with the same animation, and onDestroy
 * unregisters the screen.
 */
package com.zenrivo.imark.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.zenrivo.imark.PreferenceSettings;
import com.zenrivo.imark.IApplication;
import com.zenrivo.imark.R;
import com.umeng.analytics.MobclickAgent;

public class DefinitionActivity extends SherlockFragmentActivity implements View.OnClickListener {

	private RelativeLayout layoutItem1;
	private RelativeLayout layoutItem2;

	private ImageView imageSelected1;
	private ImageView imageSelected2;

	private ActionBar actionBar;
	/**
	 * Index of the chosen row: 0 for the first, 1 for the second; any other value read from config
	 * leaves both check marks hidden.
	 */
	private int selectedIndex = PreferenceSettings.DEFINITION_HIGH;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IApplication.activityManager.addActivity(this);

		if (IApplication.fullScreen) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		setContentView(R.layout.activity_definition);

		setupActionBar();

		bindViews();
		// Views must be bound before updateSelection runs, since it toggles the check-mark views.
		selectedIndex = PreferenceSettings.getInstance().getPhotoDefinition();
		updateSelection();
	}


	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("photoDefinitionAct");
		MobclickAgent.onResume(this);
	}


	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("photoDefinitionAct");
		MobclickAgent.onPause(this);
	}

	/**
	 * bind view
	 */
	private void bindViews() {
		layoutItem1 = (RelativeLayout) findViewById(R.id.rl_item_1);
		layoutItem2 = (RelativeLayout) findViewById(R.id.rl_item_2);

		imageSelected1 = (ImageView) findViewById(R.id.img_selected_1);
		imageSelected2 = (ImageView) findViewById(R.id.img_selected_2);

		layoutItem1.setOnClickListener(this);
		layoutItem2.setOnClickListener(this);
	}


	/**
	 * Set up the action bar.
	 */
	private void setupActionBar() {
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(R.string.text_setting_1);
	}


	@Override
	public void onClick(View view) {
		// A click from any other view leaves selectedIndex unchanged, so the current value is
		// simply saved again.
		switch (view.getId()) {
			case R.id.rl_item_1:
				selectedIndex = PreferenceSettings.DEFINITION_HIGH;
				break;
			case R.id.rl_item_2:
				selectedIndex = PreferenceSettings.DEFINITION_NORMAL;
				break;
		}

		updateSelection();
		PreferenceSettings.getInstance().setPhotoDefinition(selectedIndex);
		closeActivity();
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Respond to the action bar's Up/Home button
			case android.R.id.home:
				closeActivity();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * update selection display
	 */
	private void updateSelection() {
		imageSelected1.setVisibility(View.GONE);
		imageSelected2.setVisibility(View.GONE);

		switch (selectedIndex) {
			case PreferenceSettings.DEFINITION_HIGH:
				imageSelected1.setVisibility(View.VISIBLE);
				break;
			case PreferenceSettings.DEFINITION_NORMAL:
				imageSelected2.setVisibility(View.VISIBLE);
				break;
		}
	}


	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back closes the screen with the slide animation on key down; the event is still passed
		// to super, so default Back handling also runs.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			closeActivity();
		}

		return super.dispatchKeyEvent(event);
	}
	
	
	/**
	 * Every exit path goes through here so the closing slide animation is always applied right
	 * after finish.
	 */
	private void closeActivity() {
		finish();
		overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
	}

	@Override
	protected void onDestroy() {
		IApplication.activityManager.removeActivity(this);
		super.onDestroy();
	}
}
