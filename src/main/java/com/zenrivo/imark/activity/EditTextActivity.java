/*
 * Lets the user type a line of text, or pick one from saved text history, and returns it to the
 * calling activity. onCreate loads the history strings from the shared text history into
 * suggestions, wraps them in a HistoryAdapter and wires the clear, submit and list-click handlers.
 * A chosen or typed non-empty string goes back with result code 1 under the extra key
 * "text_intent_key". The home button and the Back key instead return RESULT_CANCELED. History
 * changes made while open (putting first on submit, removing on reuse) go to that history,
 * and onDestroy saves it.
 */
package com.zenrivo.imark.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.zenrivo.imark.AppResourceManager;
import com.zenrivo.imark.HistoryAdapter;
import com.zenrivo.imark.HistoryItem;
import com.zenrivo.imark.IApplication;
import com.zenrivo.imark.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Edit text for mark activity
 * 
 */
public class EditTextActivity extends SherlockFragmentActivity implements View.OnClickListener{

	private Context context;
	private ActionBar actionBar;
	private ImageView deleteButton;
	private ImageView submitButton;
	private EditText inputEdit;
	
	private ListView historyList;
	private ArrayList<HistoryItem> suggestions;
	private HistoryAdapter adapter;
	
	private ProgressDialog locationDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here: context must be set before loadHistory asks AppResourceManager for
		// the history, loadHistory must fill suggestions before setupList hands them to the adapter,
		// and bindViews must run before setupList attaches listeners to the views.
		super.onCreate(savedInstanceState);
		IApplication.activityManager.addActivity(this);
		setContentView(R.layout.activity_location_edit);
		context = this;
		setupActionBar();
		loadHistory();
		bindViews();
		setupList();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("editTextAct");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("editTextAct");
		MobclickAgent.onResume(this);
	}
	
	private void bindViews(){
		submitButton = (ImageView) findViewById(R.id.submit_btn);
		inputEdit = (EditText) findViewById(R.id.edit_input);
		deleteButton = (ImageView) findViewById(R.id.delete_text_btn);
		historyList = (ListView) findViewById(R.id.lv_history);
	}
	
	private void setupList(){
		// The adapter shares the same suggestions list that onItemClick indexes by position, so
		// list rows and positions line up one to one.
		adapter = new HistoryAdapter(context,suggestions);
		historyList.setAdapter(adapter);
		deleteButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		inputEdit.requestFocus();
		historyList.setOnItemClickListener(itemClickListener);
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Type 4 rows only raise a progress dialog and leave the activity open. Every other
			// row returns its text. A type 3 row is first removed from history by the index it had
			// at load time; for example, picking the third history entry removes index 2. Then, if
			// its text is non-empty, the text is returned and the activity finishes.
			HistoryItem item = suggestions.get(position);
			// type 4: location item, type 3: text history item
			if(item.getType() == 4){
				String tipString = context.getString(R.string.getting_location);
				locationDialog = ProgressDialog.show(context, "", tipString);
				locationDialog.show();
			}else{
				if(item.getType() == 3){
					// remove it from editext histroy.
					AppResourceManager.getInstance(context).getTextHistory().getRecords().remove(item.getIndex());
				}
				if(!TextUtils.isEmpty(item.getText())){
					Intent data = new Intent();
					data.putExtra("text_intent_key", item.getText());
					setResult(1, data);
					finish();
				}
			}
			
		}
	};
	
	
	/**
	 * Load suggestions from the saved text history.
	 */
	private void loadHistory(){
		// Each history string becomes a type 3 item whose index is its position in the history
		// list, which onItemClick later uses to remove it; an empty history gives an empty
		// suggestion list.
		suggestions = new ArrayList<HistoryItem>();
		ArrayList<String> history  = AppResourceManager.getInstance(context).getTextHistory().getRecords();
		int length = history.size();
		for(int i = 0;i < length;i ++ ){
			HistoryItem item = new HistoryItem();
			item.setText(history.get(i));
			item.setType(3);
			item.setIndex(i);
			suggestions.add(item);
		}
	}
	
	private void setupActionBar(){
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(R.string.actionbar_title_add_text);
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Up navigation reports RESULT_CANCELED so the caller gets no text; the item still falls
		// through to super.
		case android.R.id.home: 
			setResult(RESULT_CANCELED);
			finish();
			break;
		
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}
		
	@Override
	public void onClick(View v){
		switch(v.getId()){
		case R.id.delete_text_btn:
			inputEdit.setText("");
			break;
		case R.id.submit_btn:
			submitText();
			break;
		default:
			break;
		}
	}

	private void submitText(){
		// Empty input is ignored and the activity stays open. Otherwise the text goes to the front
		// of the history before being returned with result code 1.
		String text = inputEdit.getText().toString();
		if(!TextUtils.isEmpty(text)){
			AppResourceManager.getInstance(context).getTextHistory().addRecord(text);
			Intent data = new Intent();
			data.putExtra("text_intent_key",text);
			setResult(1, data);
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Saving once here covers both submitted text and removed reused items from this visit.
		AppResourceManager.getInstance(context).getTextHistory().save();
		IApplication.activityManager.removeActivity(this);
		super.onDestroy();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down half of Back is handled, so one press finishes once; the event is
		// still passed on to super rather than consumed.
		if((event.getKeyCode()==KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)){
			setResult(RESULT_CANCELED);
			finish();
		}
		return super.dispatchKeyEvent(event);
	}
}
