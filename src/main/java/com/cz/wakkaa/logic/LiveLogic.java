/*
 * Builds string parameter maps for live-room requests and hands each LiveApi call to the inherited
 * sendRequest, along with an R.id constant that differs for every method. Each public method
 * follows the same steps: put the caller's arguments under fixed keys, turn booleans and ints into
 * text, then send. No method keeps state between calls; the only shared member is the api proxy
 * made by create. Optional bundle ids are left out when empty in some methods, sent as empty text
 * in liveReward, and put in unchecked in sendALiveMsg.
 */
package com.cz.wakkaa.logic;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.LiveApi;
import com.cz.wakkaa.api.live.bean.FormContents;
import com.cz.wakkaa.base.WKBaseLogic;

import java.util.HashMap;
import java.util.Map;

public class LiveLogic extends WKBaseLogic {
    /**
     * Field initializers run after the superclass constructor, so create is called only once
     * super(host) has returned; every method below uses this one proxy.
     */
    LiveApi api = create(LiveApi.class);

    public LiveLogic(Object host) {
        super(host);
    }

    //获取直播基础信息
    public void liveVisit(String liveId, String bundleId) {
        Map<String, String> map = new HashMap<>();
        map.put("liveId", liveId);
        // TextUtils.isEmpty is true for both null and "", so a caller without a bundle sends no
        // bundleId key at all rather than an empty value.
        if (!TextUtils.isEmpty(bundleId)) {
            map.put("bundleId", bundleId);
        }
        // platform is fixed to android for every visit request.
        map.put("platform", "android");
        sendRequest(api.liveVisit(map), R.id.live_visit);
    }


    /**
     * Issues the same liveVisit request with the same parameters as liveVisit; only the id handed
     * to sendRequest differs, live_data instead of live_visit.
     */
    public void getLiveData(String liveId, String bundleId) {
        Map<String, String> map = new HashMap<>();
        map.put("liveId", liveId);
        if (!TextUtils.isEmpty(bundleId)) {
            map.put("bundleId", bundleId);
        }
        map.put("platform", "android");
        sendRequest(api.liveVisit(map), R.id.live_data);
    }


    public void liveRefuseConnect(String liveId, int reason) {
        Map map = new HashMap();
        map.put("liveId", liveId);
        // The raw Map leaves keys and values unchecked; reason becomes text by concatenation, e.g.
        // 3 becomes "3".
        map.put("reason", reason + "");
        sendRequest(api.liveRefuseConnect(map), R.id.live_refuse_connect);
    }


    /**
     * Uses the same optional-bundle rule as liveVisit but adds no platform field; liveIsAdmin and
     * liveVLiveMutable below build the identical map.
     */
    public void liveMsgs(String liveId, String bundleId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("liveId", liveId);
        if (!TextUtils.isEmpty(bundleId))
            map.put("bundleId", bundleId);
        sendRequest(api.liveMsgs(map), R.id.live_msgs);
    }

    public void liveIsAdmin(String liveId, String bundleId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("liveId", liveId);
        if (!TextUtils.isEmpty(bundleId))
            map.put("bundleId", bundleId);
        sendRequest(api.liveIsAdmin(map), R.id.live_is_admin);
    }

    public void liveVLiveMutable(String liveId, String bundleId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("liveId", liveId);
        if (!TextUtils.isEmpty(bundleId))
            map.put("bundleId", bundleId);
        sendRequest(api.liveVliveMutable(map), R.id.live_vlive_mutable);
    }

    /**
     * Mute and unmute target one user in one live room; both keys are always put, even when null,
     * since HashMap accepts null values.
     */
    public void liveMute(String liveId, String userId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        map.put("liveId", liveId);
        sendRequest(api.liveMute(map), R.id.live_mute);
    }


    public void liveUnMute(String liveId, String userId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        map.put("liveId", liveId);
        sendRequest(api.liveUnMute(map), R.id.live_unmute);
    }

