/*
 * Gives the app one shared SQLite helper for dms.db. Its onCreate builds the nominee and
 * familyParticulars tables when the file is first created, storing every column except the
 * autoincrement id as text.
 */
package com.solrivan.dms.Adapters;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBAdapter extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "dms.db";
    private static final int DATABASE_VERSION = 1;
    private static DBAdapter instance;

    private DBAdapter(Context c) {
        super(c, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized, so two threads calling at once cannot each build a helper. The application
     * context is kept rather than the caller's context.
     */
    public static synchronized DBAdapter getInstance(Context c) {
        if (instance == null) {
            instance = new DBAdapter(c.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table nominee (id integer primary key autoincrement, name text, relationship text,"
                + " address text, adharNo text, city text, state text, pinCode text)");
        db.execSQL("create table familyParticulars (id integer primary key autoincrement, name text, dob text,"
                + " relationship text, isResiding text, placeOfResiding text, adharNo text, city text, state text,"
                + " pinCode text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // version 1 is the only version: nothing to upgrade
    }
}
