/*
 * Keeps the app's login, profile, messaging-token and onboarding flags in one private
 * SharedPreferences file and exposes a typed getter and setter for each key. One lazily created
 * shared instance opens the file once and keeps a single Editor, which every setter reuses to put
 * a value and commit it at once. Getters read straight from the SharedPreferences object and fall
 * back to fixed defaults when a key was never written. reset() clears the user profile fields by
 * writing default values back through the same setters.
 */
package com.example.issemym.helpers.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.example.issemym.Issemym;

public class PreferenceHelper {

    /**
     * Created on the first getInstance() call, so the preferences file is opened only when first
     * needed.
     */
    private static PreferenceHelper instance;

    /**
     * Builds the instance on first use and returns that same object afterwards, so callers that
     * use this method share one pref and one editor.
     */
    public static PreferenceHelper getInstance() {
        if(instance == null) {
            instance = new PreferenceHelper();
        }
        return instance;
    }

    /**
     * Name of the private preferences file that holds every key below; changing it points reads at
     * a new file, where getters return their defaults.
     */
    private static final String PREF_NAME = "ati-issemym-mobile";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    private static final String IS_INITIAL_DOWNLOAD = "IsInitialDownload";

    private static final String TOKEN = "Token";

    private static final String ACEPT_CONDITIONS = "Condition";
    private static final String USER_CODE = "UserCode";
    private static final String FIRST_NAME = "FirstName";
    private static final String LAST_NAME = "LastName";
    private static final String PHOTO = "Photo";
    private static final String ROLE_ID = "RoleId";
    private static final String EMAIL = "Email";
    private static final String PHONE_NUMBER = "PhoneNumber";
    private static final String FCM_TOKEN = "FcmToken";

    private static final String PHONE_VERIFIED = "PHONE_VERIFIED";
    private static final String PHONE_VERIFICATION_ID = "PHONE_VERIFICATION_ID";

    private static final String VERIFY_NUMBER = "VERIFY_NUMBER";

    private SharedPreferences pref;

    /**
     * Obtained once in the constructor and reused by every setter; each setter calls commit(),
     * which writes to disk synchronously before it returns.
     */
    private SharedPreferences.Editor editor;

    /**
     * The lint suppression is needed because edit() is called here but the editor is committed
     * only later, inside the setters.
     */
    @SuppressLint("CommitPrefEdits")
    public PreferenceHelper() {
        pref = Issemym.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * Defaults to true when the key is absent, so a fresh install reports a first launch until
     * setIsFirstTimeLaunch(false) is stored.
     */
    public boolean isFirstTimeLaunch() {
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }
    public void setIsFirstTimeLaunch(boolean value) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, value);
        editor.commit();
    }

    /**
     * Also defaults to true, so it matches the value reset() writes back.
     */
    public boolean isInitialDownload() {
        return pref.getBoolean(IS_INITIAL_DOWNLOAD, true);
    }
    public void setIsInitialDownload(boolean value) {
        editor.putBoolean(IS_INITIAL_DOWNLOAD, value);
        editor.commit();
    }

    /**
     * The String getters return "" for a missing key, so callers cannot tell an unset value from
     * one stored as empty.
     */
    public String getToken() {
        return pref.getString(TOKEN, "");
    }
    public void setToken(String value) {
        editor.putString(TOKEN, value);
        editor.commit();
    }

    /**
     * Defaults to false: conditions count as not accepted until true is stored.
     */
    public boolean getAceptConditions() {
        return pref.getBoolean(ACEPT_CONDITIONS, false);
    }
    public void setAceptConditions(boolean value) {
        editor.putBoolean(ACEPT_CONDITIONS, value);
        editor.commit();
    }

    public String getUserCode() {
        return pref.getString(USER_CODE, "");
    }
    public void setUserCode(String value) {
        editor.putString(USER_CODE, value);
        editor.commit();
    }

    public String getFirstName() {
        return pref.getString(FIRST_NAME, "");
    }
    public void setFirstName(String value) {
        editor.putString(FIRST_NAME, value);
        editor.commit();
    }

    public String getLastName() {
        return pref.getString(LAST_NAME, "");
    }
    public void setLastName(String value) {
        editor.putString(LAST_NAME, value);
        editor.commit();
    }

    public String getPhoto() {
        return pref.getString(PHOTO, "");
    }
    public void setPhoto(String value) {
        editor.putString(PHOTO, value);
        editor.commit();
    }

    public String getRoleId() {
        return pref.getString(ROLE_ID, "");
    }
    public void setRoleId(String value) {
        editor.putString(ROLE_ID, value);
        editor.commit();
    }

    public String getEmail() {
        return pref.getString(EMAIL, "");
    }
    public void setEmail(String value) {
        editor.putString(EMAIL, value);
        editor.commit();
    }

    public String getPhoneNumber() {
        return pref.getString(PHONE_NUMBER, "");
    }
    public void setPhoneNumber(String value) {
        editor.putString(PHONE_NUMBER, value);
        editor.commit();
    }

    public String getFcmToken() {
        return pref.getString(FCM_TOKEN, "");
    }
    public void setFcmToken(String value) {
        editor.putString(FCM_TOKEN, value);
        editor.commit();
    }

    public void setPhoneVerified(boolean value) {
        editor.putBoolean(PHONE_VERIFIED, value);
        editor.commit();
    }
    /**
     * Defaults to false when the key was never written.
     */
    public boolean isPhoneVerified() {
        return pref.getBoolean(PHONE_VERIFIED, false);
    }

    public String getPhoneVerificationId() {
        return pref.getString(PHONE_VERIFICATION_ID, "");
    }
    public void setPhoneVerificationId(String value) {
        editor.putString(PHONE_VERIFICATION_ID, value);
        editor.commit();
    }

    public void setVerifyNumber(boolean value) {
        editor.putBoolean(VERIFY_NUMBER, value);
        editor.commit();
    }
    /**
     * Defaults to false when the key was never written.
     */
    public boolean isVerifyNumber() {
        return pref.getBoolean(VERIFY_NUMBER, false);
    }

    /**
     * Writes defaults instead of removing keys, one commit per setter, so ten synchronous disk
     * writes run in sequence. The token, FCM token, accepted-conditions, first-launch and
     * verify-number keys are left unchanged.
     */
    public void reset() {
        setIsInitialDownload(true);
        setUserCode("");
        setFirstName("");
        setLastName("");
        setPhoto("");
        setRoleId("");
        setEmail("");
        setPhoneNumber("");
        setPhoneVerified(false);
        setPhoneVerificationId("");
    }

}
