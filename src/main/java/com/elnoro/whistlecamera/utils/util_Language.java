/*
 * Sets the app's display language. SetCurrentLanguage reads a stored integer choice and maps it to
 * a language code, and SetLanguage writes that code into the current Resources configuration.
 * Stored indices 1 to 25 follow the order of the LAN_ constants below, from English through
 * Ukrainian.
 */
package com.elnoro.whistlecamera.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.elnoro.whistlecamera.R;

import java.util.Locale;

public class util_Language {

	/**
	 * Two-letter codes handed to new Locale; Hebrew appears as iw.
	 */
	public final static String	LAN_English	 = "en";
	public final static String	LAN_Hebrew	 = "iw";
	public final static String	LAN_Russian	 = "ru";
	public final static String	LAN_Arabic	 = "ar";
	public final static String	LAN_French	 = "fr";
	public final static String	LAN_Italian	 = "it";
	public final static String	LAN_Spanish	 = "es";
	public final static String	LAN_Portuguese	= "pt";
	public final static String	LAN_Chinese	 = "zh";
	public final static String	LAN_German	 = "de";
	public final static String	LAN_Indonesian	= "id";
	public final static String	LAN_Japanese	= "ja";
	public final static String	LAN_Catalan	 = "ca";
	public final static String	LAN_Croatian	= "hr";
	public final static String	LAN_Czech	 = "cs";
	public final static String	LAN_Danish	 = "da";
	public final static String	LAN_Dutch	 = "nl";
	public final static String	LAN_Filipino	= "tl";
	public final static String	LAN_Galician	 = "gl";
	public final static String	LAN_Greek	 = "el";
	public final static String	LAN_Norwegian	= "no";
	public final static String	LAN_Polish	 = "pl";
	public final static String	LAN_Thai	 = "th";
	public final static String	LAN_Turkish	 = "tr";
	public final static String	LAN_Ukrainian	= "uk";

	public static void SetCurrentLanguage(Context c) {

		// The index comes from the PRF_ST_LAN key and is 0 when missing, or when the getter's
		// exception path returns the default.
		int iVal = util_sharedprf.GetIntSharedPreferences(c, c.getResources()
				.getString(R.string.PRF_ST_LAN), 0);

		// 0 means follow the device locale, and 1 to 25 pick a fixed language; for example, 3 maps
		// to ru and 25 to uk.
		if (iVal == 0) {
			SetLanguage(c, java.util.Locale.getDefault().getLanguage());
		} else if (iVal == 1) {
			SetLanguage(c, LAN_English);
		} else if (iVal == 2) {
			SetLanguage(c, LAN_Hebrew);
		} else if (iVal == 3) {
			SetLanguage(c, LAN_Russian);
		} else if (iVal == 4) {
			SetLanguage(c, LAN_Arabic);
		} else if (iVal == 5) {
			SetLanguage(c, LAN_French);
		} else if (iVal == 6) {
			SetLanguage(c, LAN_Italian);
		} else if (iVal == 7) {
			SetLanguage(c, LAN_Spanish);
		} else if (iVal == 8) {
			SetLanguage(c, LAN_Portuguese);
		} else if (iVal == 9) {
			SetLanguage(c, LAN_Chinese);
		} else if (iVal == 10) {
			SetLanguage(c, LAN_German);
		} else if (iVal == 11) {
			SetLanguage(c, LAN_Indonesian);
		} else if (iVal == 12) {
			SetLanguage(c, LAN_Japanese);
		} else if (iVal == 13) {
			SetLanguage(c, LAN_Catalan);
		} else if (iVal == 14) {
			SetLanguage(c, LAN_Croatian);
		} else if (iVal == 15) {
			SetLanguage(c, LAN_Czech);
		} else if (iVal == 16) {
			SetLanguage(c, LAN_Danish);
		} else if (iVal == 17) {
			SetLanguage(c, LAN_Dutch);
		} else if (iVal == 18) {
			SetLanguage(c, LAN_Filipino);
		} else if (iVal == 19) {
			SetLanguage(c, LAN_Galician);
		} else if (iVal == 20) {
			SetLanguage(c, LAN_Greek);
		} else if (iVal == 21) {
			SetLanguage(c, LAN_Norwegian);
		} else if (iVal == 22) {
			SetLanguage(c, LAN_Polish);
		} else if (iVal == 23) {
			SetLanguage(c, LAN_Thai);
		} else if (iVal == 24) {
			SetLanguage(c, LAN_Turkish);
		} else if (iVal == 25) {
			SetLanguage(c, LAN_Ukrainian);
		} else {
			// Negative values and values above 25 also fall back to the device locale.
			SetLanguage(c, java.util.Locale.getDefault().getLanguage());
		}

	}

	// change language
	public static void SetLanguage(Context c, String language_code) {
		// Changes the locale on the Configuration object returned by Resources, then applies it
		// with updateConfiguration. Later resource lookups through these Resources then return
		// strings in the new language. Text already set on existing views stays as it was.
		Resources res = c.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = new Locale(language_code);
		res.updateConfiguration(conf, dm);
	}

}
