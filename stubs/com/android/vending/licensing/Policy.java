/*
 * Stand-in for Google Play's licensing library (see LicenseChecker): the policy a check is made under.
 */
package com.android.vending.licensing;

public interface Policy {
}
