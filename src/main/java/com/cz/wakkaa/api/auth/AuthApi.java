package com.cz.wakkaa.api.auth;

import com.cz.wakkaa.api.auth.bean.AliResource;
import com.cz.wakkaa.api.auth.bean.CSResp;
import com.cz.wakkaa.api.auth.bean.LoginResp;
import com.cz.wakkaa.api.auth.bean.UserInfo;
import com.cz.wakkaa.api.auth.bean.WxLinkResp;
import com.cz.wakkaa.base.InfoResult;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit endpoints for sign-in, sign-up, phone and WeChat linking, profile and upload tickets.
 * Form-encoded POSTs like LiveApi and MyApi. Raw InfoResult where callers ignore the result.
 */
public interface AuthApi {

    @FormUrlEncoded
    @POST("usr/auth/signin")
    Observable<InfoResult<LoginResp>> signin(@FieldMap Map<String, String> map);

    /**
     * Customer-service hotline.
     */
    @FormUrlEncoded
    @POST("usr/auth/cs_mobile")
    Observable<InfoResult<CSResp>> CSNewMobile(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("usr/auth/mobile_signin")
    Observable<InfoResult<LoginResp>> mobileSignin(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("usr/auth/send_signin_code")
    Observable<InfoResult> sendSigninCode(@FieldMap Map<String, String> map);

    /**
     * A new session for the saved one.
     */
    @FormUrlEncoded
    @POST("usr/auth/resignin")
    Observable<InfoResult<LoginResp>> resignin(@FieldMap Map<String, String> map);

    /**
     * WeChat sign-in. Without a linked account the answer has no session but a weixinToken.
     */
    @FormUrlEncoded
    @POST("usr/auth/new_signin")
    Observable<InfoResult<LoginResp>> newSignin(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("usr/auth/wx_link")
    Observable<InfoResult<WxLinkResp>> wxLink(@FieldMap Map<String, String> map);

    /**
     * "1" when the signed-in user has WeChat linked.
     */
    @FormUrlEncoded
    @POST("usr/auth/wx_is_linked")
    Observable<InfoResult<String>> wxIsLinked(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("usr/auth/send_link_mobile_code")
    Observable<InfoResult> sendLinkMobileCode(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("usr/auth/link_mobile")
    Observable<InfoResult> sendLinkMobile(@FieldMap Map<String, String> map);

    /**
     * With fetchUpdated "1" the answer is the updated user.
     */
    @FormUrlEncoded
    @POST("usr/auth/update_profile")
    Observable<InfoResult<UserInfo>> updateProfile(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("usr/auth/url_in_app")
    Observable<InfoResult> urlInApp(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("usr/auth/send_signup_code")
    Observable<InfoResult> sendSignupCode(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("usr/auth/signup")
    Observable<InfoResult<LoginResp>> signup(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("usr/auth/send_recoverpwd_code")
    Observable<InfoResult> sendRecoverpwdCode(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("usr/auth/recoverpwd_code")
    Observable<InfoResult> recoverpwdCode(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("usr/auth/passwd")
    Observable<InfoResult> passwd(@FieldMap Map<String, String> map);

    /**
     * Upload ticket for one file. Callers pass the kind ("img" or "file"), the file name and its
     * size in bytes.
     */
    @FormUrlEncoded
    @POST("usr/oss/upload_token")
    Observable<InfoResult<AliResource>> uploadToken(@Field("type") String type, @Field("name") String name,
                                                    @Field("size") int size);
}
