/*
 * Stores keyword strings in one SQLite table and gives each a small positive number, kept apart
 * from the auto-increment row id. insert calls getRealId, which scans the rows from select() in
 * ascending number order for the lowest unused number. Numbers freed by delete are therefore
 * handed out again.
 */
package com.elnolor.jianzhi.core.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class KeywordsDB extends SQLiteOpenHelper {
    @SuppressWarnings("unused")
    private static final String Tag = "PalmDB";// 异常报错标记
    private static final String DATABASE_NAME = "keywords.db";// 数据库名字
    private static final int DATABASE_VERSION = 1;// 数据库版本号

    private static final String TABLE_NAME = "keywords_table";// 表名
    private static final String ID = BaseColumns._ID;// 主键自增长
    private static final String NAME = "_name";
    private static final String RealID = "_realid"; // 真正序列号

    public KeywordsDB(Context context) {// 创建数据库
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {// 创建表
        // Columns are created in the order _id, _name, _realid; getRealId reads _realid by its
        // position, index 2.
        final String CreatTab = "CREATE TABLE " + TABLE_NAME + " (" + ID + " INTEGER primary key autoincrement, "
                + NAME + " text, " + RealID + " INTEGER);";
        db.execSQL(CreatTab);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards every stored keyword rather than migrating it.
        final String DeleTab = "DROP TABLE IF EXISTS " + TABLE_NAME;// 如果存在，就删除
        db.execSQL(DeleTab);// 执行SQL命令
        onCreate(db);// 调用onCreate方法，创建新表
    }

    public Cursor select() {
        SQLiteDatabase db = this.getReadableDatabase();
        String orderBy = RealID + " ASC";
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, orderBy);
        return cursor;
    }

    /**
     * Returns the assigned number, not the row id that delete and update expect.
     */
    public long insert(String mName) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        int realid = getRealId();
        cv.put(NAME, mName);
        cv.put(RealID, realid);
        db.insert(TABLE_NAME, null, cv);
        return realid;
    }

    /**
     * Walks the sorted numbers looking for the first gap. Stored 1, 2, 4 gives 3; stored 1, 2, 3
     * gives 4; an empty table gives 1. A repeated number ends the walk early: 1, 1, 2 gives 2 even
     * though 2 is taken.
     */
    public int getRealId() {
        int realid = 1;
        Cursor cursor = select();
        if (cursor.moveToFirst()) {
            do {
                if (realid != cursor.getInt(2)) {
                    return realid;
                }
                ++realid;
            } while (cursor.moveToNext());
        }
        return realid;
    }

    /**
     * Matches on _id, the auto-increment key, not on the number returned by insert.
     */
    public void delete(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String where = ID + "=?";
        String[] whereValue = {Integer.toString(id)};
        db.delete(TABLE_NAME, where, whereValue);
    }

    public void deleteTableData() {
        SQLiteDatabase db = this.getWritableDatabase();
        final String sql = "delete from " + TABLE_NAME;
        db.execSQL(sql);
    }

    /**
     * Changes only the name; the row keeps its _realid, so getRealId's numbering is unaffected.
     */
    public void update(int id, String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        String where = ID + "=?";
        String[] whereValue = {Integer.toString(id)};
        ContentValues cv = new ContentValues();
        cv.put(NAME, name);
        db.update(TABLE_NAME, cv, where, whereValue);
    }

    public void dbCount() {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "select count(*) from " + TABLE_NAME;
        db.execSQL(sql);
    }
}
