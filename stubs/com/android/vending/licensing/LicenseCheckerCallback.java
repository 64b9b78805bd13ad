/*
 * Stand-in for Google Play's licensing library (see LicenseChecker): the answer of a licence check.
 */
package com.android.vending.licensing;

public interface LicenseCheckerCallback {
	void allow();

	void dontAllow();
}
