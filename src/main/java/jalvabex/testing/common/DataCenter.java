/*
 * Process-wide static state: the preferences store for the cached login, the single alert dialog
 * kept by CommonUtils.showMessage, and the current user and login models. It also holds a main
 * Context and a login flag. initial must run before the cache methods, which otherwise return
 * false or null.
 */
package jalvabex.testing.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import jalvabex.testing.models.LoginModel;
import jalvabex.testing.models.UserInfo;

public class DataCenter {
    private static SharedPreferences sharedPrefs;
    private static AlertDialog dialog;
    private static UserInfo currentUserInfo;
    private static LoginModel currentLoginModel;
    private static Context mainContext;
    private static boolean isLoggedIn = false;
    /**
     * Starts at -1 and is public, so any code can read or change it.
     */
    public static int currentPosSelected = -1;

    public static void initial(final Context _ctx) {
        sharedPrefs = _ctx.getSharedPreferences(Constants.SHARED_PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static AlertDialog getDialog() {
        return dialog;
    }

    public static void setDialog(AlertDialog dialog) {
        DataCenter.dialog = dialog;
    }

    public static UserInfo getCurrentUserInfo() {
        return currentUserInfo;
    }

    public static void setCurrentUserInfo(UserInfo currentUserInfo) {
        DataCenter.currentUserInfo = currentUserInfo;
    }

    public static LoginModel getCurrentLoginModel() {
        return currentLoginModel;
    }

    public static void setCurrentLoginModel(LoginModel currentLoginModel) {
        DataCenter.currentLoginModel = currentLoginModel;
    }

    public static Context getMainContext() {
        return mainContext;
    }

    public static void setMainContext(Context mainContext) {
        DataCenter.mainContext = mainContext;
    }

    /**
     * Writes name and phone in two separate commits, and the return value reflects only the phone
     * commit. False means initial has not been called.
     */
    public static synchronized boolean saveCacheLogin(String _userName, String _phoneNumber) {
        if (sharedPrefs == null) {
            return false;
        }

        sharedPrefs.edit().putString(Constants.KEY_USER_NAME, _userName).commit();
        return sharedPrefs.edit().putString(Constants.KEY_PHONE_NUMBER, _phoneNumber).commit();
    }

    /**
     * Returns {userName, phoneNumber}, each "" if never saved, or null before initial.
     */
    public static synchronized String[] getCacheLogin() {
        if (sharedPrefs == null) {
            return null;
        }
        String[] userCache = new String[2];
        userCache[0] = sharedPrefs.getString(Constants.KEY_USER_NAME, Constants.EMPTY_STRING);
        userCache[1] = sharedPrefs.getString(Constants.KEY_PHONE_NUMBER, Constants.EMPTY_STRING);
        return userCache;
    }

    public static boolean isLoggedIn() {
        return isLoggedIn;
    }

    public static void setLoggedIn(boolean _val) {
        isLoggedIn = _val;
    }

    /**
     * Clears only the in-memory login state; the cached login in preferences, the dialog and the
     * main context remain. Always returns true.
     */
    public static boolean resetDataWhenLogout() {
        isLoggedIn = false;
        currentUserInfo = null;
        currentLoginModel = null;
        return true;
    }
}
