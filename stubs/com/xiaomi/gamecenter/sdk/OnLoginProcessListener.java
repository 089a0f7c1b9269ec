package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

/** Stand-in for the Xiaomi game-center SDK's login listener (see MiCommplatform). */
public interface OnLoginProcessListener {
	/** Code 0 with the account, or a failure code with null. */
	void finishLoginProcess(int code, MiAccountInfo accountInfo);
}
