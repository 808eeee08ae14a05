/*
 * Opens the ListVideo.db database, which SQLiteAssetHelper provides from the app's assets at
 * schema version 1.
 */
package com.jalrobex.hairstylesstepbystep.database;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

class DatabaseOpenHelper extends SQLiteAssetHelper {
    private static final String DATABASE_NAME = "ListVideo.db";

    DatabaseOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }
}
