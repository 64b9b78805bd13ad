/*
 * Stand-in for Google Play's licensing library (see LicenseChecker): the policy that takes only the
 * server's answer.
 */
package com.android.vending.licensing;

public class StrictPolicy implements Policy {
}
