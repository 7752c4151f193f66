/*
 * Opens the app's template database through a single SQLiteOpenHelper at version 1. Its only
 * table, dltp, has the untyped columns tpid and data and no key, and it is created the first time
 * the database is opened.
 */
package com.zenrivo.imark;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TemplateDbHelper extends SQLiteOpenHelper {

	/**
	 * 数据库名
	 */
	private static final String DB_NAME = "YinJi.db";
	/**
	 * 数据库版本
	 */
	private static final int DB_VERSION = 1;
	/**
	 * 表名
	 */
	public static final String TABLE_NAME = "dltp";

	/**
	 * 创建表的SQL语句
	 */
	private static final String CREATE_TABLE_SQL = "create table " + TABLE_NAME
			+ "(tpid, data)";

	/**
	 * SavedTemplateStore reads rows by position, so tpid must stay the first column of the create
	 * statement and data the second.
	 */
	public static final String COLUMN_TPID = "tpid";

	public static final String COLUMN_DATA = "data";

	private static TemplateDbHelper instance = null;

	/**
	 * 获取类的实例
	 * 
	 * @param factory
	 *            数据库构造器
	 * @return 类的实例
	 */
	public static TemplateDbHelper getInstance(SQLiteDatabase.CursorFactory factory) {
		if (instance == null) {
			// The application instance supplies the context. The factory matters only on the call
			// that creates the helper; later calls ignore it.
			instance = new TemplateDbHelper(IApplication.instance,
					DB_NAME, factory, DB_VERSION);
		}
		return instance;
	}

	/**
	 * 重置实例
	 */
	public static void resetInstance() {
		// Drops the reference without closing the helper; the next getInstance call builds a new
		// one.
		instance = null;
	}

	public TemplateDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_SQL);
	}

	/**
	 * While the version stays at 1 this never runs. Raising the version would leave an existing
	 * table unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// do nothing
	}

}
