package com.lanveria.godsdk.callback;

/**
 * Results of push alias and tag requests.
 */
public interface PushListener {
	void onAddAliasSuccess(CallbackStatus status, String value);

	void onAddAliasFailed(CallbackStatus status, String value);

	void onRemoveAliasSuccess(CallbackStatus status, String value);

	void onRemoveAliasFailed(CallbackStatus status, String value);

	void onSetTagsSuccess(CallbackStatus status, String value);

	void onSetTagsFailed(CallbackStatus status, String value);

	void onRemoveTagsSuccess(CallbackStatus status, String value);

	void onRemoveTagsFailed(CallbackStatus status, String value);
}
