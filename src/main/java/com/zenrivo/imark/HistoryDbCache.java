/*
 * Keeps a recent-records list in the private file "lh.db" through a JsonListFile, and tells
 * registered listeners through the main handler once that file has loaded. setCacheSize starts the
 * background load and trim. addRecord and promoteRecord edit the list in memory and queue a save
 * at once.
 */
package com.zenrivo.imark;

import java.util.ArrayList;

public class HistoryDbCache {
	public interface ChangeListener {
		void onChanged();
	}
	private static final String FILE_NAME = "lh.db";
	private JsonListFile store = new JsonListFile(FILE_NAME);
	private ArrayList<ChangeListener> listeners = new ArrayList<HistoryDbCache.ChangeListener>();

	/**
	 * The load listener is the only caller of notifyChanged, so listeners hear about finished
	 * loads, not about addRecord or promoteRecord.
	 */
	public HistoryDbCache() {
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

	private void notifyChanged() {
		MainHandler.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				for (ChangeListener listener : listeners) {
					listener.onChanged();
				}
			}
		});
	}

}
