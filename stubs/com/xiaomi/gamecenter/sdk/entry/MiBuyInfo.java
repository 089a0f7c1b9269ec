package com.xiaomi.gamecenter.sdk.entry;

/**
 * Stand-in for the Xiaomi game-center SDK's purchase description (see MiCommplatform); the
 * stand-in takes no payment, so it reads none of it.
 */
public class MiBuyInfo {
	public void setProductCode(String productCode) {
	}

	public void setCount(int count) {
	}

	public void setCpOrderId(String cpOrderId) {
	}

	public void setCpUserInfo(String cpUserInfo) {
	}

	public void setAmount(int amount) {
	}
}
