package com.xiaomi.ad.mediation;

/**
 * Stand-in for the Xiaomi ad mediation SDK's ad error, a code.
 */
public class MMAdError {
	private final int errorCode;

	public MMAdError(int errorCode) {
		this.errorCode = errorCode;
	}

	@Override
	public String toString() {
		return "MMAdError{errorCode=" + errorCode + "}";
	}
}
