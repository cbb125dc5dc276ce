/*
 * Builds request parameters for account operations and hands each AuthApi call to sendRequest with
 * an R.id value. The operations are password, mobile and wx sign-in, sign-up, verification codes,
 * password reset, wx and mobile linking, profile updates and upload tokens. The three
 * verification-code methods also add a v field computed from their other fields. Several methods
 * reuse one endpoint under different ids, or one id across different calls.
 */
package com.cz.wakkaa.logic;

import android.text.TextUtils;
import android.util.Log;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.AuthApi;
import com.cz.wakkaa.base.WKBaseLogic;
import com.cz.wakkaa.utils.Md5;

import java.util.HashMap;
import java.util.Map;

/**
 * 认证相关的接口逻辑，每个请求通过 sendRequest 发出
 */
public class AuthLogic extends WKBaseLogic {
    /**
     * Obtained from create when the object is built, after super(host) returns; every request
     * method goes through it.
     */
    AuthApi api = create(AuthApi.class);

    public AuthLogic(Object host) {
        super(host);
    }


    /**
     * 用户名密码登录
     * @param username
     * @param password
     * @param client
     */
    public void signin(String username,String password,String client){
        // Sends username, password and client as fields. The id R.id.auth_signin is shared with
        // signinWx and resignin.
        Map<String,String> map=new HashMap<>();
        map.put("username",username);
        map.put("password",password);
        map.put("client",client);
        sendRequest(api.signin(map),R.id.auth_signin);
    }

    public void CSNewMobile(){
        HashMap<String, String> map=new HashMap<>();
        // Sends an empty parameter map.
        sendRequest(api.CSNewMobile(map),R.id.cs_mobile);
    }

    public void mobileSignin(String mobile,String vcode,String client,String weixinToken){
        Map<String,String> map=new HashMap<>();
        map.put("mobile",mobile);
        map.put("vcode",vcode);
        map.put("client",client);
        // weixinToken is added only when non-empty; TextUtils.isEmpty is true for null as well, so
        // a null token also omits the field.
        if(!TextUtils.isEmpty(weixinToken)){
            map.put("weixinToken",weixinToken);
        }
        sendRequest(api.mobileSignin(map),R.id.auth_mobile_signin);
    }

    /**
     * 获取手机验证码
     * @param mobile
     * @param time
     * @param platform
     * @param device
     */
    public void sendSigninCode(String mobile, String time, String platform, String device){
        // time, platform and device must be non-null, because their length() is called when v is
        // built.
        Map<String, String> map = new HashMap<>();
        map.put("mobile",mobile);
        map.put("t",time);
        map.put("p",platform);
        map.put("d",device);
        // v is Md5.encode of time, platform and device, each prefixed by its length as decimal
        // text, followed by mobile. For example, time "123", platform "ios", device "d1" and
        // mobile "555" give "31233ios2d1555". The prefixes keep field boundaries apart: time "12"
        // with platform "3x" gives "21223x…", while time "123" with platform "x" gives "31231x…".
        map.put("v",Md5.encode(
                time.length()+
                time +
                platform.length() +
                platform  +
                device.length() +
                device  +
                mobile));
        Log.i("sendSigninCode",map.toString());
        sendRequest(api.sendSigninCode(map),R.id.send_signin_code);
    }

    /**
     * 生成新的会话
     */
    public void resignin(){
        HashMap<String, String> map=new HashMap<>();
        // Sends an empty map. resignin and newResignin call the same api.resignin and differ only
        // in the id: auth_signin here, auth_re_signin there.
        sendRequest(api.resignin(map),R.id.auth_signin);

    }

    public void newResignin(){
        HashMap<String, String> map=new HashMap<>();
        sendRequest(api.resignin(map),R.id.auth_re_signin);

    }

    /**
     * 微信登录
     * @param wx
     * @param client
     */
    public void signinWx(String wx,String client){
        Map<String,String> map=new HashMap<>();
        map.put("wx",wx);
        map.put("client",client);
        // Uses the same api.signin call as password login, with wx in place of username and
        // password. newSigninWx instead calls api.newSignin under its own id.
        sendRequest(api.signin(map),R.id.auth_signin);
    }

    public void wxLink(String wx,String client,String force){
        Map<String,String> map=new HashMap<>();
        map.put("wx",wx);
        map.put("client",client);
        map.put("force",force);
        sendRequest(api.wxLink(map),R.id.auth_signin_link);
    }


    /**
     * 微信登录
     * @param wx
     * @param client
     */
    public void newSigninWx(String wx,String client){
        Map<String,String> map=new HashMap<>();
        map.put("wx",wx);
        map.put("client",client);
        sendRequest(api.newSignin(map),R.id.auth_signin_wx);
    }

