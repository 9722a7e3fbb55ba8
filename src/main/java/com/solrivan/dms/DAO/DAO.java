/*
 * Stores and reads nominee and family-particulars rows in two SQLite tables, getting the database
 * from a shared DBAdapter. Every insert, query and delete first calls open(), which refreshes the
 * shared database field from the adapter, so callers need not open it themselves. Inserts map each
 * argument to a named column through ContentValues and report success as a boolean. Queries copy
 * every row into a list of value objects. The two empty methods delete every row and then close
 * the adapter, and later calls reopen it through their own open().
 */
package com.solrivan.dms.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.solrivan.dms.Adapters.DBAdapter;
import com.solrivan.dms.VO.FamilyParticulars;
import com.solrivan.dms.VO.Nominee;

import java.util.LinkedList;
import java.util.List;

public class DAO {
    private DBAdapter dbAdapter;
    /**
     * Lazily created by getInstance and kept for the process, holding the adapter from the first
     * Context passed in.
     */
    private static DAO instance;
    private SQLiteDatabase database;

    public DAO(Context c) {
        dbAdapter = DBAdapter.getInstance(c);
    }

    /**
     * Returns the same object on each later call and ignores the Context given then; the
     * constructor stays public, so other code can still create separate instances.
     */
    public static DAO getInstance(Context context) {
        if (instance == null) {
            instance = new DAO(context);
        }
        return instance;
    }

    /**
     * Each call fetches the writable database from the adapter again, replacing the field that the
     * insert, query and delete methods use.
     */
    public void open() {
        database = dbAdapter.getWritableDatabase();
    }

    public void close() {
        dbAdapter.close();
    }

    public boolean insertNominees(String name, String relation, String address, String adhar,
                                  String city, String state, String pinCode) {
        open();
        ContentValues values = new ContentValues();
        values.put("name",name);
        values.put("relationship",relation);
        values.put("address",address);
        values.put("adharNo",adhar);
        values.put("city",city);
        values.put("state",state);
        values.put("pinCode",pinCode);

        // Logs only the column names, not the values being stored.
        Log.e("VALUES", "" + values.keySet());
        // SQLiteDatabase.insert returns -1 when the row could not be written and otherwise the new
        // row ID, so any row ID maps to true.
        return database.insert("nominee", null, values) != -1;
    }

    public boolean insertFamilyParticulars(String name, String dob, String relation,
                                           String isResiding, String placeOfResiding, String adhar,
                                           String city, String state, String pinCode) {
        open();
        ContentValues values = new ContentValues();
        values.put("name",name);
        values.put("dob",dob);
        values.put("relationship",relation);
        values.put("isResiding",isResiding);
        values.put("placeOfResiding",placeOfResiding);
        values.put("adharNo",adhar);
        values.put("city",city);
        values.put("state",state);
        values.put("pinCode",pinCode);

        Log.e("VALUES", "" + values.keySet());
        return database.insert("familyParticulars", null, values) != -1;
    }

    public List<Nominee> getNominees() {
        open();
        List<Nominee> nomin = new LinkedList<>();

        open();

        Cursor cr = database.query("nominee",
                new String[]{"name", "relationship", "adharNo", "city", "state", "pinCode", "address"}, null,
                null, null, null, null);
        // On an empty table the cursor is already after last here, so the loop is skipped and an
        // empty list is returned.
        cr.moveToFirst();
        while (cr.isAfterLast() == false) {
            Nominee l = new Nominee();
            // Columns are looked up by name, so the order of the projection array above does not
            // matter.
            l.setName(cr.getString(cr.getColumnIndex("name")));
            l.setRelationship(cr.getString(cr.getColumnIndex("relationship")));
            l.setAddress(cr.getString(cr.getColumnIndex("address")));
            l.setAdharNo(cr.getString(cr.getColumnIndex("adharNo")));
            l.setCity(cr.getString(cr.getColumnIndex("city")));
            l.setState(cr.getString(cr.getColumnIndex("state")));
            l.setPinCode(cr.getString(cr.getColumnIndex("pinCode")));

            nomin.add(l);

            cr.moveToNext();
        }
        cr.close();
        return nomin;
    }

    public List<FamilyParticulars> getFamilyParticulars() {
        open();
        List<FamilyParticulars> nomin = new LinkedList<>();

        open();

        Cursor cr = database.query("familyParticulars",
                new String[]{"name", "dob", "relationship", "isResiding",
                        "placeOfResiding", "adharNo", "city", "state", "pinCode"}, null, null, null, null, null);
        cr.moveToFirst();

        while (cr.isAfterLast() == false) {
            FamilyParticulars l = new FamilyParticulars();
            l.setName(cr.getString(cr.getColumnIndex("name")));
            l.setDob(cr.getString(cr.getColumnIndex("dob")));
            l.setIsResiding(cr.getString(cr.getColumnIndex("isResiding")));
            l.setPlaceOfResiding(cr.getString(cr.getColumnIndex("placeOfResiding")));
            l.setRelationShip(cr.getString(cr.getColumnIndex("relationship")));
            l.setAdharNo(cr.getString(cr.getColumnIndex("adharNo")));
            l.setCity(cr.getString(cr.getColumnIndex("city")));
            l.setState(cr.getString(cr.getColumnIndex("state")));
            l.setPinCode(cr.getString(cr.getColumnIndex("pinCode")));
            nomin.add(l);

            cr.moveToNext();
        }
        cr.close();
        return nomin;
    }

    public void emptyNomineeTable() {
        open();
        // Deletes every row with no WHERE clause; the table itself stays.
        database.execSQL("delete from nominee");
        close();
    }

    public void emptyFamilyParticularTable() {
        open();
        database.execSQL("delete from familyParticulars");
        close();
    }
}
