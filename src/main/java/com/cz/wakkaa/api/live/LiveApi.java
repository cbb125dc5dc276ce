/*
 * Declares the live-room HTTP calls for Retrofit: messages, Q&A, mute controls, rewards,
 * lotteries, subscriptions and a few finance and course checks. Each method is a form-encoded POST
 * that takes one map whose entries become the form fields. Each returns an RxJava Observable that
 * wraps the reply in InfoResult, and with Retrofit's RxJava adapter the request is sent only when
 * the Observable is subscribed. Paths are relative and resolve against the base URL of the
 * Retrofit instance that creates this interface. The caller builds every parameter, since this
 * interface adds none of its own.
 */
package com.cz.wakkaa.api.live;

import com.cz.wakkaa.api.auth.bean.LiveShareInfo;
import com.cz.wakkaa.api.live.bean.AskQuota;
import com.cz.wakkaa.api.live.bean.AudienceInfo;
import com.cz.wakkaa.api.live.bean.ListResp;
import com.cz.wakkaa.api.live.bean.LiveRewardRankResp;
import com.cz.wakkaa.api.live.bean.LiveShareRankResp;
import com.cz.wakkaa.api.live.bean.LiveVisitResp;
import com.cz.wakkaa.api.live.bean.MaterialsResp;
import com.cz.wakkaa.api.live.bean.MyWins;
import com.cz.wakkaa.api.live.bean.Prds;
import com.cz.wakkaa.api.live.bean.Product;
import com.cz.wakkaa.api.live.bean.RewardRankResp;
import com.cz.wakkaa.api.live.bean.StorePayResp;
import com.cz.wakkaa.api.live.bean.VLiveMsg;
import com.cz.wakkaa.api.live.bean.WinnerResp;
import com.cz.wakkaa.api.live.bean.Winners;
import com.cz.wakkaa.base.InfoResult;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LiveApi {

    /**
     * Retrofit rejects a null map, a null key or a null value in any FieldMap, so callers must
     * drop null entries before calling any method here.
     */
    @FormUrlEncoded
    @POST("usr/live/is_admin")
    Observable<InfoResult<String>>liveIsAdmin(@FieldMap Map<String,String> map);

    /**
     * Raw InfoResult with no type argument, so the payload is not bound to a type and callers must
     * cast it or ignore it.
     */
    @FormUrlEncoded
    @POST("usr/live/is_subscribed")
    Observable<InfoResult>  isSubscribed(@FieldMap Map<String,String> map);

    @FormUrlEncoded
    @POST("usr/live/subscribe_state")
    Observable<InfoResult>  subscribeState(@FieldMap Map<String,String> map);

    /**
     * The visit reply is parsed into LiveVisitResp, so field names there must match the server's
     * JSON keys.
     */
    @FormUrlEncoded
    @POST("usr/live/vlive")
    Observable<InfoResult<LiveVisitResp>> liveVisit(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("usr/live/share")
    Observable<InfoResult<LiveShareInfo>> liveShare(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("usr/live/audience_info")
    Observable<InfoResult<AudienceInfo>> liveAudienceInfo(@FieldMap Map<String, String> map);

    /**
     * alive_send_msg, send_msg and vlive_send_msg are three separate endpoints, and only this one
     * returns an untyped result.
     */
    @FormUrlEncoded
    @POST("usr/live/alive_send_msg")
    Observable<InfoResult>sendALiveMsg(@FieldMap Map<String,String> map);

    @FormUrlEncoded
    @POST("usr/live/send_msg")
    Observable<InfoResult<String>>sendLiveMsg(@FieldMap Map<String,String> map);

    /**
     * Here messages come back as a plain List of VLiveMsg, whereas the find_ calls below wrap the
     * same type in ListResp.
     */
    @FormUrlEncoded
    @POST("usr/live/vlive_msgs")
    Observable<InfoResult<List<VLiveMsg>>> liveMsgs(@FieldMap Map<String, String> map);

    /**
     * liveReward and buyPlayback both return StorePayResp, so one handler can process either
     * result.
     */
    @FormUrlEncoded
    @POST("usr/live/reward")
    Observable<InfoResult<StorePayResp>>liveReward(@FieldMap Map<String,String>map);

    @FormUrlEncoded
    @POST("usr/live/reward_rank")
    Observable<InfoResult<LiveRewardRankResp>> liveRewardRank(@FieldMap Map<String, String> map);

    /**
     * Mute and unmute act on one target through the map, while global_mute and global_unmute
     * further down use separate paths.
     */
    @FormUrlEncoded
    @POST("usr/live/mute")
    Observable<InfoResult<String>> liveMute(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("usr/live/unmute")
    Observable<InfoResult<String>> liveUnMute(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("usr/live/products")
    Observable<InfoResult<List<Product>>> liveProducts(@FieldMap Map<String, String> map);

    /**
     * The balance check sits under usr/finance rather than usr/live and returns an Integer.
     */
    @FormUrlEncoded
    @POST("usr/finance/balance")
    Observable<InfoResult<Integer>> financeBalance(@FieldMap Map<String, String> map);

    /**
     * The course purchase check returns an Integer rather than a boolean, so callers compare the
     * number themselves.
     */
    @FormUrlEncoded
    @POST("usr/course/has_purchased_course")
    Observable<InfoResult<Integer>> hasPurchasedCourse(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("usr/live/buy_playback")
    Observable<InfoResult<StorePayResp>>buyPlayback(@FieldMap Map<String,String> map);

    /**
     * Untyped reply, so success can only be read from the InfoResult wrapper itself.
     */
    @FormUrlEncoded
    @POST("usr/live/remind_playback")
    Observable<InfoResult> remindPlayback(@FieldMap Map<String, String> map);

    /**
     * Share ranking and material lookups each parse into their own response types.
     */
    @FormUrlEncoded
    @POST("usr/live/share_rankings")
    Observable<InfoResult<LiveShareRankResp>>liveShareRank(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("usr/live/find_materials")
    Observable<InfoResult<MaterialsResp>>findMaterials(@FieldMap Map<String, String> map);

    /**
     * 问答
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("usr/live/find_ask_msgs")
    Observable<InfoResult<ListResp<VLiveMsg>> > findAskMsg(@FieldMap Map<String, String>map);

    /**
     * findAskMsg, findMyAsks, findAskByAdmin, findTeacherMsg and findAllMsg share one result type,
     * ListResp of VLiveMsg, so one parser serves all five.
     */
    @FormUrlEncoded
    @POST("usr/live/find_my_asks")
    Observable<InfoResult<ListResp<VLiveMsg>> > findMyAsks(@FieldMap Map<String, String>map);

    @FormUrlEncoded
    @POST("usr/live/find_adminable_asks")
    Observable<InfoResult<ListResp<VLiveMsg>> > findAskByAdmin(@FieldMap Map<String, String>map);

    @FormUrlEncoded
    @POST("usr/live/find_teacher_msgs")
    Observable<InfoResult<ListResp<VLiveMsg>> > findTeacherMsg(@FieldMap Map<String, String>map);

    @FormUrlEncoded
    @POST("usr/live/find_all_msgs")
    Observable<InfoResult<ListResp<VLiveMsg>> > findAllMsg(@FieldMap Map<String, String>map);

    /**
     * 获取资料，礼物
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("usr/live/prds")
    Observable<InfoResult<List<Prds>>> livePrds(@FieldMap Map<String, String> map);

    /**
     * The global mute pair returns a String like the per-target pair, and isMute below reports
     * state as an Integer.
     */
    @FormUrlEncoded
    @POST("usr/live/global_unmute")
    Observable<InfoResult<String>> globalUnMute(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("usr/live/global_mute")
    Observable<InfoResult<String>> globalMute(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("usr/live/is_mute")
    Observable<InfoResult<Integer>> isMute(@FieldMap Map<String, String> map);

    /**
     * The RTC request and reject calls each return a String payload.
     */
    @FormUrlEncoded
    @POST("usr/live/vlive_rtc_request")
    Observable<InfoResult<String>> liveRequestRtc(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("usr/live/vlive_rtc_reject")
    Observable<InfoResult<String>> liveRefuseConnect(@FieldMap Map<String, String> map);

    /**
     * Both lottery list calls use the generic WinnerResp, with Winners as the parameter here and
     * MyWins in myWins.
     */
    @FormUrlEncoded
    @POST("usr/live/lottery/winners")
    Observable<InfoResult<WinnerResp<Winners>>>lotteryWinners(@FieldMap Map<String,String>map);

    @FormUrlEncoded
    @POST("usr/live/lottery/my_wins")
    Observable<InfoResult<WinnerResp<MyWins>>>myWins(@FieldMap Map<String,String>map);

    /**
     * Lottery receive returns a String payload.
     */
    @FormUrlEncoded
    @POST("usr/live/lottery/receive")
    Observable<InfoResult<String>>  receiveLottery(@FieldMap Map<String,String>map);

    /**
     * getAskQuota parses into AskQuota, while buyAskQuota below returns an untyped result.
     */
    @FormUrlEncoded
    @POST("usr/live/get_ask_quota")
    Observable<InfoResult<AskQuota>> getAskQuota(@FieldMap Map<String, String> map);

    /**
     * The unanswered count arrives as an Integer.
     */
    @FormUrlEncoded
    @POST("usr/live/count_unanswered")
    Observable<InfoResult<Integer>>  unAnswered(@FieldMap Map<String,String>map);

    @FormUrlEncoded
    @POST("usr/live/buy_ask_quota")
    Observable<InfoResult>  buyAskQuota(@FieldMap Map<String,String>map);

    @FormUrlEncoded
    @POST("usr/live/read_answers")
    Observable<InfoResult> readAnswers(@FieldMap Map<String, String> map);

    /**
     * Declared as Double even though count_unanswered uses Integer, so convert before comparing
     * the two counts or showing them.
     */
    @FormUrlEncoded
    @POST("usr/live/count_unread_answers")
    Observable<InfoResult<Double>> unreadCount(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("usr/live/vlive_send_msg")
    Observable<InfoResult<String>>  sendMsg(@FieldMap Map<String,String>map);

    /**
     * The vlive_mutable reply is parsed into RewardRankResp.
     */
    @FormUrlEncoded
    @POST("usr/live/vlive_mutable")
    Observable<InfoResult<RewardRankResp>> liveVliveMutable(@FieldMap Map<String, String> map);

    /**
     * Message deletion returns a String payload and takes its target from the map.
     */
    @FormUrlEncoded
    @POST("usr/live/delete_msg")
    Observable<InfoResult<String>>  deleteMsg(@FieldMap Map<String,String>  map);

    /**
     * 添加观看记录
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("usr/course/watch_audiovideo")
    Observable<InfoResult> watchAudioVideo(@FieldMap Map<String, String> map);

    /**
     * subscribe, is_subscribed and subscribe_state all return untyped InfoResult.
     */
    @FormUrlEncoded
    @POST("usr/live/subscribe")
    Observable<InfoResult>  subscribe(@FieldMap Map<String,String>map);

    /**
     * The bundle check matches hasPurchasedCourse in shape, posting to usr/course and returning an
     * Integer.
     */
    @FormUrlEncoded
    @POST("usr/course/has_purchased_bundle")
    Observable<InfoResult<Integer>> hasPurchasedBundle(@FieldMap Map<String, String> map);

}
