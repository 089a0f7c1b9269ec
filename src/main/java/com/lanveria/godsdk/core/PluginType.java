package com.lanveria.godsdk.core;

/**
 * The kinds of plugin an SDK plugin hands out through getPluginByType.
 */
public enum PluginType {
	SDK, IAP, ACCOUNT, ADVERTISEMENT, SHARE, PUSH, CSERVICE, ANALYTICS
}
