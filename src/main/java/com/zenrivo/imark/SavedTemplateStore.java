/*
 * Keeps the downloaded shop templates in memory, both as a list and as an id-to-name map, and
 * mirrors them into the TemplateDbHelper table. Each table row holds the template id and its JSON
 * text encoded in Base64. Adding and removing change the in-memory collections at once on the
 * calling thread, then post the database write or delete to the work handler. loadTemplates
 * rebuilds both collections from every row on an AsyncTask background thread, then calls the
 * listener on the main thread.
 */
package com.zenrivo.imark;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.zenrivo.imark.shop.data.ShopTemplateData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 保存的模板
 * 
 */
public class SavedTemplateStore {

	/** 插入模板的SQL语句 */
	private static final String INSERT_SQL = "insert into %s(%s,%s) values(?,?)";

	/** 按模板ID查找的条件 */
	private static final String WHERE_TPID = "%s=?";

	/**
	 * 初始化结束后回调
	 * 
	 */
	public interface InitFinishedListener {
		/**
		 * 回调
		 */
		void initFinhished();
	}

	/**
	 * ID到模板名的对应关系
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, String> idToName = new HashMap<Integer, String>();
	/**
	 * 模板列表
	 */
	private ArrayList<ShopTemplateData> templates = new ArrayList<ShopTemplateData>();

	/** 读取线程 */
	private LoadSavedTemplatesTask loadTask = null;

	/** 初始化结束后回调 */
	private InitFinishedListener listener = null;

	/**
	 * 构造
	 * 
	 * @param listener
	 *            初始化结束后回调
	 */
	public SavedTemplateStore(InitFinishedListener listener) {
		this.listener = listener;
	}

	/**
	 * 获取模板列表
	 * 
	 * @return 模板列表
	 */
	public ArrayList<ShopTemplateData> getTemplates() {
		return templates;
	}

	/**
	 * 获取ID到模板名的对应关系
	 * 
	 * @return ID到模板名的对应关系
	 */
	public HashMap<Integer, String> getIdToName() {
		return idToName;
	}

	/**
	 * 读取已经保存的模板
	 */
	public void loadTemplates() {
		// While a load is already running this call does nothing. onLoadFinished clears loadTask
		// so that a later call can start a fresh load.
		if (loadTask == null) {
			loadTask = new LoadSavedTemplatesTask();
			loadTask.execute();
		}
	}

	/**
	 * 添加一个模板
	 * 
	 * @param template
	 *            水印模板
	 */
	public void addTemplate(final ShopTemplateData template) {
		templates.add(template);
		// The id must parse as an int. If it does not, parseInt throws after the template is
		// already in the list but before the map entry and the database write.
		idToName.put(Integer.parseInt(template.getId()), template.getName());
		MainHandler.getWorkHandler().post(new Runnable() {

			@Override
			public void run() {
				SQLiteDatabase database = TemplateDbHelper.getInstance(null)
						.getWritableDatabase();

				// If serialization fails, no row is written, but the in-memory list and map still
				// hold the template.
				String data = "";
				try {
					data = JSON.toJSONString(template);
					data = Base64.encodeToString(data.getBytes(),
							Base64.DEFAULT);

				} catch (Exception e) {
					database.close();
					return;
				}

				String sql = String.format(INSERT_SQL, TemplateDbHelper.TABLE_NAME,
						TemplateDbHelper.COLUMN_TPID, TemplateDbHelper.COLUMN_DATA);
				// The table has no key, so adding an id that is already stored inserts a second
				// row.
				database.execSQL(sql, new Object[] { template.getId(), data });
				database.close();
			}
		});

	}

	/**
	 * 删除一个模板
	 * 
	 * @param index
	 *            模板下标
	 */
	public void removeTemplateAt(int index) {

		// An index outside the list throws before anything else changes.
		final String tpid = templates.remove(index).getId();
		idToName.remove(Integer.valueOf(tpid));

		MainHandler.getWorkHandler().post(new Runnable() {

			@Override
			public void run() {
				SQLiteDatabase database = TemplateDbHelper.getInstance(null)
						.getWritableDatabase();

				database.delete(TemplateDbHelper.TABLE_NAME,
						String.format(WHERE_TPID, TemplateDbHelper.COLUMN_TPID),
						new String[] { tpid });
				database.close();
			}
		});
	}

	/**
	 * 删除一个模板
	 * 
	 * @param item
	 *            模板
	 */
	public void removeTemplate(ShopTemplateData item) {
		final String tpid = item.getId();

		// Only the first template with that id leaves the list, and the break right after the
		// removal stops the loop from reading the list after it changed. The map entry and every
		// row with that id are deleted even when no list entry matched.
		for (ShopTemplateData temp : templates) {
			if (temp.getId().equals(tpid)) {
				templates.remove(temp);
				break;
			}
		}
		idToName.remove(Integer.valueOf(tpid));
		MainHandler.getWorkHandler().post(new Runnable() {

			@Override
			public void run() {
				SQLiteDatabase database = TemplateDbHelper.getInstance(null)
						.getWritableDatabase();

				database.delete(TemplateDbHelper.TABLE_NAME,
						String.format(WHERE_TPID, TemplateDbHelper.COLUMN_TPID),
						new String[] { tpid });
				database.close();
			}
		});
	}

	/**
	 * 
	 * 读取模板线程
	 * 
	 */
	class LoadSavedTemplatesTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			return loadFromDatabase();
		}

		/**
		 * 读取数据
		 * 
		 * @return 无意义
		 */
		protected Void loadFromDatabase() {
			idToName.clear();
			templates.clear();

			SQLiteDatabase database = TemplateDbHelper.getInstance(null)
					.getReadableDatabase();
			String sql = String.format("select * from %s", TemplateDbHelper.TABLE_NAME);
			Cursor cursor = database.rawQuery(sql, null);
			// On an empty table moveToFirst fails and isAfterLast is already true, so the loop
			// body never runs and both collections stay empty.
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
					.moveToNext()) {
				// Column 0 is tpid and column 1 is data, following the order of the create
				// statement in TemplateDbHelper.
				int id = cursor.getInt(0);

				ShopTemplateData shopTemplate = null;
				try {
					String template = cursor.getString(1);
					byte[] bytes = Base64.decode(template, Base64.DEFAULT);
					template = new String(bytes);
					shopTemplate = JSON.parseObject(template,
							ShopTemplateData.class);

				} catch (Exception e) {
					// A row that fails Base64 decoding or JSON parsing is skipped and stays in the
					// table.
					continue;
				}

				idToName.put(id, shopTemplate.getName());
				templates.add(shopTemplate);

			}
			cursor.close();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			onLoadFinished(result);
		}

		/**
		 * 读取结束
		 * 
		 * @param result
		 *            无意义
		 */
		protected void onLoadFinished(Void result) {
			// loadTask is cleared before the listener runs, so the listener may call loadTemplates
			// again.
			loadTask = null;
			if (listener != null) {
				listener.initFinhished();
			}
		}

	}
}
