/*
 * Shows the photo described by the incoming PhotoDataS in a GPUImageView and lets the user preview
 * filters from a horizontal list, either by tapping or by flinging left and right on a touch
 * overlay. FilterLoadTask fills filterItems and calls back onFiltersLoaded, which builds the
 * adapter and enables gestures. Selecting a filter swaps the GPU filter and shows the alpha seek
 * bar for adjustable ones. The next-menu action records the chosen filter in photoData, runs
 * ApplyFilterTask and, on success, opens MarkActivity with that data. Leaving for MarkActivity
 * tears the list down in onStop, and onStart reloads it on return.
 */
package com.zenrivo.imark.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.zenrivo.imark.ApplyFilterTask;
import com.zenrivo.imark.FilterAdapter;
import com.zenrivo.imark.FilterApplyListener;
import com.zenrivo.imark.FilterItem;
import com.zenrivo.imark.FilterLoadListener;
import com.zenrivo.imark.FilterLoadTask;
import com.zenrivo.imark.GpuFilter;
import com.zenrivo.imark.IApplication;
import com.zenrivo.imark.R;
import com.zenrivo.imark.bean.PhotoBean;
import com.zenrivo.imark.bean.PhotoDataS;
import com.zenrivo.imark.utilf.GPUImageFilterTools;
import com.zenrivo.imark.utilf.GPUImageView;
import com.zenrivo.imark.widget.HorizontalListView;
import com.zenrivo.imark.widget.VerticalSeekBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("ClickableViewAccessibility")
public class FilterActivity extends SherlockFragmentActivity implements View.OnClickListener,FilterLoadListener,FilterApplyListener {

	private Context context;
	private ActionBar actionBar;
	
	private GPUImageView photoView;
	private PhotoBean photoBean;
	private PhotoDataS photoData;
	
	private RelativeLayout imageLayout;
	private RelativeLayout mainLayout;
	private LinearLayout seekBarLayout;

	private FilterAdapter filterAdapter;
	private ArrayList<FilterItem> filterItems;
	private HorizontalListView filterList;

	private VerticalSeekBar alphaSeekBar;
	private TextView alphaText;
	
	private ViewTreeObserver viewTreeObserver;
	private GestureDetector gestureDetector;
	private View touchView;

	// 调整模板模块的尺寸问题
	private int layoutWidth = 0;
	/**
	 * Row height in pixels handed to FilterAdapter; it stays 0 unless less than 178 dp remain
	 * under the square image (see onPreDraw).
	 */
	private int itemHeight = 0;
	/**
	 * Nothing here assigns this, so it stays null; it is what photoView.setImage receives when the
	 * photo is dropped.
	 */
	private Bitmap emptyBitmap = null;
	
