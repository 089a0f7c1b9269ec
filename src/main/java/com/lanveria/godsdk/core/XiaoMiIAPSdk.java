/*
 * Turns a JSON payment request into a Xiaomi MiBuyInfo, starts MiCommplatform.miUniPay, and maps
 * its result codes onto the host IAPListener. pay validates the request and then either calls
 * startPay or reports the failure at once. Both the Xiaomi callback in startPay and the validation
 * path end in responseCallbackPay, which posts to the main thread. The login tag comes from the
 * shared XiaoMiAccountSDK instance passed to the constructor.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.text.TextUtils;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.IAPListener;
import com.lanveria.godsdk.protocol.IAPPluginProtocol;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.Map;

import org.json.JSONObject;

public class XiaoMiIAPSdk implements IAPPluginProtocol {
    private IAPListener mPayListener;
    /**
     * Shared with the account plugin; used here only for its login tag.
     */
    private XiaoMiAccountSDK mXiaoMiAccountSdk;

    public XiaoMiIAPSdk(XiaoMiAccountSDK accountSDK) {
        mXiaoMiAccountSdk = accountSDK;
    }

    @Override
    public String getPmode() {
        GodSDK.getInstance().getDebugger().i("XiaoMiIAPSdk getPmode");
        return XiaoMiChannelConstant.THIRDPARTY_PMODE_TAG;
    }

    /**
     * Returns the account tag "xiaomi" rather than a flag, naming the login the payment needs.
     */
    @Override
    public String isLoginRequired() {
        GodSDK.getInstance().getDebugger().i("XiaoMiIAPSdk getLoginTag");
        return mXiaoMiAccountSdk.getLoginTag();
    }

    @Override
    public void pay(Activity mActivity, String params, IAPListener listener) {
        GodSDK.getInstance().getDebugger().i("XiaoMiIAPSdk pay params:" + params);
        // Replaced on every call, so a Xiaomi result that arrives after a later pay call is
        // delivered to that later listener.
        mPayListener = listener;
        String argsMessage = "";
		// Checks do not stop at the first problem: each failed check appends its text to
		// argsMessage and clears argsValidate, so one failure callback can carry several messages.
		boolean argsValidate = true;
        JSONObject jobj = null;
        try {
            jobj = new JSONObject(params);
            // A missing chargeType falls back to XiaoMiChannelConstant.XIAOMI_CHARGE_TYPE. optInt
            // and optString give 0 or "" for missing keys instead of throwing, so missing fields
            // are caught by the checks below rather than by the catch.
            int chargeType = jobj.optInt("chargeType", XiaoMiChannelConstant.XIAOMI_CHARGE_TYPE);
            String uniqueOrderID = jobj.optString("orderId");
            // The order id must be 20 to 100 characters long: 19 characters fails, while 20 and
            // 100 pass.
            if (TextUtils.isEmpty(uniqueOrderID) || uniqueOrderID.length() > 100 || uniqueOrderID.length() < 20) {
                argsMessage = argsMessage + "订单号不能为null，且长度在20~100字符以内，要求不能重复,有支付中心透传生成";
				argsValidate = false;
            }
            MiBuyInfo miBuyInfo = new MiBuyInfo();
            String productCode = "";
            String cpUserInfo = "";
            int amount = 0;
            int count = 0;
            // Both product types need productCode and a non-zero count, and recharge needs money
            // and cpUserInfo. Fields are copied into miBuyInfo only when every check so far, the
            // order id included, has passed.
            switch (chargeType) {
                case XiaoMiChannelConstant.TYPE_PAY_UNREPEAT:
                case XiaoMiChannelConstant.TYPE_PAY_REPEAT:
                    productCode = jobj.optString("productCode");
                    count = jobj.optInt("count");
                    if (TextUtils.isEmpty(productCode)) {
                        argsMessage = argsMessage + "规则要求:可由数字 0-9,字母 a-zA-Z 以及特殊字符”_”,”.”,”-”组成, 长度8~40位,同一款 游戏内 productCode要求唯一,区分字母大小写。建议使 用com.xiaomi.migc.xxx 的格式命名。调用时请不要弄混非消耗类商品和可 消耗类商品的productCode。";
                        argsValidate = false;
                    }
                    // Only zero is rejected, and a missing count reads as 0.
                    if (count == 0) {
                        argsMessage = argsMessage + "非消耗类商品,取值=1 可消耗类商品,取值>=1";
                        argsValidate = false;
                    }
                    if (argsValidate) {
                        miBuyInfo.setProductCode(productCode);
                        miBuyInfo.setCount(count);
                        miBuyInfo.setCpOrderId(uniqueOrderID);
                    }
                    break;
                case XiaoMiChannelConstant.TYPE_PAY_RECHARGE:
                    amount = jobj.optInt("money");
                    cpUserInfo = jobj.optString("cpUserInfo");
                    if (TextUtils.isEmpty(cpUserInfo)) {
                        argsMessage = argsMessage + "必填参数。用于透传用户信息(可透传商品名称+商品数量),当用户支付成功后我们会将此参数透传给开发者业务服务器(不能为null或\"\")";
                        argsValidate = false;
                    }
                    // A missing or non-numeric money value reads as 0 and is rejected.
                    if (amount == 0) {
                        argsMessage = argsMessage + "必填参数。且数量是int型,即最少只能购买1米币对应的虚拟币.";
                        argsValidate = false;
                    }
                    if (argsValidate) {
                        miBuyInfo.setCpOrderId(uniqueOrderID);
                        miBuyInfo.setCpUserInfo(cpUserInfo);
                        miBuyInfo.setAmount(amount);

                    }
                    break;
            }
            GodSDK.getInstance().getDebugger().i("XiaoMiIAPSdk pay argsValidate:" + argsValidate);
            if(argsValidate){
                startPay(mActivity, miBuyInfo);
            }else{
                GodSDK.getInstance().getDebugger().i("XiaoMiIAPSdk pay onFailure args error message:" + argsMessage);
                // Validation failures report main status 20100 with sub status 20103 and the
                // joined messages; e.g. a 5-character orderId with count 0 sends both texts in one
                // message.
                responseCallbackPay(20100, 20103,
                        argsMessage, null);
            }
        } catch (Exception e) {
            GodSDK.getInstance().getDebugger().i("XiaoMiIAPSdk pay exception:" + e.getMessage());
            // Any exception in parsing or building, such as malformed params JSON, reports 20100
            // with XiaoMiChannelConstant.EXCEPTION_CODE as sub status.
            responseCallbackPay(20100, XiaoMiChannelConstant.EXCEPTION_CODE,
                    "XiaoMiIAPSdk pay exception:" + e.getMessage(), null);
        }
    }

    private void startPay(Activity mActivity, MiBuyInfo miBuyInfo) {
        /* 发起米币支付
         * 支付结束后会回调 OnPayProcessListener 的 finishPayProcess，按返回码通知支付结果。
         */
        try {
            // Only an exception thrown by miUniPay itself is caught here, and it is logged without
            // a callback; payment results arrive through finishPayProcess.
            MiCommplatform.getInstance().miUniPay(mActivity, miBuyInfo, new OnPayProcessListener() {
                @Override
                public void finishPayProcess(int code) {
                    GodSDK.getInstance().getDebugger().i("XiaoMiIAPSdk pay finishPayProcess code:" + code);
                    // Only 0 counts as success. -12 and -18004 report a cancel, -102 reports sub
                    // status -3 instead of the raw code, and -18006 and -18005 are only logged and
                    // send no callback.
                    switch (code) {
                        case 0:
                            //用户支付成功
                            GodSDK.getInstance().getDebugger().i("XiaoMiIAPSdk pay onSuccess code:" + code);
                            responseCallbackPay(20000,code,"pay success",null);
                            break;
                        case -12:
                        case -18004:
                            //用户取消支付
                            GodSDK.getInstance().getDebugger().i("XiaoMiIAPSdk pay cancel args error code:" + code);
                            responseCallbackPay(20100,code,"pay cancel",null);
                            break;
                        case -18006:
                            //支付动作正在执行中
                            GodSDK.getInstance().getDebugger().i("XiaoMiIAPSdk pay repeating code:" + code);
                            break;
                        case -18005:
                            //重复购买不需要处理，相关信息已补发成功
                            GodSDK.getInstance().getDebugger().i("XiaoMiIAPSdk repeat pay,not need pay again code:"+code);
                            break;
                        case -102:
                            //没有登录
                            GodSDK.getInstance().getDebugger().i("XiaoMiIAPSdk pay failed ,because not login code:"+code);
                            responseCallbackPay(20100,-3,"pay failed,not login",null);
                            break;
                        case -18003:
                            //参数错误
                            GodSDK.getInstance().getDebugger().i("XiaoMiIAPSdk pay failed args error code:" + code);
                            responseCallbackPay(20100,code,"pay failed",null);
                            break;
                        default:
                            //支付没成功，这里因该直接得到失败回调
                            GodSDK.getInstance().getDebugger().i("XiaoMiIAPSdk pay failed default args error code:" + code);
                            responseCallbackPay(20100,code,"pay failed",null);
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            GodSDK.getInstance().getDebugger().i("XiaoMiIAPSdk startPay exception: " + e.getCause());
        }
    }

    /**
     * The listener is checked on the calling thread but used on the main thread; main statuses
     * other than 20000 and 20100 are dropped.
     */
    public void responseCallbackPay(final int main , final int sub , final String msg , final Map<String , Object> extras){
        if(mPayListener!=null) {
            GodSDK.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    CallbackStatus callbackStatus = CallbackStatus.obtain();
                    callbackStatus.setMainStatus(main);
                    callbackStatus.setSubStatus(sub);
                    callbackStatus.setMsg(msg);
                    callbackStatus.setExtras(extras);
                    switch (main) {
                        case 20000:
                            mPayListener.onPaySuccess(callbackStatus, getPmode());
                            break;
                        case 20100:
                            mPayListener.onPayFailed(callbackStatus, getPmode());
                            break;
                    }
                }
            });
        }
    }
}
