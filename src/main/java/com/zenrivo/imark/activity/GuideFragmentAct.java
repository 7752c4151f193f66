/*
 * Shows a full-screen guide overlay with no title bar and closes it on the first touch of its main
 * layout, using base_stay_orig for both transition animations. mode is never assigned, so it keeps
 * its default 0 and the MODE_TEMPLATE layout is always used. In that layout the top view takes the
 * height passed as the "height" extra, or 100 if that extra is absent.
 */
package com.zenrivo.imark.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zenrivo.imark.IApplication;
import com.zenrivo.imark.R;

@SuppressLint("ClickableViewAccessibility")
public class GuideFragmentAct extends FragmentActivity {

	/**
	 * show changed template guide
	 */
	public static final int MODE_TEMPLATE = 0;
	
	public static final int MODE_PLAIN = 1;
	
	private View topView;
	private LinearLayout mainLayout;
	private int mode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IApplication.activityManager.addActivity(this);
		if (IApplication.fullScreen) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// requestWindowFeature must come before setContentView, which Android requires, so it sits
		// above the switch that sets the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		switch(mode){
		case MODE_TEMPLATE:
			int hight = getIntent().getIntExtra("height", 100);
			setContentView(R.layout.guide_more_template);
			topView = findViewById(R.id.top_view);
			LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) topView.getLayoutParams();
			para.height = hight;
			topView.setLayoutParams(para);
			break;
		}
		
		mainLayout = (LinearLayout) findViewById(R.id.main_rl);
		// Any touch, including the first down event, finishes the activity, and returning true
		// consumes the event.
		mainLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				finish();
				overridePendingTransition(R.anim.base_stay_orig, R.anim.base_stay_orig);
				return true;
			}
		});

	}

	/**
	 * Closes the overlay the same way a touch does, with the same transition animations.
	 */
	public void dismiss() {
		finish();
		 overridePendingTransition(R.anim.base_stay_orig,R.anim.base_stay_orig);
	}

	@Override
	protected void onDestroy() {
		IApplication.activityManager.removeActivity(this);
		super.onDestroy();
	}
}
