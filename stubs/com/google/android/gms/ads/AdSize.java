// Stand-in for the ad library's banner size (com.google.android.gms.ads.AdSize): no ad network here; only the size the app names.
package com.google.android.gms.ads;

public final class AdSize {

	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
