package com.android.vending.licensing;

/**
 * Stand-in for the licence library: what a licence check answers.
 */
public interface LicenseCheckerCallback {
	void allow();
	void dontAllow();
	void applicationError(ApplicationErrorCode errorCode);

	/** Why a check could not be made; the game names no single code. */
	public enum ApplicationErrorCode {
	}
}
