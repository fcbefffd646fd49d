/*
 * Declares the server's endpoints for Retrofit, which RestAdapter turns into a working
 * implementation bound to the base URL. Each method returns an unstarted Call, and when it runs
 * Gson decodes the reply into the named response class. Most calls are form posts, and a null
 * argument drops its field from the form instead of sending it empty. registerUser sends a JSON
 * body, the two Multipart overloads upload files, and fetchDataFromUrl and getPlaystoreAppVersion
 * return the raw body. Relative paths resolve against the base URL, which Retrofit requires to end
 * with a slash.
 */
package com.minobex.rest;

import com.minobex.models.SignUpModel;
import com.minobex.models.webresponses.AboutUsResponseModel;
import com.minobex.models.webresponses.AcceptDenyRequestResponseModel;
import com.minobex.models.webresponses.AcceptResponseModel;
import com.minobex.models.webresponses.BannerListResponse;
import com.minobex.models.webresponses.BattleChallengedDisLikeResponseModel;
import com.minobex.models.webresponses.BattleChallengedLikeResponseModel;
import com.minobex.models.webresponses.BattleChallengerDisLikeResponseModel;
import com.minobex.models.webresponses.BattleChallengerLikeResponseModel;
import com.minobex.models.webresponses.BattleRequestResponse;
import com.minobex.models.webresponses.BattleRequestResponseModel;
import com.minobex.models.webresponses.CancelRequestResponseModel;
import com.minobex.models.webresponses.ChallengeCommentResponseModel;
import com.minobex.models.webresponses.ChallengeDetailMostPopulerResponseModel;
import com.minobex.models.webresponses.ChallengeDetailNewestResponseModel;
import com.minobex.models.webresponses.ChallengeDetailOntheResponseModel;
import com.minobex.models.webresponses.ChallengeDisLikeResponseModel;
import com.minobex.models.webresponses.ChallengeFlagResponse;
import com.minobex.models.webresponses.ChallengeLikeResponseModel;
import com.minobex.models.webresponses.ChallengeListResponseModel;
import com.minobex.models.webresponses.ChallengeViewResponseModel;
import com.minobex.models.webresponses.CommentResponse;
import com.minobex.models.webresponses.CountryResponseModel;
import com.minobex.models.webresponses.CreateChallengeResponseModel;
import com.minobex.models.webresponses.DenyResponseModel;
import com.minobex.models.webresponses.FeedbackResponseModel;
import com.minobex.models.webresponses.FollowRequestResponse;
import com.minobex.models.webresponses.FollowResponseModel;
import com.minobex.models.webresponses.FollowersResponseModel;
import com.minobex.models.webresponses.InterestsResponseModel;
import com.minobex.models.webresponses.LiveBattleResponse;
import com.minobex.models.webresponses.LoginModelResponse;
import com.minobex.models.webresponses.LogoutResponse;
import com.minobex.models.webresponses.MyBattleListResponseModel;
import com.minobex.models.webresponses.OtpResponseModel;
import com.minobex.models.webresponses.PeopleProfileResponseModel;
import com.minobex.models.webresponses.PeopleResponseModel;
import com.minobex.models.webresponses.ProfileResponseModel;
import com.minobex.models.webresponses.RegistrationModelResponse;
import com.minobex.models.webresponses.ResendOtpResponseModel;
import com.minobex.models.webresponses.ResponseDisLikeResponseModel;
import com.minobex.models.webresponses.ResponseLikeResponseModel;
import com.minobex.models.webresponses.SaveInterestsResponseModel;
import com.minobex.models.webresponses.SocialModelResponse;
import com.minobex.models.webresponses.StartStreamResponse;
import com.minobex.models.webresponses.TermsConditionResponseModel;
import com.minobex.models.webresponses.UnFollowResponseModel;
import com.minobex.models.webresponses.UpcomingBattleListResponseModel;
import com.minobex.models.webresponses.VerifyOtpResponseModel;
import com.minobex.models.webresponses.WowzaStopResponse;
import com.minobex.models.webresponses.WowzaStreamResponse;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

/**
 * The server's calls, one per RestClient request method, with RestClient's parameter names as the
 * form field names and the reply class each caller tells apart with instanceof.
 */
public interface RestService {

