/*
 * Reads and writes notice rows in the local SQLite database via SQLiteHelp, mapping rows to
 * NoticeBin objects with cursor2bin and back with bin2ContentValues. Each public method opens the
 * database and closes it before returning, so calls need no setup or order. List queries sort by
 * id descending, newest first.
 */
package com.jalvilia.e456.app.driver.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalvilia.e456.app.driver.bin.NoticeBin;

import java.util.ArrayList;
import java.util.List;

public class NoticeSQLService{
	private SQLiteHelp sqLite;
	
	public NoticeSQLService(Context mContext) {
		sqLite = new SQLiteHelp(mContext);
	}
	
	public List<NoticeBin> select() {
		List<NoticeBin> list = new ArrayList<NoticeBin>();
		SQLiteDatabase mSqLiteDatabase = sqLite.getReadableDatabase();
		Cursor mCursor = mSqLiteDatabase.query(NoticeColumn.Table_Name, null, null, null, null, null, NoticeColumn.Id+" desc");
		while(mCursor.moveToNext()){
			list.add(cursor2bin(mCursor));
		}
		mSqLiteDatabase.close();
		mCursor.close();
		return list;
	}
	
	public NoticeBin selectById(int id) {
		NoticeBin bin = null;
		SQLiteDatabase mSqLiteDatabase = sqLite.getReadableDatabase();
		// The id becomes a string argument, e.g. 7 gives "7"; as id is the primary key at most one
		// row matches, and null is returned if none does.
		Cursor mCursor = mSqLiteDatabase.query(NoticeColumn.Table_Name, null, NoticeColumn.Id+"=?", new String[]{id+""}, null, null, null);
		if(mCursor.moveToNext()){
			 bin = cursor2bin(mCursor);
		}
		mSqLiteDatabase.close();
		mCursor.close();
		return bin;
	}
	
	public List<NoticeBin> selectByLoginId(String loginId){
		List<NoticeBin> list = new ArrayList<NoticeBin>();
		SQLiteDatabase mSqLiteDatabase = sqLite.getReadableDatabase();
		// An unknown loginId gives an empty list, not null.
		Cursor mCursor = mSqLiteDatabase.query(NoticeColumn.Table_Name, null,NoticeColumn.LoginId+ "=?", new String[]{loginId},null,null,NoticeColumn.Id+" desc");
		while(mCursor.moveToNext()){
			list.add(cursor2bin(mCursor));
		}
		mSqLiteDatabase.close();
		mCursor.close();
		return list;
	};
	
	public int insert(NoticeBin bin) {
		SQLiteDatabase mSqLiteDatabase = sqLite.getWritableDatabase();		
		mSqLiteDatabase.beginTransaction();
		mSqLiteDatabase.insert(NoticeColumn.Table_Name, null,bin2ContentValues(bin));
		// last_insert_rowid() gives the rowid of the insert just made on this connection, which
		// for an integer primary key is the id, so the new id is returned.
		String sql="SELECT last_insert_rowid() id;";
		Cursor mCursor=mSqLiteDatabase.rawQuery(sql, null);
		mCursor.moveToNext();
		int lastId = mCursor.getInt(0);
		mCursor.close();
		mSqLiteDatabase.setTransactionSuccessful();
		mSqLiteDatabase.endTransaction();
		mSqLiteDatabase.close();
		return lastId;
	}
	
	/**
	 * All rows commit together in one transaction; a null list does nothing, and the new ids are
	 * not returned.
	 */
	public void insert(List<NoticeBin> list) {
		if (list != null) {
			SQLiteDatabase mSqLiteDatabase = sqLite.getWritableDatabase();
			mSqLiteDatabase.beginTransaction();
			for (NoticeBin bin : list) {
				mSqLiteDatabase.insert(NoticeColumn.Table_Name,null, bin2ContentValues(bin));
			}
			mSqLiteDatabase.setTransactionSuccessful();
			mSqLiteDatabase.endTransaction();
			mSqLiteDatabase.close();
		}
	}

	/**
	 * id must be non-null since toString is called on it; an id with no row deletes nothing.
	 */
	public void delete(Integer id) {
		SQLiteDatabase mSqLiteDatabase = sqLite.getWritableDatabase();
		mSqLiteDatabase.delete(NoticeColumn.Table_Name,NoticeColumn.Id+ " =? ",new String[] { id.toString() });
		mSqLiteDatabase.close();
	}
	
	/**
	 * A null where-clause deletes every notice row; the table stays.
	 */
	public void delete() {
		SQLiteDatabase mSqLiteDatabase = sqLite.getWritableDatabase();
		mSqLiteDatabase.delete(NoticeColumn.Table_Name,null,null);
		mSqLiteDatabase.close();
	}

	public void update(List<NoticeBin> list) {
		SQLiteDatabase mSqLiteDatabase = sqLite.getWritableDatabase();
		mSqLiteDatabase.beginTransaction();
		for (NoticeBin bin : list) {
			// Each bin needs a non-null id; it only selects the row and is not among the written
			// values, so it stays unchanged.
			Integer id = bin.getId();
			mSqLiteDatabase.update(NoticeColumn.Table_Name,bin2ContentValues(bin), NoticeColumn.Id + "=?",new String[] { id.toString() });
		}
		mSqLiteDatabase.setTransactionSuccessful();
		mSqLiteDatabase.endTransaction();
		mSqLiteDatabase.close();
	}
		
	public ContentValues bin2ContentValues(NoticeBin bin){
		// The id is left out so SQLite assigns it on insert.
		ContentValues mContentValues = new ContentValues();
		mContentValues.put(NoticeColumn.Type, bin.getType());
		mContentValues.put(NoticeColumn.ReferId, bin.getReferId());
		mContentValues.put(NoticeColumn.Message, bin.getMessage());
		mContentValues.put(NoticeColumn.Time, bin.getTime());
		mContentValues.put(NoticeColumn.LoginId, bin.getLoginId());
		return mContentValues;
	}
	
	/**
	 * Columns are found by name, so their order in the schema does not matter.
	 */
	public NoticeBin cursor2bin(Cursor mCursor) {
		NoticeBin bin = new NoticeBin();
		bin.setId(mCursor.getInt(mCursor.getColumnIndex(NoticeColumn.Id)));
		bin.setType(mCursor.getString(mCursor.getColumnIndex(NoticeColumn.Type)));
		bin.setMessage(mCursor.getString(mCursor.getColumnIndex(NoticeColumn.Message)));
		bin.setTime(mCursor.getString(mCursor.getColumnIndex(NoticeColumn.Time)));
		bin.setReferId(mCursor.getString(mCursor.getColumnIndex(NoticeColumn.ReferId)));
		bin.setLoginId(mCursor.getString(mCursor.getColumnIndex(NoticeColumn.LoginId)));
		return bin;
	}
}
