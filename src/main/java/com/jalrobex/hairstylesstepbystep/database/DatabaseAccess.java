/*
 * Reads rows from the all_videos table of a bundled SQLite database. One shared instance wraps a
 * DatabaseOpenHelper, and callers must call open() before any query method and close() afterwards.
 * The query methods read from the database field that open() sets. getTabledata maps every row of
 * one category into Model objects. getVideo and getImage look up a single id and return one column
 * as a string.
 */
package com.jalrobex.hairstylesstepbystep.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalrobex.hairstylesstepbystep.constant.Constant;
import com.jalrobex.hairstylesstepbystep.model.Model;

import java.util.ArrayList;
import java.util.List;

public class DatabaseAccess {

    /**
     * Built once in the constructor; it supplies the database handle that open() stores.
     */
    private SQLiteOpenHelper openHelper;
    /**
     * Null until open() runs, so a query made before open() fails.
     */
    private SQLiteDatabase database;
    private static DatabaseAccess instance;

    private DatabaseAccess(Context context) {
        this.openHelper = new DatabaseOpenHelper(context);
    }

    /**
     * Lazily creates the single instance; a context passed on later calls is ignored, because the
     * helper keeps the first one.
     */
    public static DatabaseAccess getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseAccess(context);
        }
        return instance;
    }

    public void open() {
        // Stores the handle that the query methods read; the handle is writable even though the
        // shown methods only read.
        this.database = this.openHelper.getWritableDatabase();
    }

    public void close() {
        // Closes the handle stored by open(), after asking the helper for a readable database.
        if (openHelper.getReadableDatabase() != null) {
            this.database.close();
        }
    }

    /**
     * Category 3 gives the query "select * from all_videos where category = 3", and each row
     * becomes one Model; if nothing matches, the result is an empty list, not null.
     */
    public List<Model> getTabledata(int category) {
        Cursor cursor = database.rawQuery("select * from all_videos where category = " + category, null);
        List<Model> modelList = new ArrayList<>();
        // The do/while reads the first row before advancing, so the moveToFirst check keeps it
        // from reading an empty cursor.
        if (cursor.getCount() != 0 && cursor.moveToFirst()) {
            do {
                Model model = new Model();
                model.id = cursor.getInt(cursor.getColumnIndex(Constant.idKey));
                model.image = cursor.getString(cursor.getColumnIndex("image"));
                model.video = cursor.getString(cursor.getColumnIndex("video"));
                model.category = cursor.getInt(cursor.getColumnIndex("category"));
                modelList.add(model);

            } while (cursor.moveToNext());
            // The cursor is closed on both return paths so it is not left open.
            cursor.close();
            return modelList;
        }
        cursor.close();
        return modelList;
    }

    /**
     * Returns the video column for the given id, or null when no row matches; if several rows
     * share the id, the last row's value wins because str is overwritten on each pass.
     */
    public String getVideo(int id) {
        String str = "";
        Cursor cursor = database.rawQuery("select * from all_videos where id = " + id, null);
        if (cursor.getCount() != 0 && cursor.moveToFirst()) {
            do {
                Model model = new Model();
                model.id = cursor.getInt(cursor.getColumnIndex(Constant.idKey));
                model.image = cursor.getString(cursor.getColumnIndex("image"));
                str = cursor.getString(cursor.getColumnIndex("video"));
                model.video = str;
                model.category = cursor.getInt(cursor.getColumnIndex("category"));
            } while (cursor.moveToNext());
            cursor.close();
            return str;
        }
        cursor.close();
        return null;
    }

    /**
     * Same lookup as getVideo but returns the image column, again null when no row matches.
     */
    public String getImage(int id) {
        String str = "";
        Cursor cursor = database.rawQuery("select * from all_videos where id = " + id, null);
        if (cursor.getCount() != 0 && cursor.moveToFirst()) {
            do {
                Model model = new Model();
                model.id = cursor.getInt(cursor.getColumnIndex(Constant.idKey));
                str = cursor.getString(cursor.getColumnIndex("image"));
                model.image = str;
                model.video = cursor.getString(cursor.getColumnIndex("video"));
                model.category = cursor.getInt(cursor.getColumnIndex("category"));
            } while (cursor.moveToNext());
            cursor.close();
            return str;
        }
        cursor.close();
        return null;
    }

}
