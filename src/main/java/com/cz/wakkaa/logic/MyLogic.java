/*
 * Wraps MyApi calls for app pages, update checks, payment and sharing, each building a parameter
 * map and passing the resulting Observable to sendRequest with its own R.id constant. Most methods
 * send one call; feedShareToken chains two, fetching a share token first and feeding it into the
 * share call within a single stream. Several requests carry no parameters and send an empty map.
 */
package com.cz.wakkaa.logic;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.my.MyApi;
import com.cz.wakkaa.base.WKBaseLogic;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class MyLogic extends WKBaseLogic {
    MyApi api = create(MyApi.class);

    public MyLogic(Object host) {
        super(host);
    }

    public void homeUrl() {
        Map<String, String> map = new HashMap<>();
        sendRequest(api.homeUrl(map), R.id.my_home_url);
    }

    public void msgsUrl() {
        Map<String, String> map = new HashMap<>();
        sendRequest(api.msgsUrl(map), R.id.my_msgs_url);
    }

    public void checkUpdate(String version) {
        Map<String, String> map = new HashMap<>();
        // appId is a fixed constant sent with every update check, next to the caller's version
        // string.
        map.put("appId", "1013");
        map.put("version", version);
        sendRequest(api.checkUpdate(map), R.id.my_check_update);
    }

    public void aboutUs() {
        Map<String, String> map = new HashMap<>();
        sendRequest(api.aboutUs(map), R.id.my_about_us);
    }

    public void terms() {
        Map<String, String> map = new HashMap<>();
        sendRequest(api.terms(map), R.id.my_terms);
    }

    public void preCreateTrade(String input) {
        Map<String, String> map = new HashMap<>();
        map.put("input", input);
        sendRequest(api.preCreateTrade(map), R.id.my_pre_create_trade);
    }

    public void payTrade(String tradeId, String payInfo, String payType) {
        Map<String, String> map = new HashMap<>();
        map.put("tradeId", tradeId);
        map.put("payInfo", payInfo);
        map.put("payType", payType);
        sendRequest(api.payTrade(map), R.id.my_pay_trade);
    }


    public void createTrade(String payType, String payInfo, String tradeInput, String originCode) {
        Map<String, String> map = new HashMap<>();
        map.put("payInfo", payInfo);
        map.put("payType", payType);
        // Trade creation sends the payment fields and the trade input together in one request.
        map.put("tradeInput", tradeInput);
        sendRequest(api.createTrade(map), R.id.my_create_trade);
    }

    public void bigdataShare(String url, String title, String channel) {
        Map<String, String> map = new HashMap<>();
        map.put("url", url);
        map.put("title", title);
        map.put("channel", channel);
        // src is fixed to android for every share record.
        map.put("src", "android");
        sendRequest(api.bigdataShare(map), R.id.my_bigdata_share);
    }


    public void feedShareToken(String contentType, String id, String channel) {
        // The token request itself carries an empty map.
        Map<String, String> map = new HashMap<>();
        // flatMap runs once the token response arrives; on success the token from getResult is
        // combined with channel, contentType and contentId into the feedShare request, so
        // sendRequest receives the share result.
        sendRequest(api.feedShareToken(map).flatMap(result -> {
                    if (result.isSuccess()) {
                        String shareToken = result.getResult();
                        Map<String, String> shareMap = new HashMap<>();
                        shareMap.put("channel", channel);
                        shareMap.put("shareToken", shareToken);
                        shareMap.put("contentType", contentType);
                        shareMap.put("contentId", id);
                        return api.feedShare(shareMap);
                    } else {
                        // On failure the token result is re-emitted unchanged with
                        // Observable.just, so feedShare is never called and the failure reaches
                        // sendRequest under the same id.
                        return Observable.just(result);
                    }
                })
                , R.id.my_feed_share_token);
    }

    public void shopUrls(String items) {
        Map<String, String> map = new HashMap<>();
        map.put("items", items);
        // platform is fixed to android; items is passed on as given.
        map.put("platform", "android");
        sendRequest(api.shopUrls(map), R.id.my_shop_urls);
    }

    public void splashList() {
        Map<String, String> map = new HashMap<>();
        sendRequest(api.splashList(map), R.id.my_splash_list);
    }
}
