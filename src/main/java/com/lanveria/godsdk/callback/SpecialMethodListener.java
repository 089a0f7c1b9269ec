package com.lanveria.godsdk.callback;

import java.util.Map;

/**
 * Result of a plugin's special method, called by name through a facade's callSpecialMethod.
 */
public interface SpecialMethodListener {
	void onCallSuccess(CallbackStatus status, Map extras);

	void onCallFailed(CallbackStatus status, Map extras);
}