    @FormUrlEncoded
    @POST("getCountriesList")
    Call<CountryResponseModel> getCountriesList(@Field("method") String method);

    // its field names follow the values its caller sends (OtpVerifyActivity), not RestClient's names
    @FormUrlEncoded
    @POST("registerNewUser")
    Call<RegistrationModelResponse> registerNewUser(@Field("firstname") String firstname,
            @Field("lastname") String lastname,
            @Field("email") String email,
            @Field("mobileno") String mobileno,
            @Field("password") String password,
            @Field("language") String language,
            @Field("device_id") String device_id,
            @Field("device_token") String device_token,
            @Field("device_type") String device_type,
            @Field("country_id") String country_id,
            @Field("country_code") String country_code,
            @Field("mobile_code") String mobile_code);

    /**
     * The reply's code arrives in OtpResponseModel.otp. This endpoint spells the number field
     * mobile_no while registerNewUser uses mobileno, so each name must match its own endpoint
     * exactly.
     */
    @FormUrlEncoded
    @POST("getOtp")
    Call<OtpResponseModel> getOtp(@Field("mobile_no") String mobile_no,
            @Field("email") String email,
            @Field("country_code") String country_code);

    /**
     * Shares VerifyOtpResponseModel with resetPassword, so the caller gets only error and message
     * back, with no user data.
     */
    @FormUrlEncoded
    @POST("verifyOtp")
    Call<VerifyOtpResponseModel> verifyOtp(@Field("mobile_no") String mobile_no,
            @Field("email") String email,
            @Field("otp") String otp,
            @Field("device_id") String device_id,
            @Field("device_token") String device_token);

    @POST("registerUser")
    Call<RegistrationModelResponse> registerUser(@Body SignUpModel signUpModel);

    /**
     * The reply's data is a UserModel, the same type UserPrefs stores as the logged-in user.
     */
    @FormUrlEncoded
    @POST("getUserLogin")
    Call<LoginModelResponse> getUserLogin(@Field("email") String email,
            @Field("password") String password,
            @Field("device_id") String device_id,
            @Field("device_token") String device_token,
            @Field("device_type") String device_type,
            @Field("login_from") String login_from);

    /**
     * Takes the same fields and returns the same reply type as getForgotPasswordNew; only the path
     * differs.
     */
    @FormUrlEncoded
    @POST("getForgotPassword")
    Call<OtpResponseModel> getForgotPassword(@Field("email") String email,
            @Field("device_type") String device_type);

    /**
     * Sent to a different path with the same fields as getForgotPassword, and decoded into the
     * same OtpResponseModel.
     */
    @FormUrlEncoded
    @POST("getForgotPasswordNew")
    Call<OtpResponseModel> getForgotPasswordNew(@Field("email") String email,
            @Field("device_type") String device_type);

    /**
     * The code comes back in ResendOtpResponseModel.OTP, upper-case unlike getOtp's otp. Gson
     * matches field names case by case, so the JSON key must be upper-case too.
     */
    @FormUrlEncoded
    @POST("resentOtp")
    Call<ResendOtpResponseModel> resentOtp(@Field("mobile_no") String mobile_no,
            @Field("email") String email,
            @Field("country_code") String country_code,
            @Field("localdatetime") String localdatetime);

    @GET
    Call<ResponseBody> fetchDataFromUrl(@Url String requestUrl);

    /**
     * Sends no password, only the email, names and device fields. Its data is a UserModel, like
     * getUserLogin's.
     */
    @FormUrlEncoded
    @POST("sociallogin")
    Call<SocialModelResponse> sociallogin(@Field("email") String email,
            @Field("firstname") String firstname,
            @Field("lastname") String lastname,
            @Field("device_id") String device_id,
            @Field("device_token") String device_token,
            @Field("device_type") String device_type,
            @Field("login_from") String login_from);

    /**
     * Declares no fields and so cannot be form-encoded; Retrofit posts it with an empty body.
     */
    @POST("getInterests")
    Call<InterestsResponseModel> getInterests();

    /**
     * interest_id is one string, so several chosen interests must travel packed inside it.
     */
    @FormUrlEncoded
    @POST("saveInterest")
    Call<SaveInterestsResponseModel> saveInterest(@Field("user_id") String user_id,
            @Field("interest_id") String interest_id);

