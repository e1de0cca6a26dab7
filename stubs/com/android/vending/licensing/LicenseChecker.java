package com.android.vending.licensing;

/**
 * Stand-in for the licence library's checker. This demo build creates none, and no licence
 * server is reached from here: a stand-in for one would always refuse.
 */
public class LicenseChecker {
}
