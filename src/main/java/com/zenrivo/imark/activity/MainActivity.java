/*
 * Runs the main screen. On creation it registers with IApplication's activity manager, decides
 * compact layout and starts the template, update and feedback services, then runs StartupTask,
 * whose result makes the handler either reveal the bottom bar or open the guide. The album and
 * camera buttons hand off to PhotoCaptureHelper, and results 2001 and 2003 resolve a file path
 * that is passed to CutActivity. IApplication.compactLayout is static shared state:
 * checkPermanentMenuKey sets it first, and the pre-draw listener can later force it to true. The
 * back key must be pressed twice within two seconds to exit.
 */
package com.zenrivo.imark.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zenrivo.imark.BitmapUtil;
import com.zenrivo.imark.PreferenceSettings;
import com.zenrivo.imark.IApplication;
import com.zenrivo.imark.ImageUriHelper;
import com.zenrivo.imark.MainHandler;
import com.zenrivo.imark.NotificationHelper;
import com.zenrivo.imark.PhotoCaptureHelper;
import com.zenrivo.imark.R;
import com.zenrivo.imark.TemplateFileHelper;
import com.zenrivo.imark.edit.template.TemplateData;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Reply;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ClickableViewAccessibility")
public class MainActivity extends SherlockFragmentActivity implements
		View.OnClickListener {

	private ImageView settingImage, img360, bmLine;
	private RelativeLayout rootLayout;
	private ViewTreeObserver viewTreeObserver;
	private Context context;
	/**
	 * The pre-draw listener fires before every frame, so this flag limits the layout measurement
	 * to the first frame.
	 */
	private boolean measured = false;

	private LinearLayout photoLayout, cameraLayout, bottomLayout;
	/**
	 * The back-press window is held by exitTask and exitPending. The first press sets exitPending,
	 * and exitTask clears it 2000 ms later on the Timer's thread.
	 */
	private TimerTask exitTask;
	private Timer exitTimer = new Timer();
	private boolean exitPending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IApplication.activityManager.addActivity(this);

		setContentView(R.layout.activity_main);
		// Must run before the first draw: it sets the baseline for compactLayout, and the pre-draw
		// listener can only turn that value to true, never back to false.
		checkPermanentMenuKey();

		context = this;
		// findViews must come before bindListeners, which dereferences the view fields it fills.
		findViews();
		bindListeners();
		initServices();

		new StartupTask().execute(0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("mainAct");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("mainAct");
		MobclickAgent.onResume(this);
		// Re-reads the new-reply flag so the setting icon is right after the user returns from
		// another screen.
		updateSettingIcon();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the Timer drops any pending exit-window task and ends its thread before the
		// activity is unregistered.
		exitTimer.cancel();
		IApplication.activityManager.removeActivity(this);
		super.onDestroy();
	}

	private void updateSettingIcon() {
		if (PreferenceSettings.getInstance().isNewReply()) {
			if (settingImage != null) {
				settingImage.setImageResource(R.drawable.setting_red_point);
			}
		} else {
			if (settingImage != null) {
				settingImage.setImageResource(R.drawable.setting);
			}
		}
	}

	private void findViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.rl_main);
		photoLayout = (LinearLayout) findViewById(R.id.ll_photo);
		cameraLayout = (LinearLayout) findViewById(R.id.ll_camera);
		settingImage = (ImageView) findViewById(R.id.img_setting);
		bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
		img360 = (ImageView) findViewById(R.id.img_360);
		bmLine = (ImageView) findViewById(R.id.img_bm_line);
	}

	private void bindListeners() {
		photoLayout.setOnClickListener(this);
		cameraLayout.setOnClickListener(this);
		settingImage.setOnClickListener(this);

		viewTreeObserver = rootLayout.getViewTreeObserver();
		viewTreeObserver
				.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						if (!measured) {
							measured = true;
							// space left below the square area and the action bar
							float rootHeight = rootLayout.getMeasuredHeight();
							float freeHeight = rootHeight - rootLayout.getMeasuredWidth()
									- (int) context.getResources().getDimension(R.dimen.abs__action_bar_default_height);
							float spareDp = IApplication.pxToDp(freeHeight) - 178;
							// This check can only switch compact mode on. A device already compact
							// from checkPermanentMenuKey stays compact.
							if (!IApplication.compactLayout) {
								if (spareDp <= 25) {
									IApplication.compactLayout = true;
								}
							}
						}

						// Returning true lets the frame draw. The listener is never removed; the
						// flag alone stops the work from repeating.
						return true;
					}
				});
	}

	private void initServices() {

		TemplateData.instance().startInit(1);

		IApplication.initialize();

		// Posted to the main handler, so it runs after onCreate returns. Once lockV10Loaded is
		// true, the preference read and the cache-directory clearing are skipped.
		MainHandler.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (!IApplication.lockV10Loaded) {
					IApplication.lockV10 = PreferenceSettings.getInstance().isLockV10();
					IApplication.lockV10Loaded = true;
					TemplateFileHelper.clearDirectory(new File(IApplication
							.getCacheDirPath()));
				}
			}
		});

		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.setUpdateOnlyWifi(false);

		// Requests an update check with the update popup enabled on any network.
		UmengUpdateAgent.setUpdateCheckConfig(false);
		UmengUpdateAgent.update(this);

		FeedbackAgent agent = new FeedbackAgent(context);
		agent.getDefaultConversation().sync(new SyncListener() {

			@Override
			public void onReceiveDevReply(List<Reply> replies) {
				// A null or empty reply list changes nothing. Otherwise the new-reply flag is
				// saved, a notification is shown and the icon switches to the red-point drawable.
				if (replies != null && replies.size() > 0) {
					PreferenceSettings.getInstance().setNewReply(true);
					NotificationHelper.getInstance().showReplyNotification(
							replies);
					updateSettingIcon();
				}
			}

			@Override
			public void onSendUserReply(List<Reply> replies) {

			}

		});

	}

	@SuppressLint("NewApi")
	private void checkPermanentMenuKey() {
		// Below Ice Cream Sandwich, or on devices without a hardware menu key, compact layout is
		// on. Only devices with a permanent menu key get false.
		if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			IApplication.compactLayout = true;
		} else if (!ViewConfiguration.get(this).hasPermanentMenuKey()) {
			IApplication.compactLayout = true;
		} else {
			IApplication.compactLayout = false;
		}
	}

	@Override
	public void onClick(View v) {
		// Each button first logs an analytics event under the "mainPage" key, with the action as
		// its value, and then starts its screen.
		switch (v.getId()) {
		case R.id.img_setting:
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("mainPage", "settingAction");

			MobclickAgent.onEvent(context, "mainPage", map);
			Intent settingIntent = new Intent(context, SettingActivity.class);
			startActivity(settingIntent);
			break;
		case R.id.ll_photo:
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("mainPage", "album");
			MobclickAgent.onEvent(context, "mainPage", maps);
			PhotoCaptureHelper.pickPhoto(this);
			break;
		case R.id.ll_camera:
			HashMap<String, String> m = new HashMap<String, String>();
			m.put("mainPage", "camera");
			MobclickAgent.onEvent(context, "mainPage", m);
			PhotoCaptureHelper.takePhoto(this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Uri photoUri;
		switch (requestCode) {
		case 2001:
			// Only RESULT_CANCELED is skipped; any other result goes on to read the saved capture
			// path. A null path or a failure in processing opens nothing and shows a toast.
			if (resultCode != RESULT_CANCELED) {
				try {
					String path = PhotoCaptureHelper.getCapturedPhotoPath(this);
					if (path == null) {
						throw new Exception();
					}
					BitmapUtil.processCapturedPhoto(path);
					startCutActivity(path);
				} catch (Exception e) {
					Toast.makeText(context, R.string.tip_photo_cannot_load,
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case 2003:
			// If the result carries no Intent or no Uri, nothing happens, not even a toast.
			if (data != null) {
				if (data.getData() != null) {
					photoUri = data.getData();
					String path = BitmapUtil.getPathFromUri(context, photoUri);

					// A photo without a file path, or an empty file, gets a toast.
					if (path == null || TemplateFileHelper.isEmptyFile(path)) {
						Toast.makeText(context, R.string.tip_photo_cannot_load,
								Toast.LENGTH_SHORT).show();
					} else {
						// Logs the resolved path at error level under the tag "path".
						Log.e("path", path);
						startCutActivity(path);
					}
				}
			}
			break;
		case 2004:
			// The guide returned, whatever its result code. img360 is hidden at once, and message
			// 6002 shows the bar and line two seconds later without img360's animation.
			img360.setVisibility(View.GONE);
			handler.sendEmptyMessageDelayed(6002, 2000);
			break;
		}
	}

	private void startCutActivity(String path) {
		Intent cutIntent = new Intent(MainActivity.this, CutActivity.class);
		cutIntent.putExtra("photo_path", path);
		startActivity(cutIntent);
		overridePendingTransition(R.anim.base_slide_right_in, 0);
	}

	/**
	 * Handles messages 6000 (guide already seen), 6001 (open the guide) and 6002 (back from the
	 * guide). The slide distance y comes from share_dialog_height1. The bar and line are animated
	 * with y then 0, and in 6000 img360 gets 0 then y, so it moves the opposite way.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int y;
			switch (msg.what) {
			case 6000:
				y = (int) getResources()
						.getDimension(R.dimen.share_dialog_height1);

				bottomLayout.setVisibility(View.VISIBLE);
				bmLine.setVisibility(View.VISIBLE);

				img360.setVisibility(View.GONE);
				settingImage.setVisibility(View.VISIBLE);
				ImageUriHelper.startTranslateAnimation(bottomLayout, 0, 0, y, 0);
				ImageUriHelper.startTranslateAnimation(img360, 0, 0, 0, y);
				ImageUriHelper.startTranslateAnimation(bmLine, 0, 0, y, 0);

				break;
			case 6001:
				// The flag is saved before the guide opens, so the next start goes to 6000 even if
				// the guide is left early.
				PreferenceSettings.getInstance().setHasShowGuide(true);
				Intent intent = new Intent();
				intent.setClass(context, GuideActivity.class);
				startActivityForResult(intent, 2004);
				overridePendingTransition(R.anim.umeng_socialize_fade_in,
						R.anim.base_stay_orig);
				break;
			case 6002:
				y = (int) getResources()
						.getDimension(R.dimen.share_dialog_height1);
				bottomLayout.setVisibility(View.VISIBLE);
				bmLine.setVisibility(View.VISIBLE);
				settingImage.setVisibility(View.VISIBLE);
				ImageUriHelper.startTranslateAnimation(bottomLayout, 0, 0, y, 0);
				ImageUriHelper.startTranslateAnimation(bmLine, 0, 0, y, 0);
				break;
			}
		}
	};

	private void handleBackPress() {

		if (!exitPending) {
			exitPending = true;
			Toast.makeText(context, R.string.text_exit_app, Toast.LENGTH_SHORT)
					.show();

			// exitTimer is set when declared, so this return applies only if that field were null.
			// The toast has already been shown by then.
			if (exitTimer == null) {
				return;
			}
			// Cancels any earlier window task so two tasks cannot race to clear the flag.
			if (exitTask != null) {
				exitTask.cancel();
			}
			exitTask = new TimerTask() {

				@Override
				public void run() {
					exitPending = false;
				}
			};
			exitTimer.schedule(exitTask, 2000);
		} else {
			// A second press inside the window cancels the reply notification, finishes every
			// registered activity and restarts through ImageUriHelper.
			exitPending = false;
			NotificationHelper.getInstance().cancelNotification();
			IApplication.activityManager.finishAllActivities();
			ImageUriHelper.restartApp(this);
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 按返回键
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			handleBackPress();
			// Only ACTION_DOWN is consumed, so the default back handling never finishes this
			// activity. The matching key-up still goes to super.
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Runs doWork, which always returns 1, on a background thread. onPostExecute then runs on the
	 * UI thread and hands off to sendStartupMessage, which ignores the value and picks the message
	 * from the guide preference.
	 */
	class StartupTask extends AsyncTask<Integer, Integer, Integer> {

		private StartupTask() {
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			return doWork(params);
		}

		protected Integer doWork(Integer... params) {
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			sendStartupMessage(result);
		}

		protected void sendStartupMessage(Integer result) {
			super.onPostExecute(result);
			if (PreferenceSettings.getInstance().hasShowGuide()) {
				// Both branches wait 1500 ms before the handler reveals the bar or opens the
				// guide.
				handler.sendEmptyMessageDelayed(6000, 1500);
			} else {
				handler.sendEmptyMessageDelayed(6001, 1500);
			}
		}
	}

}
