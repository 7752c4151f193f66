/*
 * The settings screen, opened by the home screen's settings icon. Its rows open the photo
 * definition screen, switch saving to the album through PreferenceSettings, check for an update,
 * open the app's share dialog (SignDialogFragmentAct, type 0) and open the default feedback
 * conversation. The feedback row shows a red point while a developer reply is new; onResume
 * refreshes it, so it goes once FeedBackActivity has been seen.
 */
package com.zenrivo.imark.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.zenrivo.imark.PreferenceSettings;
import com.zenrivo.imark.IApplication;
import com.zenrivo.imark.R;
import com.zenrivo.imark.dialog.SignDialogFragmentAct;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

public class SettingActivity extends SherlockFragmentActivity implements View.OnClickListener {

	private RelativeLayout layoutDefinition;
	private RelativeLayout layoutSaveAlbum;
	private RelativeLayout layoutUpdate;
	private RelativeLayout layoutShare;
	private RelativeLayout layoutFeedback;

	private CheckBox checkSaveAlbum;
	private ImageView imageRedPoint;

	private ActionBar actionBar;
	private Context context;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IApplication.activityManager.addActivity(this);

		if (IApplication.fullScreen) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		context = this;
		setContentView(R.layout.activity_setting);

		setupActionBar();

		bindViews();
	}


	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("settingAct");
		MobclickAgent.onResume(this);
		updateRedPoint();
	}


	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("settingAct");
		MobclickAgent.onPause(this);
	}

	/**
	 * bind view
	 */
	private void bindViews() {
		layoutDefinition = (RelativeLayout) findViewById(R.id.rl_definition);
		layoutSaveAlbum = (RelativeLayout) findViewById(R.id.rl_save_album);
		layoutUpdate = (RelativeLayout) findViewById(R.id.rl_update);
		layoutShare = (RelativeLayout) findViewById(R.id.rl_share);
		layoutFeedback = (RelativeLayout) findViewById(R.id.rl_feedback);

		checkSaveAlbum = (CheckBox) findViewById(R.id.cb_save_album);
		imageRedPoint = (ImageView) findViewById(R.id.img_red_point);

		// Set before the listener, so showing the stored value stores nothing.
		checkSaveAlbum.setChecked(PreferenceSettings.getInstance().isSaveAsCamera());
		checkSaveAlbum.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PreferenceSettings.getInstance().setSaveAsCamera(isChecked);
			}
		});

		layoutDefinition.setOnClickListener(this);
		layoutSaveAlbum.setOnClickListener(this);
		layoutUpdate.setOnClickListener(this);
		layoutShare.setOnClickListener(this);
		layoutFeedback.setOnClickListener(this);
	}


	/**
	 * Set up the action bar.
	 */
	private void setupActionBar() {
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(R.string.actionbar_title_setting);
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.rl_definition:
				startActivity(new Intent(context, DefinitionActivity.class));
				overridePendingTransition(R.anim.base_slide_right_in, 0);
				break;
			case R.id.rl_save_album:
				// The whole row works the switch; its listener stores the new value.
				checkSaveAlbum.toggle();
				break;
			case R.id.rl_update:
				checkUpdate();
				break;
			case R.id.rl_share:
				// type 0: the share dialog
				Intent shareIntent = new Intent(context, SignDialogFragmentAct.class);
				shareIntent.putExtra("type", 0);
				startActivity(shareIntent);
				break;
			case R.id.rl_feedback:
				Intent feedbackIntent = new Intent(context, FeedBackActivity.class);
				feedbackIntent.putExtra("conversation_id", new FeedbackAgent(context).getDefaultConversation().getId());
				startActivity(feedbackIntent);
				break;
		}
	}

	/**
	 * Asks the update service now; an update pops up its own dialog, and "no update" shows a toast.
	 */
	private void checkUpdate() {
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				// The listener is the service's only one: dropped, so the start's check stays silent.
				UmengUpdateAgent.setUpdateListener(null);
				if (updateStatus == UpdateStatus.No) {
					Toast.makeText(context, R.string.tip_no_update, Toast.LENGTH_SHORT).show();
				}
			}
		});
		UmengUpdateAgent.forceUpdate(context);
	}

	/**
	 * red point on the feedback row while a reply is new
	 */
	private void updateRedPoint() {
		if (PreferenceSettings.getInstance().isNewReply()) {
			imageRedPoint.setVisibility(View.VISIBLE);
		} else {
			imageRedPoint.setVisibility(View.GONE);
		}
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


	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			closeActivity();
		}

		return super.dispatchKeyEvent(event);
	}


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