    @FormUrlEncoded
    @POST("sendFeedback")
    Call<FeedbackResponseModel> sendFeedback(@Field("user_id") String user_id,
            @Field("email_id") String email_id,
            @Field("message") String message);

    /**
     * Like getCountriesList, a single field keeps the form valid; the page comes back under data
     * as an HtmlDataModel.
     */
    @FormUrlEncoded
    @POST("getTermsAndCondition")
    Call<TermsConditionResponseModel> getTermsAndCondition(@Field("method") String method);

    @FormUrlEncoded
    @POST("getAbouts")
    Call<AboutUsResponseModel> getAbouts(@Field("method") String method);

    /**
     * Returns LoginModelResponse, the same reply type as getUserLogin, so the edited user comes
     * back in data.
     */
    @FormUrlEncoded
    @POST("updateProfile")
    Call<LoginModelResponse> updateProfile(@Field("user_id") String user_id,
            @Field("full_name") String full_name,
            @Field("username") String username,
            @Field("email") String email,
            @Field("phone") String phone,
            @Field("birthday") String birthday,
            @Field("gender") String gender);

    /**
     * Coordinates travel as strings, so the caller formats them before the call.
     */
    @FormUrlEncoded
    @POST("getPeopleList")
    Call<PeopleResponseModel> getPeopleList(@Field("user_id") String user_id,
            @Field("lat") String lat,
            @Field("lng") String lng);

    @FormUrlEncoded
    @POST("getPeopleProfile")
    Call<PeopleProfileResponseModel> getPeopleProfile(@Field("user_id") String user_id,
            @Field("people_id") String people_id);

    /**
     * user_id is the acting user and people_id the target; cancelRequest and unFollowUpdate below
     * take the same pair.
     */
    @FormUrlEncoded
    @POST("followUpdate")
    Call<FollowResponseModel> followUpdate(@Field("user_id") String user_id,
            @Field("people_id") String people_id);

    @FormUrlEncoded
    @POST("cancelRequest")
    Call<CancelRequestResponseModel> cancelRequest(@Field("user_id") String user_id,
            @Field("people_id") String people_id);

    @FormUrlEncoded
    @POST("unFollowUpdate")
    Call<UnFollowResponseModel> unFollowUpdate(@Field("user_id") String user_id,
            @Field("people_id") String people_id);

    /**
     * The text-only overload of createChallenge. It shares its path with the Multipart overload
     * below, and Java tells the two apart only by their parameter types.
     */
    @FormUrlEncoded
    @POST("createChallenge")
    Call<CreateChallengeResponseModel> createChallenge(@Field("user_id") String user_id,
            @Field("title") String title,
            @Field("description") String description,
            @Field("category") String category,
            @Field("privacy") String privacy,
            @Field("latitude") String latitude,
            @Field("longitude") String longitude);

    /**
     * Uploads the video and thumbnail as file parts, and every PartMap key becomes a part name.
     * Retrofit skips a null Part, so a call without a thumbnail still sends the rest. user_id is
     * converted by Gson, while the map's values are ready-made RequestBody objects sent as given.
     */
    @Multipart
    @POST("createChallenge")
    Call<CreateChallengeResponseModel> createChallenge(@Part("user_id") String user_id, @Part MultipartBody.Part video,
            @Part MultipartBody.Part thumbnail, @PartMap Map<String, RequestBody> params);

    /**
     * Its reply type is shared with getMyCreateVideos and getMyResponseVideos, so all three decode
     * data into NewChallengeModel lists.
     */
    @FormUrlEncoded
    @POST("getChallengeList")
    Call<ChallengeListResponseModel> getChallengeList(@Field("user_id") String user_id,
            @Field("lat") String lat,
            @Field("lng") String lng);

    /**
     * The device field here is deviceType in camel case, unlike device_type in the login and
     * password-reminder calls, and must be spelled exactly this way.
     */
    @FormUrlEncoded
    @POST("resetPassword")
    Call<VerifyOtpResponseModel> resetPassword(@Field("mobile_no") String mobile_no,
            @Field("email") String email,
            @Field("new_password") String new_password,
            @Field("otp") String otp,
            @Field("deviceType") String deviceType);

    /**
     * Returns a list under data, which stays null if the server leaves that key out.
     */
    @FormUrlEncoded
    @POST("getChallengeLike")
    Call<ChallengeLikeResponseModel> getChallengeLike(@Field("user_id") String user_id,
            @Field("challenge_id") String challenge_id);

