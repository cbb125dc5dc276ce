package com.cz.wakkaa.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.cz.wakkaa.R;
import com.cz.wakkaa.utils.WxHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * Where WeChat answers sign-in and share requests. A sign-in answer is posted on EventBus as
 * Message what=R.id.event_wx_auth with obj = the auth code, or "" when the user refused or
 * cancelled. Share answers need nothing. Shows nothing and closes at once.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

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
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            String code = baseResp.errCode == BaseResp.ErrCode.ERR_OK ? ((SendAuth.Resp) baseResp).code : "";
            Message msg = new Message();
            msg.what = R.id.event_wx_auth;
            msg.obj = code == null ? "" : code;
            EventBus.getDefault().post(msg);
        }
    }
}
