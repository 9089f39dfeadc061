/*
 * Stores byte blobs under string keys in one SQLite table, reached through a single process-wide
 * instance. Rows are only appended, so one key builds up a list read back in insertion order.
 * Deletion works per session: either the three suffixed keys of an id, or every key that starts
 * with the id plus an underscore.
 */
package com.fenvavia.xinshoushu.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * 业务数据缓存：SQLite表，一个key可有多行（key为"业务ID_signature"等）
 */
public final class BufferStore extends SQLiteOpenHelper {

	private static final String DB_NAME = "xss_buffer.db";
	private static final String TABLE = "buffer";
	/**
	 * deleteSession's SQL has exactly three placeholders, one per suffix. Adding a suffix needs
	 * another "?".
	 */
	private static final String[] SUFFIXES = {"_signature", "_extras", "_variables"};

	private static BufferStore instance;

	private BufferStore(Context context) {
		// Schema version 1. onUpgrade does nothing.
		super(context, DB_NAME, null, 1);
	}

	public static synchronized BufferStore getInstance(Context context) {
		if (instance == null)
			instance = new BufferStore(context.getApplicationContext());
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT NOT NULL, value BLOB)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * @return 新行的id，失败返回-1
	 */
	public synchronized long insert(String key, byte[] value) {
		ContentValues cv = new ContentValues();
		cv.put("key", key);
		cv.put("value", value);
		return getWritableDatabase().insert(TABLE, null, cv);
	}

	/**
	 * @return key的所有行（按插入顺序），没有时返回null
	 */
	public synchronized byte[][] readRecords(String key) {
		ArrayList<byte[]> rows = new ArrayList<byte[]>();
		Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"value"}, "key = ?", new String[]{key},
				null, null, "id");
		try {
			while (cursor.moveToNext())
				rows.add(cursor.getBlob(0));
		} finally {
			cursor.close();
		}
		// Returns null rather than an empty array when the key has no rows.
		return rows.isEmpty() ? null : rows.toArray(new byte[rows.size()][]);
	}

	/**
	 * @return 有行被删除时返回true
	 */
	public synchronized boolean deleteSession(String id) {
		String[] keys = new String[SUFFIXES.length];
		for (int i = 0; i < keys.length; i++)
			keys[i] = id + SUFFIXES[i];
		// delete returns the number of rows removed.
		return getWritableDatabase().delete(TABLE, "key IN (?, ?, ?)", keys) > 0;
	}

	/**
	 * 删除业务及其子业务（ID为"业务ID_*"）的缓存行
	 */
	public synchronized boolean deleteSessionWithSub(String id) {
		String prefix = id + "_";
		// A prefix compare with substr, so "_" and "%" in the id are not wildcards as they would
		// be in LIKE. Example: id "A1" matches "A1_signature" but not "A10_signature".
		return getWritableDatabase().delete(TABLE, "substr(key, 1, length(?)) = ?", new String[]{prefix, prefix}) > 0;
	}
}
