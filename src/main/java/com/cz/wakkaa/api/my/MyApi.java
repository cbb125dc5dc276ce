/*
 * Retrofit endpoint set for the account area: trades, shop and message page URLs, update checks,
 * splash items, terms, about page and sharing. Each method is a form-encoded POST whose body
 * fields come from the caller's map. Each reply is parsed into an InfoResult wrapping the declared
 * payload type. The returned Observable is cold, so no request goes out until something subscribes
 * to it.
 */
package com.cz.wakkaa.api.my;

import com.cz.wakkaa.api.live.bean.StorePayResp;
import com.cz.wakkaa.api.my.bean.PayInfoResp;
import com.cz.wakkaa.api.my.bean.SplashList;
import com.cz.wakkaa.api.my.bean.TradeInfoResp;
import com.cz.wakkaa.api.my.bean.VersionInfo;
import com.cz.wakkaa.base.InfoResult;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MyApi {
    /**
     * The caller's map supplies all order fields; nothing is added here, so missing keys are
     * simply absent from the form.
     */
    @FormUrlEncoded
    @POST("usr/store/create_trade")
    Observable<InfoResult<StorePayResp>> createTrade(@FieldMap Map<String, String> options);//下单

    @FormUrlEncoded
    @POST("usr/store/pay_trade")
    Observable<InfoResult<PayInfoResp>> payTrade(@FieldMap Map<String, String> options);//获取付款信息

    @FormUrlEncoded
    @POST("usr/store/pre_create_trade")
    Observable<InfoResult<TradeInfoResp>> preCreateTrade(@FieldMap Map<String, String> options);//选择商品 获取价格

    /**
     * Endpoints typed InfoResult<String> hand back a single string payload, which callers read as
     * is.
     */
    @FormUrlEncoded
    @POST("usr/shop/home_url")
    Observable<InfoResult<String>> homeUrl(@FieldMap Map<String, String> options);

    @FormUrlEncoded
    @POST("usr/im/msgs_url")
    Observable<InfoResult<String>> msgsUrl(@FieldMap Map<String, String> options);

    @FormUrlEncoded
    @POST("usr/app/check_update")
    Observable<InfoResult<VersionInfo>> checkUpdate(@FieldMap Map<String, String> options);

    @FormUrlEncoded
    @POST("usr/splash/items")
    Observable<InfoResult<SplashList>> splashList(@FieldMap Map<String, String> options);

    @FormUrlEncoded
    @POST("usr/app/terms")
    Observable<InfoResult<String>> terms(@FieldMap Map<String, String> options);

    @FormUrlEncoded
    @POST("usr/app/aboutus")
    Observable<InfoResult<String>> aboutUs(@FieldMap Map<String, String> options);

    /**
     * The payload here is a list of strings, not one string as in the URL calls above.
     */
    @FormUrlEncoded
    @POST("usr/shop/urls")
    Observable<InfoResult<List<String>>>shopUrls(@FieldMap Map<String, String> options);

    @FormUrlEncoded
    @POST("usr/feed/share_token")
    Observable<InfoResult<String>> feedShareToken(@FieldMap Map<String, String> options);

    @FormUrlEncoded
    @POST("usr/feed/share")
    Observable<InfoResult<String>> feedShare(@FieldMap Map<String, String> options);

    @FormUrlEncoded
    @POST("usr/bigdata/share")
    Observable<InfoResult<String>> bigdataShare(@FieldMap Map<String, String> options);
}
