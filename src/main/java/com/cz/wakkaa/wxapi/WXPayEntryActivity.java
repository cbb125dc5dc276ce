package com.cz.wakkaa.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.cz.wakkaa.R;
import com.cz.wakkaa.utils.WxHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * Where WeChat answers a payment. The result code (0 paid, -1 failed, -2 cancelled) is posted on
 * EventBus twice: as Message what=R.id.event_wx_pay with obj = the Integer code, for the screens,
 * and as its String, for WxPayHelper. Shows nothing and closes at once.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, WxHelper.WX_APP_ID, false).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Message msg = new Message();
            msg.what = R.id.event_wx_pay;
            msg.obj = baseResp.errCode;
            EventBus.getDefault().post(msg);
            EventBus.getDefault().post(String.valueOf(baseResp.errCode));
        }
    }
}