    /**
     * Posts a comment on a challenge. getResponseComment posts to a response instead and shares
     * this reply class.
     */
    @FormUrlEncoded
    @POST("getChallengeComment")
    Call<ChallengeCommentResponseModel> getChallengeComment(@Field("user_id") String user_id,
            @Field("challenge_id") String challenge_id,
            @Field("comment") String comment);

    /**
     * Returns a list of ChallengeViewModel under data.
     */
    @FormUrlEncoded
    @POST("getChallengeView")
    Call<ChallengeViewResponseModel> getChallengeView(@Field("user_id") String user_id,
            @Field("challenge_id") String challenge_id);

    /**
     * This call and the two detail calls below send the same three fields; they differ only in
     * path and reply class.
     */
    @FormUrlEncoded
    @POST("getVideoOnTheRiseDetail")
    Call<ChallengeDetailOntheResponseModel> getVideoOnTheRiseDetail(@Field("user_id") String user_id,
            @Field("video_id") String video_id,
            @Field("local_date_time") String local_date_time);

    @FormUrlEncoded
    @POST("getVideoNewestDetail")
    Call<ChallengeDetailNewestResponseModel> getVideoNewestDetail(@Field("user_id") String user_id,
            @Field("video_id") String video_id,
            @Field("local_date_time") String local_date_time);

    @FormUrlEncoded
    @POST("getVideoMostPopulerDetail")
    Call<ChallengeDetailMostPopulerResponseModel> getVideoMostPopulerDetail(@Field("user_id") String user_id,
            @Field("video_id") String video_id,
            @Field("local_date_time") String local_date_time);

    /**
     * Reuses ChallengeViewResponseModel, so views of challenges and of responses decode
     * identically.
     */
    @FormUrlEncoded
    @POST("getResponseView")
    Call<ChallengeViewResponseModel> getResponseView(@Field("user_id") String user_id,
            @Field("response_id") String response_id);

    /**
     * Its reply's data holds ResponseDisLikeModel, the same model getResponseDisLike returns.
     */
    @FormUrlEncoded
    @POST("getResponseLike")
    Call<ResponseLikeResponseModel> getResponseLike(@Field("user_id") String user_id,
            @Field("response_id") String response_id);

    @FormUrlEncoded
    @POST("getResponseComment")
    Call<ChallengeCommentResponseModel> getResponseComment(@Field("user_id") String user_id,
            @Field("response_id") String response_id,
            @Field("comment") String comment);

    /**
     * Text-only overload of createResponseChallenge. Its description field is des here, against
     * description in createChallenge.
     */
    @FormUrlEncoded
    @POST("createResponseChallenge")
    Call<CreateChallengeResponseModel> createResponseChallenge(@Field("user_id") String user_id,
            @Field("challenge_id") String challenge_id,
            @Field("title") String title,
            @Field("des") String des);

    /**
     * Same multipart shape as the createChallenge upload. A null Part is skipped and PartMap keys
     * become part names.
     */
    @Multipart
    @POST("createResponseChallenge")
    Call<CreateChallengeResponseModel> createResponseChallenge(@Part("user_id") String user_id, @Part MultipartBody.Part video,
            @Part MultipartBody.Part thumbnail, @PartMap Map<String, RequestBody> params);

    /**
     * Sends both user_id and userId; the names differ only in their separator and are two separate
     * form fields.
     */
    @FormUrlEncoded
    @POST("getFollowers")
    Call<FollowersResponseModel> getFollowers(@Field("user_id") String user_id,
            @Field("userId") String userId);

    /**
     * Takes the same two fields and returns the same reply type as getFollowers; only the path
     * differs.
     */
    @FormUrlEncoded
    @POST("getFollowing")
    Call<FollowersResponseModel> getFollowing(@Field("user_id") String user_id,
            @Field("userId") String userId);

    /**
     * The reply's data lists FollowRequestModel entries.
     */
    @FormUrlEncoded
    @POST("getFollowRequest")
    Call<FollowRequestResponse> getFollowRequest(@Field("user_id") String user_id);

