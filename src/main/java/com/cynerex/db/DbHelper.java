/*
 * Creates two tables with the same layout when the database is first made, and leaves them
 * unchanged on any version upgrade. Each table has an autoincrement id and required col_id and
 * col_name text columns.
 */
package com.cynerex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cynerex.utils.LogUtils;

public class DbHelper extends SQLiteOpenHelper {

    /**
     * Passes every argument straight to SQLiteOpenHelper, which decides whether onCreate or
     * onUpgrade runs when the database is first opened.
     */
    public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both statements share one try, so if the first throws, the second is skipped and the
        // exception is only logged.
        try {
            db.execSQL(createTopTypeAdded());
            db.execSQL(createTopTypeUnAdd());
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * Has an empty body, so raising the version number runs this method but changes no tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Only id is declared unique; two rows may share the same col_id.
     */
    private String createTopTypeAdded() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE 'toptype_added' ( ");
        builder.append(" 'id' INTEGER PRIMARY KEY AUTOINCREMENT, ");
        builder.append("  'col_id' nvarchar(100) NOT NULL , ");
        builder.append("  'col_name' nvarchar(100) NOT NULL ");
        builder.append("\t) ");
        return builder.toString();
    }

    /**
     * Same columns as toptype_added, so rows can move between the two tables without conversion.
     */
    private String createTopTypeUnAdd() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE 'toptype_unadd' ( ");
        builder.append(" 'id' INTEGER PRIMARY KEY AUTOINCREMENT, ");
        builder.append("  'col_id' nvarchar(100) NOT NULL , ");
        builder.append("  'col_name' nvarchar(100) NOT NULL ");
        builder.append("\t) ");
        return builder.toString();
    }

}
