/*
 * Keeps the template catalogue and its category list in one lazily created singleton. startInit
 * starts an AsyncTask that reads the bundled asset templates (filtered by language, with a blank
 * entry at index 0) and the downloaded ones, while SavedTemplateStore loads its saved shop
 * records. wInitCount starts at 2, so whichever of the two loaders finishes last calls
 * notifyInitFinished. That merges the downloads into both lists and posts initFinished to every
 * callback on the main handler. After that, addDownloadTemplate and delDownloadTemplate update the
 * lists and post dataChange events.
 */
package com.zenrivo.imark.edit.template;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zenrivo.imark.IApplication;
import com.zenrivo.imark.MainHandler;
import com.zenrivo.imark.R;
import com.zenrivo.imark.ClassifyItem;
import com.zenrivo.imark.SavedTemplateStore;
import com.zenrivo.imark.TemplateFileHelper;
import com.zenrivo.imark.shop.data.ShopTemplateData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

public class TemplateData implements SavedTemplateStore.InitFinishedListener {

	/**
	 * Values of initState: NONE until startInit, INITTING while loading, INITSUCCESS once
	 * notifyInitFinished runs; nothing sets it back, so loading happens at most once per instance.
	 */
	public static final int NONE = 0;
	public static final int INITTING = 1;
	public static final int INITSUCCESS = 2;

	private static final String KTMPL_ASSETFOLDER = "template";
	/**
	 * Computed when the class loads, so IApplication.instance must already exist by then.
	 */
	private static final String KTMPL_FILEFOLER = IApplication.instance.getFilesDir()
			.getAbsolutePath() + "/" + KTMPL_ASSETFOLDER + "/";
	private static final String KFILE_DES = "des";

	private static int KTMPL_READBUFLENGTH = 4096;
	private static TemplateData wTemplateData = null;
	private ArrayList<TemplateDataCallback> wCallbackList = new ArrayList<TemplateData.TemplateDataCallback>();
	private ArrayList<WMTemplate> wTplList = null;
	/**
	 * Staging list for parsed downloaded templates; addDownloadedTP clears it and sets it to null
	 * after merging, and addTemplatesForShow creates a new one when needed.
	 */
	private ArrayList<WMTemplate> wDownloadedTplList = new ArrayList<WMTemplate>();
	private ArrayList<ClassifyItem> wClassisList = null;
	private ScanLocalTemplate wScanTemplate = null;
	private Context wContext = IApplication.instance;
	/**
	 * One count for the asset and file scan and one for SavedTemplateStore; each decrements it
	 * when done, and the one that reaches 0 calls notifyInitFinished.
	 */
	private int wInitCount = 2;
	private int initState = NONE; // 初始化状态

	public interface TemplateDataCallback {
		void initFinished();

		void dataChange(int state, int tag);
	}

	private TemplateData() {

	}

	public static TemplateData instance() {
		if (wTemplateData == null) {
			wTemplateData = new TemplateData();

		}

		return wTemplateData;
	}

	/**
	 * Null until the background scan has run initSystemClassis.
	 */
	public ArrayList<ClassifyItem> getwClassisList() {
		return wClassisList;
	}

	/**
	 * There is no duplicate check: a callback added twice hears each event twice, and
	 * dequeueListener removes only its first occurrence.
	 */
	public void enqueueListener(TemplateDataCallback iInitFinished) {
		wCallbackList.add(iInitFinished);
	}

	public void dequeueListener(TemplateDataCallback iInitFinished) {
		wCallbackList.remove(iInitFinished);
	}

	private void notifyInitFinished() {
		// Downloads are merged before the state becomes INITSUCCESS, so add and delete requests
		// that test for it work on a list that already holds the startup downloads.
		addDownloadedTP(wTplList);
		this.initState = INITSUCCESS;
		MainHandler.getMainHandler().post(new Runnable() {

			@Override
			public void run() {
				// The list is walked with a fail-fast iterator, so a callback must not add or
				// remove listeners from inside initFinished.
				for (Iterator iterator = wCallbackList.iterator(); iterator
						.hasNext();) {
					TemplateDataCallback iFinished = (TemplateDataCallback) iterator
							.next();
					iFinished.initFinished();
				}

			}
		});

	}

	public static final int DATA_CHANGE_ADD = 0;
	public static final int DATA_CHANGE_DELETE = 1;

	/**
	 * 新添加模板完成
	 */
	private void notifyInitAddNewTemplate(final int newTag) {

		// Posting puts every dataChange call on the main thread, after the caller has already
		// updated wTplList and wClassisList.
		MainHandler.getMainHandler().post(new Runnable() {

			@Override
			public void run() {
				for (Iterator iterator = wCallbackList.iterator(); iterator
						.hasNext();) {
					TemplateDataCallback iFinished = (TemplateDataCallback) iterator
							.next();
					iFinished.dataChange(DATA_CHANGE_ADD, newTag);
				}

			}
		});
	}

