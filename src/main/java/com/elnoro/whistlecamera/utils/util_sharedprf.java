/*
 * Reads and writes string, int and boolean values in the app's default SharedPreferences. Each
 * getter returns the caller's default both when the key is missing and when the read throws. Each
 * setter commits synchronously and ignores any exception, so a failed write goes unnoticed.
 */
package com.elnoro.whistlecamera.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class util_sharedprf {

	public static String GetSharedPreferences(Context c, String sKey,
			String sDefault) {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		String sResult = "";

		try {
			// getString throws ClassCastException when the key holds a value of another type; the
			// catch turns that into sDefault.
			sResult = prefs.getString(sKey, sDefault);
		} catch (Exception e) {
			sResult = sDefault;
		}

		return sResult;
	}

	public static void SetSharedPreferences(Context c, String sKey,
			String sValue) {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		try {
			// commit writes on the calling thread before returning.
			prefs.edit().putString(sKey, sValue).commit();
		} catch (Exception e) {
		}
	}

	public static int GetIntSharedPreferences(Context c, String sKey, int iDefault) {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		int iResult = 0;

		try {
			iResult = prefs.getInt(sKey, iDefault);
		} catch (Exception e) {
			iResult = iDefault;
		}

		return iResult;
	}

	public static void SetIntSharedPreferences(Context c, String sKey, int iValue) {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		try {
			prefs.edit().putInt(sKey, iValue).commit();
		} catch (Exception e) {
		}
	}

	public static void SetBooleanSharedPreferences(Context c, String sKey,
			Boolean bValue) {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		try {
			prefs.edit().putBoolean(sKey, bValue).commit();
		} catch (Exception e) {
		}
	}

	public static Boolean GetBooleanSharedPreferences(Context c, String sKey,
			Boolean bDefault) {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		Boolean bResult = false;

		try {
			bResult = prefs.getBoolean(sKey, bDefault);
		} catch (Exception e) {
			bResult = bDefault;
		}

		return bResult;
	}

}