    /**
     * 查询微信是否绑定
     */
    public void wxIsLinked(){

        Map<String,String> map=new HashMap<>();
        map.put("appId","YOUR_WECHAT_APP_ID");
        sendRequest(api.wxIsLinked(map),R.id.auth_wx_is_linked);
    }

    /**
     * 绑定手机验证码发送
     * @param mobile
     */

    public void sendLinkMobileCode(String mobile){
        Map<String, String> map = new HashMap<>();
        map.put("mobile",mobile);
        sendRequest(api.sendLinkMobileCode(map),R.id.auth_send_link_mobile_code);
    }

    /**
     * 绑定手机
     * @param mobile
     * @param vcode
     */
    public void sendLinkMobile(String mobile,String vcode){
        Map<String, String> map = new HashMap<>();
        map.put("mobile",mobile);
        map.put("vcode",vcode);
        sendRequest(api.sendLinkMobile(map),R.id.auth_send_link_mobile);
    }

    /**
     * 更新用户信息接口
     * @param kv
     * @param fetchUpdated
     */
    public void updateProfile(String kv,int fetchUpdated){
        Map map = new HashMap<>();
        map.put("kv",kv);
        // fetchUpdated is sent as its decimal string, so 1 becomes "1". The raw Map accepts any
        // values, but both values here are strings.
        map.put("fetchUpdated",fetchUpdated+"");
        sendRequest(api.updateProfile(map),R.id.auth_update_profile);
    }

    /**
     * app内部URL
     */
    public void urlInApp(){
        HashMap<String,String> map = new HashMap<>();
        sendRequest(api.urlInApp(map),R.id.auth_url_in_app);
    }


    /**
     * 注册手机验证码接口
     * @param mobile
     * @param time
     * @param platform
     * @param device
     */
    public void sendSignupCode(String mobile, String time, String platform, String device){
        Map map = new HashMap<>();
        map.put("mobile",mobile);
        map.put("t",time);
        map.put("p",platform);
        map.put("d",device);
        // Same v construction as sendSigninCode; only the endpoint and the id differ.
        map.put("v",Md5.encode(
                time.length()+
                time +
                platform.length() +
                platform  +
                device.length() +
                device  +
                mobile));
        sendRequest(api.sendSignupCode(map),R.id.auth_signup_Code);
    }

    /**
     * 注册
     * @param mobile
     * @param password
     * @param vcode
     * @param client
     */
    public void signup(String mobile,String password,String vcode,String client){
        Map<String, String> map = new HashMap<>();
        map.put("mobile",mobile);
        map.put("vcode",vcode);
        map.put("password",password);
        map.put("client",client);
        sendRequest(api.signup(map),R.id.auth_signup);
    }


    /**
     * 找回密码验证码接口
     * @param mobile
     * @param time
     * @param platform
     * @param device
     */
    public void sendRecoverpwdCode(String mobile, String time, String platform, String device){
        Map map = new HashMap<>();
        map.put("mobile",mobile);
        map.put("t",time);
        map.put("p",platform);
        map.put("d",device);
        // Same v rule as the sign-in and sign-up code requests, so the same non-null requirement
        // applies.
        map.put("v",Md5.encode(
                time.length()+
                time +
                platform.length() +
                platform  +
                device.length() +
                device  +
                mobile));
        sendRequest(api.sendRecoverpwdCode(map),R.id.auth_send_recoverpwd_code);
    }

    /**
     * 验证找回密码的验证码
     * @param mobile
     * @param code
     */
    public void recoverpwdCode(String mobile,String code){
        Map<String, String> map = new HashMap<>();
        map.put("mobile",mobile);
        map.put("code",code);
        sendRequest(api.recoverpwdCode(map),R.id.auth_recoverpwd_code);
    }

    /**
     * 重置密码
     * @param mobile
     * @param password
     * @param vcode
     */
    public void passwd(String mobile,String password,String vcode){
        Map<String, String> map = new HashMap<>();
        map.put("mobile",mobile);
        map.put("vcode",vcode);
        map.put("password",password);
        sendRequest(api.passwd(map),R.id.auth_password);
    }

    /**
     * 获取上传凭证
     * @param type
     * @param name
     * @param size
     */
    public void uploadToken(String type, String name, int size){
        // uploadToken, uploadVideoPoster and uploadFile all call api.uploadToken with the same
        // arguments and differ only in the id passed to sendRequest.
        sendRequest(api.uploadToken(type, name, size),R.id.auth_upload_token);
    }

    /**
     * 获取视频海报的上传凭证
     * @param type
     * @param name
     * @param size
     */
    public void uploadVideoPoster(String type, String name, int size){
        sendRequest(api.uploadToken(type, name, size),R.id.upload_video_poster_toke);
    }

    /**
     * 获取文件的上传凭证
     * @param type
     * @param name
     * @param size
     */
    public void uploadFile(String type, String name, int size){
        sendRequest(api.uploadToken(type, name, size),R.id.upload_video_toke);
    }
}