	/**
	 * 删除新加模板完成
	 */
	private void notifyInitDeleteNewTemplate(final int newTag) {

		MainHandler.getMainHandler().post(new Runnable() {

			@Override
			public void run() {
				for (Iterator iterator = wCallbackList.iterator(); iterator
						.hasNext();) {
					TemplateDataCallback iFinished = (TemplateDataCallback) iterator
							.next();
					iFinished.dataChange(DATA_CHANGE_DELETE, newTag);
				}

			}
		});
	}

	public void startInit(int language) {
		// Later calls return at once, so the language given first fixes which asset templates are
		// kept.
		if (initState == INITTING || initState == INITSUCCESS) {
			return;
		}

		initState = INITTING;

		if (wScanTemplate == null) {
			wScanTemplate = new ScanLocalTemplate();
		}
		wScanTemplate.execute(language, null, null);
		// Runs alongside the scan; the store reports back through initFinhished, which uses up the
		// second of the two counts in wInitCount.
		wTemplateTagInfo.loadTemplates();
	}

	public void addDownloadTemplate(ShopTemplateData data) {
		// The store records the download every time; the shown lists change only once init has
		// succeeded.
		wTemplateTagInfo.addTemplate(data);

		if (initState == INITSUCCESS) {
			// The id must be a decimal int, e.g. "12" gives tag 12; otherwise parseInt throws
			// NumberFormatException after the store has already been updated.
			int newTag = Integer.parseInt(data.getId());
			addTemplatesForShow(data);
			notifyInitAddNewTemplate(newTag);
		}
	}

	public void delDownloadTemplate(ShopTemplateData data) {
		// Works like addDownloadTemplate: the store is updated first, and the shown lists and a
		// DATA_CHANGE_DELETE event follow only after init has succeeded.
		wTemplateTagInfo.removeTemplate(data);

		if (initState == INITSUCCESS) {
			int newTag = Integer.parseInt(data.getId());
			deleteTemplatesForShow(newTag);
			notifyInitDeleteNewTemplate(newTag);
		}
	}

	public ArrayList<WMTemplate> templateList() {
		return wTplList;
	}

	/**
	 * 异步扫描模板
	 * 
	 */
	class ScanLocalTemplate extends
			AsyncTask<Integer, Void, ArrayList<WMTemplate>> {

		@Override
		protected ArrayList<WMTemplate> doInBackground(Integer... params) {
			AssetManager asset = wContext.getAssets();
			ArrayList<WMTemplate> _list = new ArrayList<WMTemplate>();
			try {
				String[] tmpNames = asset.list(KTMPL_ASSETFOLDER);

				for (String tmpName : tmpNames) {
					// Every asset subfolder needs a des file; if one cannot be opened, the
					// exception skips the rest of the scan, including the blank entry and the
					// categories.
					InputStream inputStream = asset.open(KTMPL_ASSETFOLDER
							+ "/" + tmpName + "/" + KFILE_DES);

					if (tmpName.compareTo("dazhe") == 0) {
						Log.e("", "");
					}
					Log.e("name", tmpName);

					WMTemplate tpl = parseTemplateFile(inputStream);

					// A template is kept when its language is 0 or equals params[0]; with language
					// 2, templates marked 0 or 2 pass and those marked 1 are dropped.
					if (tpl != null
							&& (tpl.getLanguage() == 0 || tpl.getLanguage() == params[0])) {
						tpl.setPath(KTMPL_ASSETFOLDER + "/" + tmpName);
						_list.add(tpl);
					}

					inputStream.close();
				}

				// 添加空模板
				WMTemplate blankTemplate = new WMTemplate();
				// The blank template uses tag KTTAG_KONG and always sits at index 0.
				blankTemplate.setTag(TemplateTag.KTTAG_KONG);
				_list.add(0, blankTemplate);
				initSystemClassis(_list);

				// 取出下载模板列表
				File templateRoot = new File(KTMPL_FILEFOLER);
				// listFiles returns null when the folder is missing; looping over that throws into
				// the catch below, which keeps the asset list and categories but loads no
				// downloads.
				File[] templateFiles = templateRoot.listFiles();
				for (File file : templateFiles) {
					if (file.isDirectory()) {
						// produceTemplates looks one level deeper for des files, so downloaded
						// templates sit at <files folder>/<group>/<entry>/des.
						produceTemplates(file.getAbsolutePath(),
								file.list(), wDownloadedTplList);
					}
				}
				Log.e("", "downloadFile" + wDownloadedTplList + " count = "
						+ wDownloadedTplList.size());

			} catch (Exception e) {

				Log.e("", "error");

			}

			// Even after an exception the partly filled list is returned, so onPostExecute still
			// decrements wInitCount and init can finish.
			return _list;
		}

		@Override
		protected void onPostExecute(ArrayList<WMTemplate> result) {
			wTplList = result;
			wScanTemplate = null;
			wInitCount--;
			if (wInitCount == 0) {
				notifyInitFinished();
			}
		}

	}

