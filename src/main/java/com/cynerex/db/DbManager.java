/*
 * Single shared access point that stores two lists of TopType records, one per table, and reads
 * them back as new lists. Each write replaces a table's rows inside one transaction. Each read
 * copies every row into a fresh list. Every method opens the database, does its work and closes it
 * again. All four operations lock on the instance, so they run one at a time.
 */
package com.cynerex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cynerex.modle.TopType;
import com.cynerex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DbManager {

    /**
     * Name and version handed to DbHelper; raising dbVersion triggers its onUpgrade, which does
     * nothing.
     */
    private static String dbName = "meta_database";
    private static int dbVersion = 1;
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static DbManager manager = null;
    private DbHelper dbHelper;

    private DbManager(Context context) {
        dbHelper = new DbHelper(context, dbName, null, dbVersion);
    }

    /**
     * Only the context from the first call is used; contexts passed on later calls are ignored.
     */
    public static DbManager getInstance(Context context) {
        if (DbManager.manager == null) {
            DbManager.manager = new DbManager(context);
        }
        return DbManager.manager;
    }

    /**
     * 插入或者更新频道列表数据
     * 
     * @param list
     */
    public synchronized void insertOrUpdateTopTypeAdded(List<TopType> list) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            // The old rows are cleared only when the list has items, so an empty list leaves
            // toptype_added as it was.
            if (!Utils.isNullOrEmpty(list)) {
                db.delete("toptype_added", null, null);
            }

            for (TopType mTopType : list) {
                ContentValues cvs = new ContentValues();
                cvs.put("col_id", mTopType.getCol_id());
                cvs.put("col_name", mTopType.getCol_name());
                // Because only id is unique, REPLACE never matches an existing row here; each item
                // adds a row.
                db.insertWithOnConflict("toptype_added", null, cvs, SQLiteDatabase.CONFLICT_REPLACE);
            }
            // Marks the transaction as committed. If an exception skips this line, endTransaction
            // rolls back, delete included. For example, 5 old rows and a failure before this point
            // leave those 5 rows in place.
            db.setTransactionSuccessful();
        } catch (Exception exp) {
            exp.printStackTrace();
        } finally {
            if (null != db) {
                // endTransaction must come before close, or the transaction is left open.
                db.endTransaction();
                if (db.isOpen()) {
                    db.close();
                }
            }
        }
    }

    /**
     * 插入或者更新频道列表数据
     * 
     * @param list
     */
    public synchronized void insertOrUpdateTopTypeUnAdd(List<TopType> list) {
        // Same rules as insertOrUpdateTopTypeAdded, applied to toptype_unadd, except that an
        // empty list clears the table.
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            // Runs whatever the list holds, which differs from insertOrUpdateTopTypeAdded.
            db.delete("toptype_unadd", null, null);

            for (TopType mTopType : list) {
                ContentValues cvs = new ContentValues();
                cvs.put("col_id", mTopType.getCol_id());
                cvs.put("col_name", mTopType.getCol_name());
                db.insertWithOnConflict("toptype_unadd", null, cvs, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } catch (Exception exp) {
            exp.printStackTrace();
        } finally {
            if (null != db) {
                db.endTransaction();
                if (db.isOpen()) {
                    db.close();
                }
            }
        }
    }

    /**
     * 獲取已添加的頻道列表
     */
    public List<TopType> getTopTypeAdded() {
        // Locks the same monitor as the synchronized write methods, so a read never sees a
        // half-replaced table.
        synchronized (this) {
            List<TopType> list = new ArrayList<TopType>();
            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                db = dbHelper.getReadableDatabase();
                c = db.rawQuery("SELECT * FROM toptype_added", null);
                // Builds one TopType per row, in the order the query returns them.
                while (c.moveToNext()) {
                    TopType mTopType = new TopType();
                    mTopType.setCol_id(c.getString(c.getColumnIndex("col_id")));
                    mTopType.setCol_name(c.getString(c.getColumnIndex("col_name")));
                    list.add(mTopType);
                }
                return list;
            } catch (Exception exp) {
                exp.printStackTrace();
                // If reading fails partway, the rows copied so far are returned rather than an
                // error.
                return list;
            } finally {
                // Closes the cursor before the database it was read from.
                if (c != null && !c.isClosed()) {
                    c.close();
                }
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }
        }
    }

    /**
     * 獲取未添加的頻道列表
     */
    public List<TopType> getTopTypeUnAdd() {
        // Same steps as getTopTypeAdded, reading toptype_unadd.
        synchronized (this) {
            List<TopType> list = new ArrayList<TopType>();
            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                db = dbHelper.getReadableDatabase();
                c = db.rawQuery("SELECT * FROM toptype_unadd", null);
                while (c.moveToNext()) {
                    TopType mTopType = new TopType();
                    mTopType.setCol_id(c.getString(c.getColumnIndex("col_id")));
                    mTopType.setCol_name(c.getString(c.getColumnIndex("col_name")));
                    list.add(mTopType);
                }
                return list;
            } catch (Exception exp) {
                exp.printStackTrace();
                return list;
            } finally {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }
        }
    }

}
