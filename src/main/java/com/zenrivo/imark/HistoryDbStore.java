/*
 * Keeps the same kind of list as the recent-records cache, but backed by "wz.db". A JsonListFile
 * holds the list, setCacheSize triggers its background load and trim, edits queue a save at once,
 * and finished loads reach listeners through the main handler.
 */
package com.zenrivo.imark;

import java.util.ArrayList;

public class HistoryDbStore {

	private static final String FILE_NAME = "wz.db";
	private JsonListFile store = new JsonListFile(FILE_NAME);
	public interface ChangeListener{
		void onChanged();
	}
	private ArrayList<ChangeListener> listeners = new ArrayList<ChangeListener>();

	public HistoryDbStore(){
		store.setLoadListener(new JsonListFile.LoadListener() {

			@Override
			public void onLoaded() {
				notifyChanged();
			}
		});
	}

	public void addChangeListener(ChangeListener listener){
		listeners.add(listener);
	}

	public void removeChangeListener(ChangeListener listener){
		listeners.remove(listener);
	}

	public void setCacheSize(int size) {
		store.loadAndTrim(size);
	}
	public void addRecord(String record) {
		store.addRecord(record);
		store.save();
	}
	public void promoteRecord(int index) {
		store.promoteRecord(index);
		store.save();
	}
	public ArrayList<String> getRecords() {
		return store == null ? null : store.getRecords();
	}
	public void save() {
		if (store != null)
			store.save();
	}

	/**
	 * The listener list is walked when the posted task runs, not when it is posted, so a listener
	 * added in between still gets this notification.
	 */
	private void notifyChanged(){
		MainHandler.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				for (ChangeListener listener: listeners) {
					listener.onChanged();
				}
			}
		});
	}

}