	private GpuFilter currentFilter;
	private ProgressDialog progressDialog;
	private ApplyFilterTask applyFilterTask;
	/**
	 * Set by openMarkActivity and cleared in onStart, so onStop resets the filters only when the
	 * stop came from opening MarkActivity.
	 */
	private boolean needsRebuild = false;  // handler whether need to rebuild when press back on mark activity;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5005: // select item
				filterAdapter.setSelectedIndex(msg.arg1);
				break;
			case 5007: // next filter
				// The bounds checks keep flings at either end of the list from moving past the
				// first or last filter.
				if (filterAdapter.selectedIndex < filterItems.size()-1) {
					selectFilter(filterAdapter.selectedIndex + 1);
				}
				break;
			case 5008: // previous filter
				if (filterAdapter.selectedIndex > 0) {
					selectFilter(filterAdapter.selectedIndex - 1);
				}
				break;
			case 5009: // update seek bar progress
				alphaSeekBar.setProgressAndThumb(msg.arg1);
				break;
			}
		}
	};

	protected final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		// Returning true from onDown lets the detector keep following the gesture so it can report
		// a fling later.
		public boolean onDown(MotionEvent e) {
			return true;
		}

		public boolean onDoubleTap(MotionEvent e) {
			return false;
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
			// A fling counts only if it is fast and mostly horizontal. For example, vx = -600, vy
			// = 300 passes (600 ≥ 400 and 600 ≥ 345) and goes to the next filter. By contrast, vx
			// = 500, vy = 450 fails because 500 < 517.5.
			if (Math.abs(velocityX) >= 400
					&& Math.abs(velocityX) >= 1.15 * Math.abs(velocityY)) {
				// A rightward fling steps back to the previous filter, and a leftward fling steps
				// forward.
				if (velocityX > 0) {
					handler.sendEmptyMessage(5008);
				} else {
					handler.sendEmptyMessage(5007);
				}
				return true;
			} else {
				return false;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IApplication.activityManager.addActivity(this);
		if (IApplication.fullScreen) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.activity_filter);
		context = this;
		// getExtras() must not be null: the launching intent has to carry a Serializable
		// PhotoDataS under "edit_photo_data".
		photoData = (PhotoDataS) getIntent().getExtras().getSerializable(
				"edit_photo_data");
		gestureDetector = new GestureDetector(this, gestureListener);
		bindViews();
		setupActionBar();
		setupListeners();		
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("filterAct");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("filterAct");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// This runs on every start, but loadPhoto only acts when filterItems is null, which means
		// on the first start or after onStop's reset.
		needsRebuild = false;
		loadPhoto();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(needsRebuild){
			needsRebuild = false;
			resetFilters();
		}
	}
	
	@Override
	protected void onDestroy() {
		resetFilters();
		// photoView is switched to emptyBitmap before photoBean.recycle(), so the view moves off
		// the photo before the photo is recycled.
		photoView.releaseRendered();
		photoView.setImage(emptyBitmap);
		photoBean.recycle();
		photoBean = null;
		IApplication.activityManager.removeActivity(this);
		super.onDestroy();
	}

	private void loadPhoto(){
		if (photoData != null && !TextUtils.isEmpty(photoData.getPhotoPath()) && filterItems == null) {
			// Any earlier filter choice on photoData is cleared because the filter list is rebuilt
			// from scratch; the crop rectangle comes from photoData's rect fields.
			photoData.setFilterType(null);
			photoBean = new PhotoBean();
			photoBean.setPhotoPath(photoData.getPhotoPath());
			photoBean.setRectF(new RectF(photoData.rectLeft, photoData.rectTop, photoData.rectRight,photoData.rectBottom));
			filterItems = new ArrayList<FilterItem>();
			// filterItems must exist before the task starts, because the task fills that same list
			// and reports back through this activity as its FilterLoadListener.
			new FilterLoadTask(context, photoBean, filterItems, this).execute();
			filterList.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Reset the photo, the filter list and the seek bar, and release the loaded filter items.
	 */
	private void resetFilters(){
		// reset origin views
		filterList.setVisibility(View.INVISIBLE);
		seekBarLayout.setVisibility(View.GONE);
		
		// photo
		photoView.releaseRendered();
		photoView.setImage(emptyBitmap);
		
		// seek bar
		seekBarLayout.setVisibility(View.GONE);
		
		// list
		if(filterAdapter != null){
			filterAdapter.setItems(null);
			filterAdapter.notifyDataSetChanged();
		}
		// With the adapter dropped, the photo takes no gestures until onFiltersLoaded builds a new
		// one and sets the touch listener again.
		filterAdapter = null;	
		touchView.setOnTouchListener(null);
		// bean
		if(filterItems!=null){
			// Each item is released before the list is cleared. Setting filterItems to null
			// afterwards is what lets loadPhoto rebuild the list on the next start.
			for(FilterItem item : filterItems){
				item.release();
			}
			filterItems.clear();
		}
		filterItems = null;
	}
	
	private void bindViews(){
		photoView = (GPUImageView) findViewById(R.id.img_photo);
		mainLayout = (RelativeLayout) findViewById(R.id.rl_main);
		imageLayout = (RelativeLayout) findViewById(R.id.rl_img);
		seekBarLayout = (LinearLayout) findViewById(R.id.seekbar_ll);
		alphaSeekBar = (VerticalSeekBar) findViewById(R.id.alpha_seek);
		alphaText = (TextView) findViewById(R.id.alpha_tv);
		filterList = (HorizontalListView) findViewById(R.id.lv_filter);
		touchView = findViewById(R.id.v_touch);
	}

	private void setupActionBar() {
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(R.string.actionbar_title_add_filter);
	}

	private void setupListeners() {
		filterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Tapping the row that is already selected does nothing, so the GPU filter is not
				// rebuilt.
				if (filterAdapter.selectedIndex != position) {
					selectFilter(position);
				}
			}
		});

		alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The bar sets the strength of the shown filter and of the selected item, which
				// applyFilter hands on. The label shows the raw progress; for example, 40 gives "40%".
				currentFilter.alphaProgress = progress;
				filterItems.get(filterAdapter.selectedIndex).setAlpha(progress);
				alphaText.setText(progress + "%");
				photoView.requestRender();
			}
		});
		
		viewTreeObserver = mainLayout.getViewTreeObserver();
		viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// This runs before every draw but does the sizing only while layoutWidth is 0,
				// which means once the first non-zero measurement arrives. The image area becomes
				// a square as wide as the main layout, and restHeight is the pixel height left
				// below it.
				if (layoutWidth == 0) {
					float layoutHeight = mainLayout.getMeasuredHeight();
					layoutWidth = mainLayout.getMeasuredWidth();
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageLayout.getLayoutParams();
					layoutParams.height = layoutWidth;
					layoutParams.width = layoutWidth;
					imageLayout.setLayoutParams(layoutParams);
					float restHeight = layoutHeight - layoutWidth;
					// 剩余高度
					float restHeightDp = IApplication.pxToDp(restHeight);
					// If less than 178 dp remain below the square, the list is shrunk to that
					// height and the row height comes from the shortfall shortfallDp = 178 -
					// restHeightDp; otherwise itemHeight stays 0. Example: restHeightDp = 120 dp
					// gives shortfallDp = 58 ≥ 34, so rows are 120 - 53 = 67 dp. restHeightDp = 150
					// gives shortfallDp = 28, so rows are 110 - 28 × 0.5588235 ≈ 94.4 dp. Both
					// formulas give 91 dp at shortfallDp = 34.
					if (restHeightDp < 178) {
						layoutParams = (RelativeLayout.LayoutParams) filterList.getLayoutParams();
						layoutParams.height = (int) restHeight;
						filterList.setLayoutParams(layoutParams);
						// 控制标签高度
						float shortfallDp = 178 - restHeightDp;
						if (shortfallDp >= 34) {
							itemHeight = IApplication.dpToPx(restHeightDp - 53);
						} else {
							itemHeight = IApplication.dpToPx(110 - shortfallDp * 0.5588235F);
						}
					}
				}
				// Returning true lets the pending draw go ahead.
				return true;
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.text_menu, menu);
		// The menu item uses a custom action view, so its clicks reach onClick through this
		// listener rather than onOptionsItemSelected.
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
	
	private void showOriginalImage(){
		photoView.setImage(photoBean.getBitmap());
	}
	
	@Override
	public void onFiltersLoaded() {
		// This assumes the task produced at least one item: the first item's filter becomes the
		// initial GPU filter, and itemHeight from onPreDraw sizes the rows. The touch overlay
		// forwards gestures only from this point, so flings cannot reach the handler before an
		// adapter exists.
		showOriginalImage();
		setGpuFilter(GPUImageFilterTools.createFilterForType(context, filterItems.get(0).getFilterType()));
		filterAdapter = new FilterAdapter(context, filterItems, filterList,itemHeight);
		filterList.setAdapter(filterAdapter);
		touchView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view,
					MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
	}

	@Override
	public void onFiltersLoadFailed() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_text_id:
			// This applies whichever row the adapter has selected; before onFiltersLoaded has run
			// there is none and the tap does nothing.
			if (filterAdapter != null) {
				applyFilter(filterAdapter.selectedIndex);
			}
			break;
		}
	}
	
	/**
	 * Apply filter.
	 */
	private void applyFilter(int position){
		// The filter type and alpha are written into photoData because that object is what
		// openMarkActivity passes on. The dialog opened here is dismissed either by
		// openMarkActivity after onFilterApplied or by onFilterApplyFailed.
		HashMap<String,String> map = new HashMap<String, String>();
		map.put("applyFilter", filterItems.get(position).getName());
		MobclickAgent.onEvent(context, "filter", map);
		photoData.setFilterType(filterItems.get(position).getFilterType());
		photoData.setFilterAlpha(filterItems.get(position).getAlpha());
		String tipString = context.getString(R.string.tip_photo_filter);
		progressDialog = ProgressDialog.show(context, "", tipString);
		applyFilterTask = new ApplyFilterTask(context, photoBean, filterItems.get(position).getFilterType(), this);
		applyFilterTask.execute();
	}

	private void openMarkActivity() {
		// Setting needsRebuild before starting MarkActivity makes the following onStop release the
		// filters and the next onStart reload them.
		needsRebuild = true;
		progressDialog.dismiss();
		Intent intent = new Intent(context, MarkActivity.class);
		intent.putExtra("edit_photo_data", photoData);
		startActivity(intent);
	}

	/**
	 * Choose another filter.
	 */
	private void selectFilter(int position) {
		// For an adjustable filter, alphaProgress reaches the seek bar through a 5009 message
		// rather than directly; a non-adjustable filter hides the seek bar instead.
		filterAdapter.setSelectedIndex(position);
		GpuFilter filter = GPUImageFilterTools.createFilterForType(context,
				filterItems.get(position).getFilterType());
		setGpuFilter(filter);
		photoView.requestRender();
		if (filter.adjustable) {
			seekBarLayout.setVisibility(View.VISIBLE);
			int curProgress = filter.alphaProgress;
			Message.obtain(handler,5009, curProgress, 0).sendToTarget();
		} else {
			seekBarLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Set image filter if its class differs from the current one.
	 */
	private void setGpuFilter(GpuFilter filter){
		// Null filters are ignored. A filter of the same class as the current one is not
		// installed, so the existing instance stays on the view.
		if(filter!=null){
			if(currentFilter == null || (filter != null && !currentFilter.getClass().equals(filter.getClass()))){
				currentFilter = filter;
				photoView.setFilter(currentFilter);
			}
		}
	}
	
	@Override
	public void onFilterApplied() {
		// The task reference is cleared in both outcomes, so a finished task is not kept.
		applyFilterTask = null;
		openMarkActivity();
	}
	
	@Override
	public void onFilterApplyFailed() {
		applyFilterTask = null;
		progressDialog.dismiss();
	}
}
