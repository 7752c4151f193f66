/*
 * Lets the user pick or type a location label and returns it to the caller in the extra
 * "text_intent_key" with result code 1. The list starts with AppResourceManager's current
 * coordinates and city, or a single location-failed row when no city is known, followed by the
 * saved history entries. Tapping the failed row shows a progress dialog and waits up to five
 * seconds for an address from the location provider. A received address becomes the shared city
 * and the list is rebuilt through the handler. Typed input is appended to the history, which is
 * saved in onDestroy.
 */
package com.zenrivo.imark.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.zenrivo.imark.AppResourceManager;
import com.zenrivo.imark.HistoryAdapter;
import com.zenrivo.imark.HistoryItem;
import com.zenrivo.imark.IApplication;
import com.zenrivo.imark.LocationHelper;
import com.zenrivo.imark.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class EditLocationActivity extends SherlockFragmentActivity implements View.OnClickListener, LocationHelper.AddressListener {

	private Context context;
	private ListView historyList;
	private EditText inputEdit;
	private ImageView deleteButton;
	private ImageView submitButton;
	private ActionBar actionBar;

	private ArrayList<HistoryItem> historyItems;
	private HistoryAdapter adapter;
	
	private ProgressDialog progressDialog;
	/**
	 * True when the list was built with a known city; onAddress only acts while this is false.
	 */
	private boolean hasLocation = false;
	/**
	 * Set while a tap on the failed row awaits an address; the timeout message only calls
	 * onAddress while this is still true.
	 */
	private boolean waitingLocation = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IApplication.activityManager.addActivity(this);

		setContentView(R.layout.activity_location_edit);
		context = this;
		
		setupActionBar();
		
		//init data
		buildHistoryItems();

		//ui
		bindViews();
		// setupListView hands historyItems to the adapter, so the list must already have been
		// built above.
		setupListView();
		
		// Registered here and removed in onDestroy; results arrive through onAddress.
		AppResourceManager.getInstance(context).getLocationProvider().addAddressListener(this);
	}


	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("editloactionAct");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("editloactionAct");
		MobclickAgent.onResume(this);
	}

	//bind view
	private void bindViews() {
		submitButton = (ImageView) findViewById(R.id.submit_btn);
		inputEdit = (EditText) findViewById(R.id.edit_input);
		deleteButton = (ImageView) findViewById(R.id.delete_text_btn);
		historyList = (ListView) findViewById(R.id.lv_history);
	}


	//setup list view
	private void setupListView() {
		adapter = new HistoryAdapter(context, historyItems);
		historyList.setAdapter(adapter);
		deleteButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		inputEdit.requestFocus();
		
		historyList.setOnItemClickListener(itemClickListener);
	}
	
	//build history items data
	private void buildHistoryItems(){
		// A fresh list on every call; the handler's rebuild gives this new list to the adapter
		// instead of editing the old one.
		historyItems = new ArrayList<HistoryItem>();
		
		// item types: 2 = current location, 3 = saved history, 4 = location unavailable
		if (TextUtils.isEmpty(AppResourceManager.city)) {			
			hasLocation = false;
			HistoryItem item = new HistoryItem();
			item.setText(getResources().getString(R.string.tip_location_fail));
			item.setType(4);
			historyItems.add(item);
		} else {
			hasLocation = true;
			// With a known city, two type 2 rows are added: coordinates first, then the city.
			HistoryItem item = new HistoryItem();
			item.setText(AppResourceManager.coordinates);
			item.setType(2);
			historyItems.add(item);

			item = new HistoryItem();
			item.setText(AppResourceManager.city);
			item.setType(2);
			historyItems.add(item);
		}

		ArrayList<String> history = AppResourceManager.getInstance(context).getPlaceHistory().getRecords();
		final int SIZE = history.size();
		// Each history row keeps its position in the stored list so promoteRecord can find it later;
		// for example the third saved entry gets index 2.
		for (int index = 0; index < SIZE; index++) {
			HistoryItem item = new HistoryItem();
			item.setText(history.get(index));
			item.setType(3);
			item.setIndex(index);
			historyItems.add(item);
		}
	}


	/**
	 * Set up the action bar.
	 */
	private void setupActionBar() {
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(R.string.actionbar_title_location);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Respond to the action bar's Up/Home button
			case android.R.id.home:
				setResult(RESULT_CANCELED);
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.delete_text_btn:
				inputEdit.setText("");
				break;
			case R.id.submit_btn:
				submitInput();
				break;
		}
	}

	//submit input location
	private void submitInput() {
		String location = inputEdit.getText().toString();

		// Empty input does nothing and the screen stays open; non-empty text goes to the front of
		// the history list.
		if (!TextUtils.isEmpty(location)) {
			AppResourceManager.getInstance(context).getPlaceHistory().addRecord(location);
			Intent it = new Intent();
			it.putExtra("text_intent_key", location);
			setResult(1, it);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Saving here persists entries added by submitInput and usage marks made during this
		// visit.
		AppResourceManager.getInstance(context).getPlaceHistory().save();
		AppResourceManager.getInstance(context).getLocationProvider().removeAddressListener(this);
		// A wait for an address ends with the screen: its timeout is dropped and its dialog closed.
		handler.removeMessages(5010);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		IApplication.activityManager.removeActivity(this);
		super.onDestroy();
	}


	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			setResult(RESULT_CANCELED);
			finish();
		}

		return super.dispatchKeyEvent(event);
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			HistoryItem item = historyItems.get(position);
			// Type 4 means no city is known yet, so instead of returning a value the screen asks
			// for a location and waits.
			if (item.getType() == 4) {
				String strLocation = context
						.getString(R.string.getting_location);

				progressDialog = ProgressDialog.show(context, "", strLocation);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setCancelable(true);
				progressDialog.show();

				// wait for an address, give up after a timeout
				waitingLocation = true;
				// If no address arrives within 5000 ms, message 5010 calls onAddress with an empty
				// string, which shows the failure toast.
				handler.sendEmptyMessageDelayed(5010, 5000);

			} else {
				// Only saved-history rows are marked as used; location rows return their text
				// directly.
				if (item.getType() == 3) {
					AppResourceManager
							.getInstance(context).getPlaceHistory().promoteRecord(item.getIndex());
				}
				// Rows with empty text leave the screen open.
				if(!TextUtils.isEmpty(item.getText())){
					Intent it = new Intent();
					it.putExtra("text_intent_key", item.getText());
					setResult(1, it);
					finish();
				}
			}
		}};
		
		
		// 1000: address received, rebuild the list; 5010: location request timed out
		@SuppressLint("HandlerLeak")
		private Handler handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
					case 1000:{
						// After onAddress has set the city, this rebuild yields the coordinate and
						// city rows instead of the failure row.
						buildHistoryItems();
						adapter.setItems(historyItems);
						adapter.notifyDataSetChanged();
						
						break;
					}
					
					case 5010:{
						if(waitingLocation){
							onAddress("");
						} 
						
						break;
					} 
				}
				
			}
			
		};


	@Override
	public void onAddress(String address) {
		// Cancels the pending timeout so an address that arrives in time is not followed by a
		// failure call.
		handler.removeMessages(5010);
		
		waitingLocation = false;
		// Nothing happens when a location was already known or no dialog was ever opened, so
		// addresses the provider delivers unrequested are ignored.
		if (!hasLocation && progressDialog != null) {
			if (!hasLocation && progressDialog != null
					&& progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}

			if(!hasLocation){
				if (TextUtils.isEmpty(address)) {
					Toast.makeText(context,
							R.string.tip_get_location_fail, Toast.LENGTH_SHORT)
							.show();
				} else {
					// The address is stored as the shared city, and the list rebuild is posted to
					// the handler rather than done inline.
					AppResourceManager.city = address;
					handler.sendEmptyMessage(1000);
				}
			}
		}
	}		
}