    /**
     * follower_id names the user whose request is handled; denyRequest below takes the same pair.
     */
    @FormUrlEncoded
    @POST("acceptRequest")
    Call<AcceptResponseModel> acceptRequest(@Field("user_id") String user_id,
            @Field("follower_id") String follower_id);

    @FormUrlEncoded
    @POST("denyRequest")
    Call<DenyResponseModel> denyRequest(@Field("user_id") String user_id,
            @Field("follower_id") String follower_id);

    /**
     * Decodes into ChallengeListResponseModel, the same type as getChallengeList.
     */
    @FormUrlEncoded
    @POST("getMyCreateVideos")
    Call<ChallengeListResponseModel> getMyCreateVideos(@Field("user_id") String user_id);

    @FormUrlEncoded
    @POST("getMyResponseVideos")
    Call<ChallengeListResponseModel> getMyResponseVideos(@Field("user_id") String user_id);

    /**
     * follower_ids is one string, so several invited users must travel packed inside it.
     */
    @FormUrlEncoded
    @POST("sendBattleRequest")
    Call<BattleRequestResponse> sendBattleRequest(@Field("user_id") String user_id,
            @Field("follower_ids") String follower_ids,
            @Field("challenge_id") String challenge_id,
            @Field("title") String title,
            @Field("des") String des,
            @Field("latitude") String latitude,
            @Field("longitude") String longitude);

    /**
     * Sends user_id and user_id_second, and a null second id leaves that field out entirely. The
     * reply nests its battles under data.responses.
     */
    @FormUrlEncoded
    @POST("getMyBattle")
    Call<MyBattleListResponseModel> getMyBattle(@Field("user_id") String user_id,
            @Field("user_id_second") String user_id_second);

    /**
     * Takes the same two ids as getMyBattle but decodes into BattleRequestResponseModel.
     */
    @FormUrlEncoded
    @POST("getBattleRequest")
    Call<BattleRequestResponseModel> getBattleRequest(@Field("user_id") String user_id,
            @Field("user_id_second") String user_id_second);

    /**
     * Its reply nests the battles under data.responses, like getMyBattle's.
     */
    @FormUrlEncoded
    @POST("getUpcomingBattle")
    Call<UpcomingBattleListResponseModel> getUpcomingBattle(@Field("user_id") String user_id,
            @Field("user_id_second") String user_id_second);

    /**
     * The reply holds a single ProfileModel under data.
     */
    @FormUrlEncoded
    @POST("getProfile")
    Call<ProfileResponseModel> getProfile(@Field("user_id") String user_id,
            @Field("user_id_second") String user_id_second);

    /**
     * Identifies the battle by battle_id and the other side by responder_id.
     */
    @FormUrlEncoded
    @POST("acceptBattleRequest")
    Call<AcceptDenyRequestResponseModel> acceptBattleRequest(@Field("user_id") String user_id,
            @Field("responder_id") String responder_id,
            @Field("battle_id") String battle_id);

    /**
     * Sends both challenge_id and battle_id; with a null argument the call sends only the other
     * id.
     */
    @FormUrlEncoded
    @POST("getAllComment")
    Call<CommentResponse> getAllComment(@Field("user_id") String user_id,
            @Field("challenge_id") String challenge_id,
            @Field("battle_id") String battle_id);

    /**
     * The path is logoutDriver while the Java method is logout. Only the annotation picks the
     * endpoint, so renaming the method changes nothing on the wire.
     */
    @FormUrlEncoded
    @POST("logoutDriver")
    Call<LogoutResponse> logout(@Field("user_id") String user_id);

    @FormUrlEncoded
    @POST("getLiveBattle")
    Call<LiveBattleResponse> getLiveBattle(@Field("user_id") String user_id,
            @Field("user_id_second") String user_id_second);

    /**
     * Decodes only a message from the reply.
     */
    @FormUrlEncoded
    @POST("startStream")
    Call<StartStreamResponse> startStream(@Field("user_id") String user_id,
            @Field("title") String title,
            @Field("des") String des);

    /**
     * Sends everything in one message field. The reply is read from live_stream.state on success,
     * or from meta.message on error.
     */
    @FormUrlEncoded
    @POST("startStreamWowza")
    Call<WowzaStreamResponse> startStreamWowza(@Field("message") String message);

