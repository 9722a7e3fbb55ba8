/*
 * Keeps the app's login, identity, token and document-upload state in one process-wide object
 * whose public fields mirror keys in a private SharedPreferences file. Callers run loadPreferences
 * to copy stored values into the fields, then read or change the fields directly, then run
 * savePreferences to write every field back. Nothing is persisted until savePreferences runs.
 * Fields read before loadPreferences hold Java defaults (null or false) rather than the stored
 * values.
 */
package com.solrivan.dms.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

    /**
     * Public fields are the working copy; changing one alters only memory until savePreferences is
     * called.
     */
    public String employeeCode;
    public String jsonObject;
    public String employeeName;
    public String companyCode;
    public String password;
    public String formId;
    public String userId;
    public String imageURL;
    public boolean isLoggedIn;
    public boolean isPanCardUploaded;
    public boolean isDLUploaded;
    public boolean isAdharCardUploaded;
    public String uploadedDoc;
    public boolean isFirstTimeLogin;
    public String tokenValue;



    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;
    private static Preferences instance;
    /**
     * Name of the SharedPreferences file that both load and save open.
     */
    private String preferenceusername = "com.example.dms";
    private String KEY_EMPLOYEE_CODE = "EMPLOYEE_CODE";
    private String KEY_EMPLOYEE_NAME = "EMPLOYEE_NAME";
    private String KEY_COMPANY_CODE = "COMPANY_CODE";
    private String KEY_JSON_OBJECT = "JSON_OBJECT";
    private String KEY_PASSWORD = "PASSWORD";
    private String KEY_FORM_ID = "FORM_ID";
    private String KEY_USER_ID = "USER_ID";
    private String KEY_IMAGE_URL = "IMAGE_URL";
    private String KEY_IS_LOGGED_IN = "IS_LOGGED_IN";
    private String KEY_IS_PAN_UPLOADED = "IS_PAN_UPLOADED";
    private String KEY_IS_DL_UPLOADED = "IS_DL_UPLOADED";
    private String KEY_IS_ADHAR_UPLOADED = "IS_ADHAR_UPLOADED";
    private String KEY_UPLOADED_DOC = "UPLOADED_DOC";
    private String KEY_FIRST_TIME_LOGIN = "FIRST_TIME_LOGIN";
    private String KEY_TOKEN_VALUE = "TOKEN_VALUE";

    private Preferences() {
    }

    /**
     * Synchronized so that two threads calling at once cannot each create an instance.
     */
    public synchronized static Preferences getInstance() {
        if (instance == null) {
            instance = new Preferences();
        }
        return instance;
    }

    public void loadPreferences(Context c) {
        // Reopens the file on each load, so the Context may differ between calls.
        preferences = c.getSharedPreferences(preferenceusername, Context.MODE_PRIVATE);
        // Missing string keys fall back to an empty string and missing boolean keys to false, so
        // after a load no string field is null.
        employeeCode = preferences.getString(KEY_EMPLOYEE_CODE, "");
        employeeName = preferences.getString(KEY_EMPLOYEE_NAME, "");
        companyCode = preferences.getString(KEY_COMPANY_CODE, "");
        jsonObject = preferences.getString(KEY_JSON_OBJECT, "");
        password = preferences.getString(KEY_PASSWORD, "");
        formId = preferences.getString(KEY_FORM_ID, "");
        userId = preferences.getString(KEY_USER_ID, "");
        imageURL = preferences.getString(KEY_IMAGE_URL, "");
        isLoggedIn = preferences.getBoolean(KEY_IS_LOGGED_IN, false);
        isPanCardUploaded = preferences.getBoolean(KEY_IS_PAN_UPLOADED, false);
        isDLUploaded = preferences.getBoolean(KEY_IS_DL_UPLOADED, false);
        isAdharCardUploaded = preferences.getBoolean(KEY_IS_ADHAR_UPLOADED, false);
        uploadedDoc = preferences.getString(KEY_UPLOADED_DOC, "");
        isFirstTimeLogin = preferences.getBoolean(KEY_FIRST_TIME_LOGIN, false);
        tokenValue = preferences.getString(KEY_TOKEN_VALUE, "");

    }

    /**
     * Writes every field, not only changed ones, so a field that was never loaded or set
     * overwrites its stored value; under the SharedPreferences contract a null string field
     * removes its key instead.
     */
    public void savePreferences(Context c) {
        preferences = c.getSharedPreferences(preferenceusername, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString(KEY_JSON_OBJECT, jsonObject);
        editor.putString(KEY_EMPLOYEE_CODE, employeeCode);
        editor.putString(KEY_EMPLOYEE_NAME, employeeName);
        editor.putString(KEY_COMPANY_CODE, companyCode);
        editor.putString(KEY_PASSWORD, password);
        editor.putString(KEY_FORM_ID, formId);
        editor.putString(KEY_USER_ID, userId);
        editor.putString(KEY_IMAGE_URL, imageURL);
        editor.putBoolean(KEY_IS_LOGGED_IN, isLoggedIn);
        editor.putBoolean(KEY_IS_ADHAR_UPLOADED, isAdharCardUploaded);
        editor.putBoolean(KEY_IS_DL_UPLOADED, isDLUploaded);
        editor.putBoolean(KEY_IS_PAN_UPLOADED, isPanCardUploaded);
        editor.putString(KEY_UPLOADED_DOC, uploadedDoc);
        editor.putBoolean(KEY_FIRST_TIME_LOGIN, isFirstTimeLogin);
        editor.putString(KEY_TOKEN_VALUE, tokenValue);
        // commit writes synchronously before returning, so a successful write is on disk when this
        // method ends.
        editor.commit();

    }
}
