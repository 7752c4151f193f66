/*
 * Hosts the feedback conversation in a FeedbackFragment placed in R.id.container, keyed by the
 * "conversation_id" string from the launching intent. Opening it cancels the pending notification
 * through NotificationHelper and clears the new-reply flag in PreferenceSettings, so viewing the
 * conversation counts as seeing the reply. The activity registers with
 * IApplication.activityManager on create and unregisters on destroy.
 */
package com.zenrivo.imark.activity;

import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.zenrivo.imark.IApplication;
import com.zenrivo.imark.NotificationHelper;
import com.zenrivo.imark.PreferenceSettings;
import com.zenrivo.imark.R;
import com.umeng.fb.fragment.FeedbackFragment;

/**
 * {@link android.app.Activity} which shows the feedback conversation in a
 * {@link FeedbackFragment}.
 * 
 */
public class FeedBackActivity extends SherlockFragmentActivity {

	private FeedbackFragment feedbackFragment;
	private ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IApplication.activityManager.addActivity(this);
		setContentView(R.layout.activity_fb);
		// The fragment is only added on a fresh start. After recreation the fragment manager
		// restores the existing one, so adding it again would stack a second copy.
		if (savedInstanceState == null) {
			String umengid = getIntent().getStringExtra("conversation_id");
			feedbackFragment = FeedbackFragment.newInstance(umengid);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, feedbackFragment).commit();
		}

		setupActionBar();
		NotificationHelper.getInstance().cancelNotification();
		PreferenceSettings.getInstance().setNewReply(false);
	}

	private void setupActionBar() {
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(R.string.actionbar_title_feedback);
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
	protected void onDestroy() {
		IApplication.activityManager.removeActivity(this);
		super.onDestroy();
	}
}