    public void liveRequestRtc(String liveId) {
        Map<String, String> map = new HashMap<>();
        map.put("liveId", liveId);
        sendRequest(api.liveRequestRtc(map), R.id.live_request_rtc);
    }

    /**
     * A room-wide mute needs only liveId; globalUnMute below builds the same map.
     */
    public void globalMute(String liveId) {
        Map<String, String> map = new HashMap<>();
        map.put("liveId", liveId);
        sendRequest(api.globalMute(map), R.id.live_global_mute);
    }


    public void globalUnMute(String liveId) {
        Map<String, String> map = new HashMap<>();
        map.put("liveId", liveId);
        sendRequest(api.globalUnMute(map), R.id.live_global_unmute);
    }


    public void financeBalance() {
        // Balance is requested with an empty map, so no parameters are added.
        HashMap map = new HashMap<String, String>();
        sendRequest(api.financeBalance(map), R.id.live_finance_balance);
    }


    public void liveReward(String liveId, String bundleId, int amount, String payType, String payInfo,
                           String tradeInput, String trainerId) {
        // Unlike liveVisit, trainerId and bundleId are always present: null or empty inputs become
        // "", so both keys exist with empty text.
        String trainer = !TextUtils.isEmpty(trainerId) ? trainerId : "";
        String bundle = !TextUtils.isEmpty(bundleId) ? bundleId : "";

        Map map = new HashMap();
        map.put("liveId", liveId);
        map.put("trainerId", trainer);
        map.put("bundleId", bundle);
        // amount is an int turned into text by concatenation, e.g. 500 becomes "500".
        map.put("amount", amount + "");
        map.put("payInfo", payInfo);
        map.put("payType", payType);
        map.put("tradeInput", tradeInput);
        sendRequest(api.liveReward(map), R.id.live_live_reward);
    }

    public void sendMsg(String liveId, String text) {
        Map<String, String> map = new HashMap<>();
        map.put("liveId", liveId);
        map.put("text", text);
        sendRequest(api.sendMsg(map), R.id.live_send_msg);
    }

    public void liveAudienceInfo(String liveId, String userId) {
        Map<String, String> map = new HashMap<>();
        map.put("liveId", liveId);
        map.put("userId", userId);
        sendRequest(api.liveAudienceInfo(map), R.id.live_audience_info);
    }


    public void liveShare(String liveId) {
        Map<String, String> map = new HashMap<>();
        map.put("liveId", liveId);
        sendRequest(api.liveShare(map), R.id.live_share);
    }

    /**
     * Rank queries page with marker and limit passed on as given; liveRewardRank takes the same
     * three fields.
     */
    public void liveShareRank(String liveId, String marker, String limit) {
        Map<String, String> map = new HashMap<>();
        map.put("liveId", liveId);
        map.put("marker", marker);
        map.put("limit", limit);
        sendRequest(api.liveShareRank(map), R.id.live_share_rank);
    }


    public void liveRewardRank(String liveId, String marker, String limit) {
        Map<String, String> map = new HashMap<>();
        map.put("liveId", liveId);
        map.put("marker", marker);
        map.put("limit", limit);
        sendRequest(api.liveRewardRank(map), R.id.live_reward_rank);
    }

    public void liveProducts(String liveId) {
        Map<String, String> map = new HashMap<>();
        map.put("liveId", liveId);
        sendRequest(api.liveProducts(map), R.id.live_products);
    }


    public void livePrds(String liveId) {
        Map<String, String> map = new HashMap<>();
        map.put("liveId", liveId);
        sendRequest(api.livePrds(map), R.id.live_prds);
    }


    public void hasPurchasedCourse(String courseId) {
        Map<String, String> map = new HashMap<>();
        map.put("courseId", courseId);
        sendRequest(api.hasPurchasedCourse(map), R.id.live_purchased_course);
    }