	private void initSystemClassis(ArrayList<WMTemplate> tpList) {
		TemplateFileHelper.getTemplateRoot(wContext);

		// Rebuilt on each call in the fixed order LIMIT_TIME, NO_JIECAO, FOOD, ART, X_ALIEN;
		// downloaded categories are later inserted at index 1, right after the first.
		wClassisList = new ArrayList<ClassifyItem>();
		ClassifyItem item = new ClassifyItem();
		item.setName(wContext.getResources().getString(
				R.string.indicator_text0));
		item.setId(TemplateTag.KTTAG_LIMIT_TIME);
		wClassisList.add(item);

		item = new ClassifyItem();
		item.setName(wContext.getResources().getString(
				R.string.indicator_text1));
		item.setId(TemplateTag.KTTAG_NO_JIECAO);
		wClassisList.add(item);

		item = new ClassifyItem();
		item.setName(wContext.getResources().getString(
				R.string.indicator_text2));
		item.setId(TemplateTag.KTTAG_FOOD);
		wClassisList.add(item);

		item = new ClassifyItem();
		item.setName(wContext.getResources().getString(
				R.string.indicator_text3));
		item.setId(TemplateTag.KTTAG_ART);
		wClassisList.add(item);

		item = new ClassifyItem();
		item.setName(wContext.getResources().getString(
				R.string.indicator_text4));
		item.setId(TemplateTag.KTTAG_X_ALIEN);
		wClassisList.add(item);

	}

	public static WMTemplate parseTemplateFile(String fileName) {
		// Null or empty names, unreadable files and JSON that fastjson cannot map all return null.
		if (fileName == null || fileName.length() == 0) {
			return null;
		}

		WMTemplate _result = null;
		File path = new File(fileName);
		try {
			FileInputStream inputStream = new FileInputStream(path);
			byte[] bts = null;
			bts = new byte[inputStream.available()];// 返回字节流的大小进行读取
			inputStream.read(bts);
			inputStream.close();// 关闭流
			_result = JSON.parseObject(bts, WMTemplate.class);

		} catch (Exception e) {
			return null;
		}

		return _result;
	}

	/**
	 * The stream is not closed here, so closing it stays with the caller; any read or parse
	 * failure is logged and null is returned.
	 */
	public static WMTemplate parseTemplateFile(InputStream inputStream) {
		ByteArrayOutputStream bys = new ByteArrayOutputStream(
				KTMPL_READBUFLENGTH);
		WMTemplate _tp = null;

		try {
			byte[] bts = null;

			bts = new byte[inputStream.available()];// 返回字节流的大小进行读取
			inputStream.read(bts);

			bys.write(bts);
			
			_tp = JSON.parseObject(bys.toByteArray(),
					WMTemplate.class);

			bys.close();
		} catch (Exception e) {

			Log.e("", "" + e);

		}

		return _tp;
	}

	private void produceTemplates(String filePath, String[] files,
			ArrayList<WMTemplate> data) {
		if (files == null) {
			return;
		}

		for (String file : files) {
			String tmpName = file;

			InputStream inputStream = null;
			try {
				// For entry X this opens filePath/X/des; entries without that file are skipped,
				// and a parsed template gets the path filePath/X.
				inputStream = new FileInputStream(new File(filePath + "/"
						+ tmpName + "/" + KFILE_DES));
			} catch (FileNotFoundException e) {
				continue;

			}

			WMTemplate tpl = parseTemplateFile(inputStream);
			if (tpl != null) {
				tpl.setPath(filePath + "/" + tmpName);
				data.add(tpl);
			}

			try {
				inputStream.close();
			} catch (IOException e) {
			}
		}
	}

	private SavedTemplateStore wTemplateTagInfo = new SavedTemplateStore(this);

