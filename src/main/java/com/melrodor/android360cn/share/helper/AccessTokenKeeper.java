package com.melrodor.android360cn.share.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.tauth.Tencent;

/**
 * Keeps the Chinese networks' sign-in tokens between runs, in a preferences file of their own.
 */
public class AccessTokenKeeper {

	private static final String PREFERENCES_TENCENT = "cn_tencent_token";

	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_OPENID = "openid";
	private static final String KEY_EXPIRES_AT = "expires_at";

	/**
	 * Stores a fresh QQ sign-in; expiresIn counts seconds from now, so the moment it ends is kept.
	 */
	public static void keepAccessTokenTencent(Context context, String token, String openid, String expiresIn) {
		// expiresIn must be decimal seconds; parseLong throws on null or other text, and then
		// nothing is stored. "7776000" keeps now plus 7,776,000,000 ms.
		long expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
		context.getSharedPreferences(PREFERENCES_TENCENT, Context.MODE_PRIVATE).edit()
				.putString(KEY_ACCESS_TOKEN, token)
				.putString(KEY_OPENID, openid)
				.putLong(KEY_EXPIRES_AT, expiresAt)
				.apply();
	}

	/**
	 * Hands a stored QQ sign-in to the client, with the seconds it has left.
	 */
	public static void readAccessTokenTencent(Context context, Tencent tencent) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_TENCENT, Context.MODE_PRIVATE);
		String token = pref.getString(KEY_ACCESS_TOKEN, null);
		if (token == null)
			return;
		// A missing expiry reads as 0, so the seconds left come out hugely negative; a passed
		// expiry is also handed over negative.
		long secondsLeft = (pref.getLong(KEY_EXPIRES_AT, 0) - System.currentTimeMillis()) / 1000L;
		tencent.setAccessToken(token, String.valueOf(secondsLeft));
		tencent.setOpenId(pref.getString(KEY_OPENID, null));
	}

	public static void clearTencent(Context context) {
		context.getSharedPreferences(PREFERENCES_TENCENT, Context.MODE_PRIVATE).edit().clear().apply();
	}
}
