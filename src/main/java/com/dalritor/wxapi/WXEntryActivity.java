/*
 * Receives the results WeChat sends back to the app and turns them into events and toasts. Both
 * onCreate and onNewIntent pass the current intent to the application-wide wxApi, which calls back
 * onReq or onResp. onResp treats a SendAuth.Resp as authorization and anything else as sharing.
 * Every authorization result posts an AuthBen on the default EventBus, carrying the code on
 * success and an empty string otherwise, while sharing results only show toasts.
 */
package com.dalritor.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dalritor.bean.AuthBen;
import com.dalritor.global.GPJApplication;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GPJApplication.getInstance().wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new intent, so the handler sees this result rather
		// than the one that started the activity.
		setIntent(intent);
		GPJApplication.getInstance().wxApi.handleIntent(getIntent(), this);

	}

	/**
	 * Requests sent from WeChat are ignored.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 判断分享还是授权
		String typeStr;
		// The label serves both as the mode flag checked in each branch below and as the toast
		// prefix.
		if (resp instanceof SendAuth.Resp) {
			typeStr = "授权";
		} else {
			typeStr = "分享";
		}

		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				// 用户拒绝
				if ("授权".equals(typeStr)) {
					// A denied authorization posts an empty code, as cancel and other errors do,
					// so an empty code stands for any failure.
					AuthBen authBen = new AuthBen("");
					EventBus.getDefault().post(authBen);
				}
				Toast.makeText(this, typeStr + "被拒绝!", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				// 用户取消
				if ("授权".equals(typeStr)) {
					AuthBen authBen = new AuthBen("");
					EventBus.getDefault().post(authBen);
				}
				Toast.makeText(this, typeStr + "取消!", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case BaseResp.ErrCode.ERR_OK:
				if ("授权".equals(typeStr)) {
					// The cast holds because typeStr is "授权" only for a SendAuth.Resp.
					AuthBen authBen = new AuthBen(((SendAuth.Resp) resp).code);
					EventBus.getDefault().post(authBen);
				} else {
					// A successful authorization shows no toast; only sharing does.
					Toast.makeText(this, typeStr + "成功!", Toast.LENGTH_SHORT).show();
				}
				finish();
				break;
			// Any other error code shows an error toast and, for authorization, also posts an
			// empty code.
			default:
				if ("授权".equals(typeStr)) {
					AuthBen authBen = new AuthBen("");
					EventBus.getDefault().post(authBen);
				}
				Toast.makeText(this, typeStr + "错误!", Toast.LENGTH_SHORT).show();
				break;
		}
	}
}
