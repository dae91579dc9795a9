/*
 * Process-wide store for the app's settings and the widget's typed number, backed by the default
 * SharedPreferences. getInstance builds the single instance from the first caller's context. Every
 * setter writes with commit, so the value is on disk when the setter returns. Getters supply
 * defaults when a key was never written.
 */
package dialer.photodialer.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPrefs {
    /**
     * These strings are the stored key names; changing one leaves values saved under the old name
     * unread.
     */
    private String openCounterKey = "app_open_counter";
    private String contactPermissionKey = "contact_permission";
    private String dialpadPhotoKey = "dialpad_photo";//base64 image used as the dialpad background
    private String soundKey = "is_sound";
    private String ratePromptStoppedKey = "is_false";
    private String themeKey = "theme";
    private String searchKey = "search";
    private static AppPrefs instance;
    private SharedPreferences prefs;

    private AppPrefs(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static AppPrefs getInstance(Context context) {
        if (instance == null)
            instance = new AppPrefs(context);
        return instance;
    }

    public void setOpenCounter(int count) {
        prefs.edit().putInt(openCounterKey, count).commit();
    }
    public void setSearch(String search){
        prefs.edit().putString(searchKey, search).commit();
    }
    public void setContactPermission(boolean has){
        prefs.edit().putBoolean(contactPermissionKey, has).commit();
    }
    public boolean hasContactPermission(){
        return prefs.getBoolean(contactPermissionKey,false);
    }
    public void setTheme(int theme) {
        prefs.edit().putInt(themeKey, theme).commit();
    }

    public void setDialpadPhoto(String photo) {
        prefs.edit().putString(dialpadPhotoKey, photo).commit();
    }

    public void setRatePromptStopped(boolean is) {
        prefs.edit().putBoolean(ratePromptStoppedKey, is).commit();
    }

    public boolean isRatePromptStopped() {
        return prefs.getBoolean(ratePromptStoppedKey, false);
    }

    public int getOpenCounter() {
        // Starts at 1 when no count was saved.
        return prefs.getInt(openCounterKey, 1);
    }

    public void setSound(boolean is) {
        prefs.edit().putBoolean(soundKey, is).commit();
    }

    public boolean isSound() {
        // Sound is on unless set otherwise.
        return prefs.getBoolean(soundKey, true);
    }

    public int getTheme() {
        // Theme 2 is the default; widget code uses this value directly as an array index.
        return prefs.getInt(themeKey, 2);
    }
    public String getSearch(){
        // An empty string means nothing has been typed; the widget receiver appends to and trims
        // this value.
        return prefs.getString(searchKey,"");
    }

    public String getDialpadPhoto() {
        return prefs.getString(dialpadPhotoKey, "");
    }
}
