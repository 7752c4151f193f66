/*
 * Persists a string list as JSON in a private app file. loadAndTrim reads the file in the
 * background and merges it with any earlier edits, addRecord and promoteRecord reorder the list in
 * memory, and save writes a snapshot back. Completion of a load is reported through the single
 * LoadListener via the main handler.
 */
package com.zenrivo.imark;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zenrivo.imark.utility.ListData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * A most-recent-first string list kept as JSON in app-private storage. Load and save run on the
 * work handler, while edits happen on the caller's thread; edits, the load's swap and the save's
 * serialisation hold this object's lock.
 */
class JsonListFile {

	private ListData data = null;
	private String fileName = null;
	private LoadListener listener = null;

	public interface LoadListener{
		void onLoaded();
	}

	JsonListFile(String file){
		fileName = file;
	}
	
	public void setLoadListener(LoadListener listener){
		this.listener = listener;
	}
	
	public void clearListener(){
		this.listener = null;
	}

	public void loadAndTrim(final int size) {
		MainHandler.getWorkHandler().post(new Runnable() {
			@Override
			public void run() {
				ListData loaded;
				// The whole file is read into a buffer sized by available(). Any failure,
				// including a missing file or bad JSON, yields an empty ListData.
				try {
					FileInputStream fis = IApplication.instance.openFileInput(fileName);
					int length = fis.available();
					byte[] buffer = new byte[length];
					fis.read(buffer);
					fis.close();

					loaded = JSON.parseObject(buffer, ListData.class);
				} catch (Exception e) {
					loaded = new ListData();
				}
				synchronized (JsonListFile.this) {
					// Records added before the file was read stay in front of the stored ones.
					ListData added = data;
					data = loaded;
					if (data.getStringList() == null) {
						data.setStringList(new ArrayList<String>());
					}
					// Example: stored [a, b, c], records added before the load [c, d], size 3.
					// Removing the added ones leaves [a, b], prepending gives [c, d, a, b], and
					// the trim below cuts it to [c, d, a].
					if (added != null) {
						data.getStringList().removeAll(added.getStringList());
						data.getStringList().addAll(0, added.getStringList());
					}
					// The stored size is what later addRecord calls trim against; the loop drops
					// entries from the tail until at most size remain.
					data.setCacheSize(size);
					if(data.getStringList()!=null&&data.getStringList().size()>size){
						while (data.getStringList().size() > size) {
							data.getStringList().remove(size);
						}
					}
				}
				notifyLoaded();
			}
		});
	}

	public synchronized void addRecord(String record) {
		if (data == null) {
			data = new ListData();
			data.setStringList(new ArrayList<String>());
		}
		if (data.getStringList().contains(record)) {
			data.getStringList().remove(record);
			data.getStringList().add(0,record);
		} else {
			data.getStringList().add(0,record);
		}

		// Only the one element at index cacheSize goes per call, which holds the list at its limit
		// as long as it was within the limit before.
		if (data.getStringList().size() > data.getCacheSize()) {
			data.getStringList().remove(data.getCacheSize());
		}

	}

	public synchronized void promoteRecord(int index) {
		if (data == null || index >= data.getStringList().size())
			return;
		String record = data.getStringList().remove(index);
		data.getStringList().add(0, record);
	}

	public ArrayList<String> getRecords() {
		return data == null ? null : (ArrayList<String>) data.getStringList();
	}

	public void save() {
		if (data == null)
			return;
		MainHandler.getWorkHandler().post(new Runnable() {
			@Override
			public void run() {
				try {
					File oldFile = new File(IApplication.instance.getFilesDir(),
							fileName);
					if (oldFile.exists()) {
						oldFile.delete();
					}
					FileOutputStream fos = IApplication.instance.openFileOutput(
							fileName, Context.MODE_PRIVATE);
					String str;
					// The JSON is produced under the lock when the task runs, so it includes edits
					// made after save was called; any write error is swallowed by the catch.
					synchronized (JsonListFile.this) {
						str = JSON.toJSONString(data);
					}
					fos.write(str.getBytes());
					fos.flush();
					fos.close();
				} catch (Exception e) {
				}
			}
		});

	}
	
	private void notifyLoaded(){
		MainHandler.getMainHandler().post(new Runnable() {
			
			@Override
			public void run() {
				// The listener is read when the posted task runs, so clearListener called before
				// then suppresses the callback.
				if(listener!=null){
					listener.onLoaded();
				}
			}
		});
	}
}