    /**
     * WowzaStopResponse declares no fields, so Gson drops the whole body and only the HTTP status
     * on the Response is left to read.
     */
    @FormUrlEncoded
    @POST("stopStreamWowza")
    Call<WowzaStopResponse> stopStreamWowza(@Field("message") String message);

    /**
     * Takes only a token field; getPrivacyPolicy and getCommunityRules do the same.
     */
    @FormUrlEncoded
    @POST("getBannerList")
    Call<BannerListResponse> getBannerList(@Field("token") String token);

    /**
     * The reply gives only error and message.
     */
    @FormUrlEncoded
    @POST("callFlagChallenge")
    Call<ChallengeFlagResponse> callFlagChallenge(@Field("user_id") String user_id,
            @Field("challenge_id") String challenge_id);

    /**
     * Decodes into AboutUsResponseModel, the class getAbouts, getPrivacyPolicy and
     * getCommunityRules also use.
     */
    @FormUrlEncoded
    @POST("getTallFriend")
    Call<AboutUsResponseModel> getTallFriend(@Field("user_id") String user_id);

    @FormUrlEncoded
    @POST("getPrivacyPolicy")
    Call<AboutUsResponseModel> getPrivacyPolicy(@Field("token") String token);

    /**
     * The invited user goes in followerId, in camel case, unlike follower_ids in
     * sendBattleRequest.
     */
    @FormUrlEncoded
    @POST("createOfflineBattle")
    Call<BattleRequestResponse> createOfflineBattle(@Field("user_id") String user_id,
            @Field("title") String title,
            @Field("description") String description,
            @Field("category") String category,
            @Field("privacy") String privacy,
            @Field("followerId") String followerId);

    /**
     * Returns a list of ChallengeDisLikeModel under data.
     */
    @FormUrlEncoded
    @POST("getChallengeDisLike")
    Call<ChallengeDisLikeResponseModel> getChallengeDisLike(@Field("user_id") String user_id,
            @Field("challenge_id") String challenge_id);

    /**
     * Decodes into BattleChallengerDisLikeResponseModel, the same class as
     * getBattleChallengerDisLike, though it identifies the target by challenge_id and
     * challenger_id.
     */
    @FormUrlEncoded
    @POST("getBattleDisLike")
    Call<BattleChallengerDisLikeResponseModel> getBattleDisLike(@Field("user_id") String user_id,
            @Field("challenge_id") String challenge_id,
            @Field("challenger_id") String challenger_id);

    /**
     * The field name is responde_id, spelled as the server expects, unlike response_id in
     * getResponseLike.
     */
    @FormUrlEncoded
    @POST("getResponseDisLike")
    Call<ResponseDisLikeResponseModel> getResponseDisLike(@Field("user_id") String user_id,
            @Field("responde_id") String responde_id);

    @FormUrlEncoded
    @POST("getCommunityRules")
    Call<AboutUsResponseModel> getCommunityRules(@Field("token") String token);

    /**
     * This call and the three vote calls below send the same user_id, battle_id and token; each
     * has its own path and reply class.
     */
    @FormUrlEncoded
    @POST("getBattleChallengerLike")
    Call<BattleChallengerLikeResponseModel> getBattleChallengerLike(@Field("user_id") String user_id,
            @Field("battle_id") String battle_id,
            @Field("token") String token);

    @FormUrlEncoded
    @POST("getBattleChallengerDisLike")
    Call<BattleChallengerDisLikeResponseModel> getBattleChallengerDisLike(@Field("user_id") String user_id,
            @Field("battle_id") String battle_id,
            @Field("token") String token);

    @FormUrlEncoded
    @POST("getBattleChallengedLike")
    Call<BattleChallengedLikeResponseModel> getBattleChallengedLike(@Field("user_id") String user_id,
            @Field("battle_id") String battle_id,
            @Field("token") String token);

    @FormUrlEncoded
    @POST("getBattleChallengedDisLike")
    Call<BattleChallengedDisLikeResponseModel> getBattleChallengedDisLike(@Field("user_id") String user_id,
            @Field("battle_id") String battle_id,
            @Field("token") String token);

    /**
     * Returns the raw ResponseBody, so the caller reads and parses the version text itself.
     */
    @FormUrlEncoded
    @POST("getPlaystoreAppVersion")
    Call<ResponseBody> getPlaystoreAppVersion(@Field("token") String token);
}
