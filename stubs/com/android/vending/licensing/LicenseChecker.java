/*
 * Stand-in for Google Play's licensing library, whose licensing server cannot be had here. It asks
 * no server and always refuses: every check answers dontAllow() on the main thread, posted as a
 * server's reply would come.
 */
package com.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {
	private final Handler handler = new Handler(Looper.getMainLooper());

	public LicenseChecker(Context context, Policy policy, String public_key) {
	}

	public void checkAccess(LicenseCheckerCallback callback) {
		handler.post(callback::dontAllow);
	}

	/** An ended checker gives no more answers. */
	public void onDestroy() {
		handler.removeCallbacksAndMessages(null);
	}
}
