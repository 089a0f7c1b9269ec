/*
 * Holds shared constants for a payment channel: three pay-type codes, a non-final charge type, app
 * id and key that start at zero or empty, a 0/1/-1 tri-state, two tag strings and an error code.
 */
package com.lanveria.godsdk.core;

class XiaoMiChannelConstant {

	public static final int TYPE_PAY_REPEAT 	= 0;

	public static final int TYPE_PAY_UNREPEAT 	= 1;

	public static final int TYPE_PAY_RECHARGE 	= 2;

	/**
	 * Not final and never initialised, so it starts at 0, which equals TYPE_PAY_REPEAT until
	 * something assigns it.
	 */
	public static int XIAOMI_CHARGE_TYPE;

	public static String XIAOMI_APP_ID   		= "";

	public static String XIAOMI_APP_KEY  		= "";
    /**** 0:false 1:true -1:none ****/
	public static final int kFalse = 0;
	public static final int kTrue = 1;
	public static final int kNone = -1;
	public static final String THIRDPARTY_PMODE_TAG = "162";
    /**** 小米标签 ****/
	public static final String THIRDPARTY_GUID_TAG = "xiaomi";
	/**** 异常值 ****/
	public static final int EXCEPTION_CODE = -1;
}
