/*
 * Keeps the logged-in user's profile through a static SharePrefsUtils helper opened on the name
 * login_session. That helper is created when the class first loads, using
 * BaseApplication.getApp(), so the application object must exist before any Session method is
 * first used. save writes each TextUser field under its own key and sets the is_login flag. Each
 * getter reads one key back, returning an empty string or false when nothing is stored. clearUp
 * clears through the helper's editor and then writes the flag as false.
 */
package com.velbedex.wadesport.app.http;

import com.velbedex.wadesport.app.model.TextUser;
import com.velbedex.wadesport.core.util.SharePrefsUtils;
import com.velbedex.wadesport.view.widget.BaseApplication;

public class Session {
	private static final String KEY_mobile_STRING = "mobile";
	private static final String KEY_safetyCode_STRING = "safetyCode";
	private static final String KEY_id_STRING = "id";
	private static final String KEY_status_STRING = "status";
	private static final String KEY_sex_STRING = "sex";
	private static final String KEY_deviceId_STRING = "deviceId";
	private static final String KEY_createTime_STRING = "createTime";
	private static final String KEY_userMicon_STRING = "userMicon";
	private static final String KEY_balance_STRING = "balance";
	private static final String KEY_userBicon_STRING = "userBicon";
	private static final String KEY_pwd_STRING = "pwd";
	private static final String KEY_salt_STRING = "salt";
	private static final String KEY_userNick_STRING = "userNick";
	private static final String KEY_userSicon = "userSicon";
	private static final String SESSION_FILE = "login_session";

	private static final String KEY_ISLOGIN = "is_login";

	private static SharePrefsUtils mSharePrefs = new SharePrefsUtils(
			BaseApplication.getApp(), SESSION_FILE);

	/**
	 * Private constructor; all access is static.
	 */
	private Session() {
	}

	public static void save(TextUser user) {
		// Each save rewrites all fourteen string keys as well as this flag, so every stored field
		// comes from the user passed to the latest call.
		Session.mSharePrefs.setBoolean(KEY_ISLOGIN, true);
		Session.mSharePrefs.setString(KEY_id_STRING, user.getId());
		Session.mSharePrefs.setString(KEY_userNick_STRING, user.getUserNick());
		Session.mSharePrefs.setString(KEY_mobile_STRING, user.getMobile());
		Session.mSharePrefs.setString(KEY_balance_STRING, user.getBalance());
		Session.mSharePrefs.setString(KEY_sex_STRING, user.getSex());
		Session.mSharePrefs.setString(KEY_status_STRING, user.getStatus());
		Session.mSharePrefs.setString(KEY_userBicon_STRING, user.getUserBicon());
		Session.mSharePrefs.setString(KEY_userMicon_STRING, user.getUserMicon());
		Session.mSharePrefs.setString(KEY_userSicon, user.getUserSicon());
		Session.mSharePrefs.setString(KEY_createTime_STRING, user.getCreateTime());
		Session.mSharePrefs.setString(KEY_salt_STRING, user.getSalt());
		Session.mSharePrefs.setString(KEY_deviceId_STRING, user.getDeviceId());
		Session.mSharePrefs.setString(KEY_pwd_STRING, user.getPwd());
		Session.mSharePrefs.setString(KEY_safetyCode_STRING, user.getSafetyCode());
	}
	public static Boolean getKeyIslogin() {
		// Returns false before the first save and again after clearUp.
		return Session.mSharePrefs.getBoolean(KEY_ISLOGIN, false);
	}
	public static String getKeyIdString() {
		// Every string getter defaults to an empty string, so a caller cannot tell a key that was
		// never saved from one saved as empty.
		return Session.mSharePrefs.getString(KEY_id_STRING, "");
	}
	public static String getKeyUsernickString() {
		return Session.mSharePrefs.getString(KEY_userNick_STRING, "");
	}

	public static String getKeyMobileString() {
		return Session.mSharePrefs.getString(KEY_mobile_STRING, "");
	}

	public static String getKeyBalanceString() {
		return Session.mSharePrefs.getString(KEY_balance_STRING, "");
	}

	public static String getKeySexString() {
		return Session.mSharePrefs.getString(KEY_sex_STRING, "");
	}

	public static String getKeyStatusString() {
		return Session.mSharePrefs.getString(KEY_status_STRING, "");
	}

	public static String getKeyUserbiconString() {
		return Session.mSharePrefs.getString(KEY_userBicon_STRING, "");
	}

	public static String getKeyUsermiconString() {
		return Session.mSharePrefs.getString(KEY_userMicon_STRING, "");
	}
	public static String getKeyUsersicon() {
		return Session.mSharePrefs.getString(KEY_userSicon, "");
	}

	public static String getKeyCreatetimeString() {
		return Session.mSharePrefs.getString(KEY_createTime_STRING, "");
	}

	public static String getKeySaltString() {
		return Session.mSharePrefs.getString(KEY_salt_STRING, "");
	}

	public static String getKeyDeviceidString() {
		return Session.mSharePrefs.getString(KEY_deviceId_STRING, "");
	}

	public static String getKeyPwdString() {
		return Session.mSharePrefs.getString(KEY_pwd_STRING, "");
	}
	
	public static String getKeySafetycodeString() {
		return Session.mSharePrefs.getString(KEY_safetyCode_STRING, "");
	}
	
	public static void clearUp() {
		// The flag is written as false after the clear, so getKeyIslogin reports false afterwards
		// whatever the clear did to the other keys.
		mSharePrefs.getEditor().clear();
		Session.mSharePrefs.setBoolean(KEY_ISLOGIN, false);
	}
	
	

	
}
