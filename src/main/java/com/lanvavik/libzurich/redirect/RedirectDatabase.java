package com.lanvavik.libzurich.redirect;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Table "r" of redirect results: u the link, d where it leads, t when it was stored (epoch ms).
 */
class RedirectDatabase extends SQLiteOpenHelper {

    RedirectDatabase(Context context) {
        super(context, "redirect.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE r (u TEXT PRIMARY KEY, d TEXT, t INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
