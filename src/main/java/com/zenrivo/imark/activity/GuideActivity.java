/*
 * Walks the user through three guide pages supplied by GuidePagerAdapter in a ViewPager, with
 * three dot indicators marking the current page. Page changes drive updatePoints, which highlights
 * one dot and, on the last page, swaps the dots for an animated enter button. The close button,
 * the enter button and the Back key all go through finishGuide, which returns result code 2004 to
 * the caller and closes with a fade-out.
 */
package com.zenrivo.imark.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zenrivo.imark.ImageUriHelper;
import com.zenrivo.imark.GuidePagerAdapter;
import com.zenrivo.imark.IApplication;
import com.zenrivo.imark.R;
import com.umeng.analytics.MobclickAgent;

/**
 * An activity build by several pages to guide user to learn how to use the editor
 * 
 */
public class GuideActivity extends SherlockFragmentActivity implements View.OnClickListener{

	private Context context;
	
	private ViewPager viewPager;
	private ImageView point1;
	private ImageView point2;
	private ImageView point3;
	private Button closeButton;
	private Button enterButton;
	private LinearLayout pointLayout;
	private GuidePagerAdapter guideAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IApplication.activityManager.addActivity(this);
		setContentView(R.layout.activity_guide);
		context = this;
		bindViews();
		setupPager();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("guideAct");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("guideAct");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onDestroy() {
		IApplication.activityManager.removeActivity(this);
		super.onDestroy();
	}
	
	private void bindViews(){
		viewPager = (ViewPager) findViewById(R.id.vp_guide);
		point1 = (ImageView) findViewById(R.id.img_point_1);
		point2 = (ImageView) findViewById(R.id.img_point_2);
		point3 = (ImageView) findViewById(R.id.img_point_3);
		closeButton = (Button) findViewById(R.id.btn_close);
		enterButton = (Button) findViewById(R.id.btn_enter);
		pointLayout = (LinearLayout) findViewById(R.id.ll_point);
	}
	
	private void setupPager(){
		closeButton.setOnClickListener(this);
		enterButton.setOnClickListener(this);
		guideAdapter = new GuidePagerAdapter(context);
		viewPager.setAdapter(guideAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Every page change, whether from swiping or from the adapter, refreshes the dots
				// and the enter button.
				updatePoints(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// updatePoints(0) is called directly because the listener is not told about the page shown
		// at start.
		updatePoints(0);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_close:
		case R.id.btn_enter:
			finishGuide();
			break;
		default:
			break;
		}
		
	}
	
	private void updatePoints(int position){
		// All dots are reset first so only one stays highlighted. Positions 0 and 1 show the dots
		// and hide the enter button. Position 2 hides the dot row, shows the enter button and
		// plays its scale animation. Any other position leaves every dot unhighlighted.
		point1.setImageResource(R.drawable.guide_point);
		point2.setImageResource(R.drawable.guide_point);
		point3.setImageResource(R.drawable.guide_point);
		switch(position){
		case 0:
			pointLayout.setVisibility(View.VISIBLE);
			enterButton.setVisibility(View.GONE);
			point1.setImageResource(R.drawable.guide_point_click);	
			break;
		case 1:
			pointLayout.setVisibility(View.VISIBLE);
			enterButton.setVisibility(View.GONE);
			point2.setImageResource(R.drawable.guide_point_click);
			break;
		case 2:
			pointLayout.setVisibility(View.GONE);
			enterButton.setVisibility(View.VISIBLE);
			ImageUriHelper.playScaleAnimation(enterButton);
			point3.setImageResource(R.drawable.guide_point_click);
			break;
		default:
			break;
		}
	}
	
	private void finishGuide(){
		// overridePendingTransition runs right after finish so the closing uses these animations
		// instead of the default ones.
		setResult(2004);
		finish();
		overridePendingTransition(R.anim.base_stay_orig, R.anim.main_fade_out);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The Back key-down is consumed by returning true, so super does not handle it and the
		// guide closes through finishGuide with result 2004.
		if((event.getKeyCode()==KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)){
			finishGuide();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
