// Stand-in for the WeChat SDK's (com.tencent.mm.sdk) PayReq: a WeChat Pay request. No WeChat app is here,
// so IWXAPI.sendReq never delivers it and nothing is paid.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