	private void addDownloadedTP(ArrayList<WMTemplate> tpList) {
		// wClassisList must already have been built by initSystemClassis, since each record
		// inserts a category at index 1.
		ArrayList<ShopTemplateData> templates = wTemplateTagInfo.getTemplates();
		// After the blank template and the first five, or at the end of a shorter list.
		int at = Math.min(6, tpList.size());
		for (ShopTemplateData shopTemplateData : templates) {
			int tag = Integer.parseInt(shopTemplateData.getId());
			ClassifyItem item = new ClassifyItem();
			item.setName(shopTemplateData.getName());
			item.setId(tag);
			// Inserting at 1 reverses the record order: for records A then B the list becomes
			// [first, B, A, ...].
			wClassisList.add(1, item);

			if (wDownloadedTplList == null) {
				return;
			}

			int count = wDownloadedTplList.size();
			// Iterating from the end and inserting each match at the same index keeps them in
			// download order. For [a, b], b goes to 6, then a goes to 6, giving a, b.
			for (int i = 1; i <= count; i++) {
				WMTemplate tpl = wDownloadedTplList.get(count - i);
				if (tag == tpl.getTag()) {
					tpList.add(at, tpl);
				}
			}

		}

		// Setting it to null marks the startup downloads as merged; addTemplatesForShow makes a
		// new list for later downloads.
		wDownloadedTplList.clear();
		wDownloadedTplList = null;

	}

	/**
	 * Handles one record after init: the same category insert at index 1 and the same insert point
	 * min(6, size) for its templates, taken from the list addTemplatesForShow has just filled.
	 */
	private void addDownloadedTP(ArrayList<WMTemplate> tpList,
			ShopTemplateData shopTemplateData) {

		int tag = Integer.parseInt(shopTemplateData.getId());
		ClassifyItem item = new ClassifyItem();
		item.setName(shopTemplateData.getName());
		item.setId(tag);
		wClassisList.add(1, item);

		if (wDownloadedTplList == null) {
			return;
		}

		int count = wDownloadedTplList.size();
		int at = Math.min(6, tpList.size());
		for (int i = 1; i <= count; i++) {
			WMTemplate tpl = wDownloadedTplList.get(count - i);
			if (tag == tpl.getTag()) {
				tpList.add(at, tpl);
			}
		}

		wDownloadedTplList.clear();
		wDownloadedTplList = null;

	}

	@Override
	public void initFinhished() {
		// This is SavedTemplateStore's completion callback; it shares wInitCount with
		// onPostExecute, so whichever of the two finishes second triggers notifyInitFinished.
		wInitCount--;
		if (wInitCount == 0) {
			notifyInitFinished();
		}
	}

	private void addTemplatesForShow(ShopTemplateData shopTemplateData) {
		if (wDownloadedTplList == null) {
			wDownloadedTplList = new ArrayList<WMTemplate>();
		}

		int tag = Integer.parseInt(shopTemplateData.getId());

		// Only <template root>/<tag> is rescanned, so just this download's templates reach the
		// staging list.
		File templateRoot = new File(TemplateFileHelper.getTemplateRoot(IApplication.instance) + "/" + tag);
		produceTemplates(templateRoot.getAbsolutePath(), templateRoot.list(),
				wDownloadedTplList);
		addDownloadedTP(wTplList, shopTemplateData);

	}

	private void deleteTemplatesForShow(int tag) {
		// Matches are gathered first and removed afterwards, because removing from wTplList inside
		// its own for-each would throw ConcurrentModificationException.
		ArrayList<WMTemplate> tplList = new ArrayList<WMTemplate>();
		for (WMTemplate tpl : wTplList) {

			if (tag == tpl.getTag()) {
				tplList.add(tpl);
			}
		}

		for (WMTemplate wmTemplate : tplList) {
			wTplList.remove(wmTemplate);
		}

		for (ClassifyItem tpItem : wClassisList) {

			// Only the first category with this id is removed, and the break ends the loop before
			// its iterator can see the change.
			if (tag == tpItem.getId()) {
				wClassisList.remove(tpItem);
				break;
			}
		}

		tplList.clear();

	}

	public SavedTemplateStore getTemplateTagInfo() {
		return wTemplateTagInfo;
	}

	/**
	 * Appends to the caller's list without clearing it, and adds nothing before the scan has set
	 * wTplList. For LIMIT_TIME the result starts with a shop and a blank placeholder, e.g. [SHOP,
	 * KONG, every tag-0 template].
	 */
	public void setArrayListTemplate(ArrayList<WMTemplate> tplList, int tag) {
		if (wTplList != null) {

			if (tag == TemplateTag.KTTAG_LIMIT_TIME) {
				WMTemplate tpl = new WMTemplate();
				tpl.setTag(TemplateTag.KTTAG_SHOP);
				tplList.add(tpl);

				WMTemplate tpl2 = new WMTemplate();
				tpl2.setTag(TemplateTag.KTTAG_KONG);
				tplList.add(tpl2);
			}

			for (WMTemplate wmTemplate : wTplList) {
				if (tag == wmTemplate.getTag()) {
					tplList.add(wmTemplate);
				}
			}

		}
	}

	public int getInitState() {
		return initState;
	}

}