    public void hasPurchasedBundle(String bundleId) {
        Map<String, String> map = new HashMap<>();
        map.put("bundleId", bundleId);
        sendRequest(api.hasPurchasedBundle(map), R.id.live_purchased_bundle);
    }
    public void watchAudioVideo(String courseId,String visitToken,String watches){
        Map<String,String> map = new HashMap<>();
        map.put("courseId",courseId);
        map.put("visitToken",visitToken);
        // watches is sent as one already-formatted string; this method does not parse or check it.
        map.put("watches",watches);
        sendRequest(api.watchAudioVideo(map),R.id.watch_audiovideo);
    }
    //查询老师发送弹幕
    public void teacherMsg(String liveId, boolean backwards, String marker, int limit) {
        Map map = new HashMap();
        map.put("liveId", liveId);
        // backwards+"" yields "true" or "false", and String.valueOf(limit) turns 20 into "20";
        // findAllMsg and findAskMsg build the same four fields, with String.valueOf giving the
        // same text for the boolean.
        map.put("backwards", backwards+"");
        map.put("marker", marker);
        map.put("limit",String.valueOf(limit));
        sendRequest(api.findTeacherMsg(map), R.id.live_teacher_msgs);
    }
    //查询所有弹幕
    public void findAllMsg(String liveId,boolean backwards,String marker,int limit){
        Map map = new HashMap();
        map.put("liveId", liveId);
        map.put("backwards", backwards+"");
        map.put("marker", marker);
        map.put("limit",String.valueOf(limit));
        sendRequest(api.findAllMsg(map), R.id.live_all_msgs);
    }
    //查询文字问答
    public void findAskMsg(String liveId,boolean backwards,String marker,int limit){
        Map<String, String> map = new HashMap<String,String>();
        map.put("liveId",liveId);
        map.put("backwards",String.valueOf(backwards));
        map.put("marker",marker);
        map.put("limit",String.valueOf(limit));
        sendRequest(api.findAskMsg(map),R.id.live_ask_msgs);
    }
    //查询老师可以回复的问题
    public void findAskByAdmin(String liveId,String marker, int limit){
        // Unlike the other message queries, no backwards flag is sent, only marker and limit;
        // findMyAsks builds the same three fields.
        Map<String,String> map = new HashMap<String,String>();
        map.put("liveId",liveId);
        map.put("marker",marker);
        map.put("limit",String.valueOf(limit));
        sendRequest(api.findAskByAdmin(map),R.id.live_adminable_asks);

    }
    //查询我的提问
    public void findMyAsks(String liveId,String marker,int limit){
        Map<String,String> map = new HashMap<String,String>();
        map.put("liveId",liveId);
        map.put("marker",marker);
        map.put("limit",String.valueOf(limit));

        sendRequest(api.findMyAsks(map),R.id.live_my_ask);
    }
    //发送评论
    public void sendALiveMsg(String liveId,String bundleId,String text,boolean ask,String replyToId,String sequenceId){
        Map<String,String> map = new HashMap<>();
        map.put("liveId",liveId);
        // bundleId, replyToId and sequenceId are put in without the empty check used in liveMsgs,
        // so these keys are present even when the caller passes null.
        map.put("bundleId",bundleId);
        // The message text goes under the key payload, while sendLiveMsg sends its text under
        // content.
        map.put("payload",text);
        map.put("ask",String.valueOf(ask));
        map.put("replyToId",replyToId);
        map.put("sequenceId",sequenceId);
        sendRequest(api.sendALiveMsg(map),R.id.live_send_alive_msg);
    }
    public void sendLiveMsg(String liveId,String content){
        Map<String,String> map = new HashMap<>();
        map.put("liveId",liveId);
        map.put("content",content);
        sendRequest(api.sendLiveMsg(map),R.id.live_send_live_msg);
    }
    //删除提问
    public void deleteMsg(String msgId,boolean mute){
        Map<String,String> map = new HashMap<>();
        map.put("msgId",msgId);
        // mute is sent as "true" or "false" alongside the message id.
        map.put("mute",String.valueOf(mute));
        sendRequest(api.deleteMsg(map),R.id.live_delete_msg);
    }
    //资料查询
    public void findMaterials(String liveId,String type,String marker,int limit){
        Map<String,String> map = new HashMap<>();
        map.put("liveId",liveId);
        // type is passed through as given; this method does not check it.
        map.put("type",type);
        map.put("marker",marker);
        map.put("limit",String.valueOf(limit));
        sendRequest(api.findMaterials(map),R.id.live_find_materials);
    }
    //获取提问次数
    public void getAskQuota(String liveId){
        Map<String,String> map = new HashMap<>();
        map.put("liveId",liveId);
        sendRequest(api.getAskQuota(map),R.id.live_ask_quota);
    }
    //购买提问次数
    public void buyAskQuota(String liveId,String tradeInput,String payType,String payInfo){
        // Buying questions sends the same trade fields as buyPlayback: tradeInput, payType and
        // payInfo, keyed to the live room.
        Map<String,String> map = new HashMap<>();
        map.put("liveId",liveId);
        map.put("tradeInput",tradeInput);
        map.put("payType",payType);
        map.put("payInfo",payInfo);
        sendRequest(api.buyAskQuota(map),R.id.live_buy_ask_quota);

    }
    //未读信息的数量
    public void unreadCount(String liveId){
        Map<String,String> map = new HashMap<>();
        map.put("liveId",liveId);
        sendRequest(api.unreadCount(map),R.id.live_count_unread);
    }
    //读完老师回复的消息
    public void readAnswers(String liveId){
        Map<String,String> map = new HashMap<>();
        map.put("liveId",liveId);
        sendRequest(api.readAnswers(map),R.id.live_read_answers);
    }
    public void unAnswered(String liveId){
        // Like unreadCount and readAnswers, this count needs only liveId.
        Map<String,String> map = new HashMap<>();
        map.put("liveId",liveId);
        sendRequest(api.unAnswered(map),R.id.live_count_unanswered);
    }
    //购买回放权限
    public void buyPlayback(String liveId,String tradeInput,String payType,String payInfo){
        Map<String,String> map = new HashMap<>();
        map.put("liveId",liveId);
        map.put("tradeInput",tradeInput);
        map.put("payType",payType);
        map.put("payInfo",payInfo);
        sendRequest(api.buyPlayback(map),R.id.live_buy_playback);
    }
    //提醒老师补充回放
    public void remindPlayback(String liveId){
        Map<String,String> map = new HashMap<>();
        map.put("liveId",liveId);
        sendRequest(api.remindPlayback(map),R.id.live_remind_playback);
    }
    //查询禁言状态
    public void isMute(String liveId){
        Map<String,String> map = new HashMap<>();
        map.put("liveId",liveId);
        sendRequest(api.isMute(map),R.id.live_is_mute);
    }
    //中奖者
    public void lotteryWinners(String liveId,String marker,int limit){
        // Winner lists page by marker and limit; myWins builds the same three fields.
        Map<String,String> map = new HashMap<>();
        map.put("liveId",liveId);
        map.put("marker",marker);
        map.put("limit",String.valueOf(limit));
        sendRequest(api.lotteryWinners(map),R.id.live_lottery_winners);
    }
    //我中的抽奖
    public void myWins(String liveId,String marker,int limit){
        Map<String,String> map = new HashMap<>();
        map.put("liveId",liveId);
        map.put("marker",marker);
        map.put("limit",String.valueOf(limit));
        sendRequest(api.myWins(map),R.id.live_lottery_my_wins);
    }
    //获取抽奖
    public void receiveLottery(String liveId, FormContents formContents){
        Map<String,String> map = new HashMap<>();
        map.put("liveId",liveId);
        // fastjson serializes the whole FormContents object into one JSON string, so the form goes
        // out as a single formContents field rather than as separate keys.
        String json = JSON.toJSONString(formContents);
        map.put("formContents",json);
        sendRequest(api.receiveLottery(map),R.id.live_lottery_receive);
    }
}
