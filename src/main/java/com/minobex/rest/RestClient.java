/*
 * Wraps the app's Retrofit service so a screen can start a server request with one call and
 * receive the result through a single shared Callback. Each request method first calls
 * isInterentAvaliable. When a network is up, it gets a RestService from RestAdapter, builds the
 * matching Call and enqueues it with the callback given at construction. When no network is up, it
 * shows AlertForInternet and starts no request. The instance also owns a non-cancelable progress
 * dialog and a reusable error dialog that callers show and hide around requests.
 * AlertForInternet's OK button hides that progress dialog, so a request that never starts does not
 * leave a spinner on screen.
 */
package com.minobex.rest;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

import com.minobex.models.SignUpModel;
import com.minobex.models.SocialModel;
import com.minobex.preferences.AppPrefs;
import com.minobex.ui.dialogs.ErrorDialog;

import java.util.HashMap;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Holds per-screen state: the Context used for dialogs, system services and adapter lookup, and
 * the Callback that every request reports to. Requests are asynchronous, so each request method
 * returns before the server answers and never returns the result itself.
 */
public class RestClient {

    /**
     * Serves both as the owner of the dialogs and as the source of system services. Android
     * dialogs need a Context that can show windows, such as an Activity.
     */
    Context context;
    /**
     * This raw Retrofit Callback is passed to every enqueue. Because Call and Callback are untyped
     * here, the receiver gets untyped responses and must know which request produced each one. The
     * field stays null when the one-argument constructor is used.
     */
    Callback callback;
    /**
     * Assigned in init, but the request methods fetch a reference from RestAdapter.getAdapter on
     * every call instead of reading this field.
     */
    RestService restService;
    private ProgressDialog pDialog;
    /**
     * Default progress text, applied once in init. showProgDialog(String) changes the dialog's
     * message without touching this field.
     */
    private String pDialogMessage = "Loading...";
    /**
     * Created on the first showErrorDialog call and reused afterwards.
     */
    ErrorDialog errorDialog;

    /**
     * Builds a client without a callback, suited to the dialog and connectivity helpers. The
     * request methods would hand the unset callback to enqueue.
     */
    public RestClient(Context context) {
        this.context = context;
        init();
    }

    /**
     * Instances built this way can run the request methods, and each response or failure is
     * delivered to callback.
     */
    public RestClient(Context context,Callback callback) {
        this.callback = callback;
        this.context = context;
        init();
    }

    /**
     * Builds the progress dialog once per client, so every show and hide acts on the same window.
     * setCancelable(false) stops the user from dismissing it with the back key, so it stays up
     * until hideProgDialog runs.
     */
    private void init() {
        pDialog = new ProgressDialog(context);
        pDialog.setMessage(pDialogMessage);
        pDialog.setCancelable(false);
        restService = RestAdapter.getAdapter(context);
    }

    public Context get_context() {
        return context;
    }

    /**
     * Shows whatever message the dialog last had: "Loading..." at first, or the text from the
     * latest showProgDialog(String) call.
     */
    public void showProgDialog() {
        pDialog.show();
    }



    /**
     * The new message stays on the shared dialog. For example, after showProgDialog("Uploading"),
     * a later showProgDialog() still shows "Uploading", not the default.
     */
    public void showProgDialog(String optionalMessage) {
        pDialog.setMessage(optionalMessage);
        pDialog.show();
    }

    /**
     * Keeps a single ErrorDialog per client. The first call constructs it with the message, and
     * later calls replace its message and show it again, so repeated errors reuse one dialog
     * instead of creating a new one each time.
     */
    public void showErrorDialog(String errorMessage)
    {
        if (errorDialog == null) {
            errorDialog = new ErrorDialog(context, errorMessage);
        } else{
            errorDialog.setMessage(errorMessage);
        }
        errorDialog.show();

    }


    /**
     * Does nothing when the dialog is not visible, so callers can call it from both the success
     * and failure paths without checking first.
     */
    public void hideProgDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    public void printLog(String message) {}


    /**
     * Returns true only when an active network exists and reports itself as both available and
     * connected. With no network, getActiveNetworkInfo returns null and the result is false. The
     * platform requires the ACCESS_NETWORK_STATE permission for this query.
     */
    public boolean isInterentAvaliable() {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().isAvailable()
                && cm.getActiveNetworkInfo().isConnected()) {
            return true;
        }
        return false;
    }


    /**
     * Shows a modal message in place of a request. Pressing the positive button closes the alert,
     * and its listener also clears the progress dialog.
     */
    public void AlertForInternet() {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setMessage("Please check your internet connection");
        alert.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        // Clears a progress dialog shown before the request method was called. No
                        // response will arrive to hide it, and the user cannot cancel it.
                        hideProgDialog();
                    }
                });
        alert.show();
    }

    /* AUTHENTICATION REQUEST*/


    public void getCountriesList(String method){
        // Every request method below follows this pattern. Without a network, only the alert
        // appears and no Call is created, so callback is never invoked and the caller receives
        // neither a response nor a failure.
        if (isInterentAvaliable()) {
            // enqueue returns at once. Retrofit performs the request in the background and, on
            // Android, delivers onResponse or onFailure to callback on the main thread.
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.getCountriesList(method);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }


    /**
     * The twelve values go to RestService.registerNewUser by position, so their order here must
     * match that method's parameters. Swapping two String arguments still compiles but sends the
     * wrong fields.
     */
    public void registerNewUser(String method,String name,String email,String password,
                                String gender,String dob,String country,String city,String zipcode,
                                String device_id,String device_token,String device_type){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.registerNewUser(method,
                    name,email,password, gender,dob,country,city,zipcode,device_id,device_token,device_type);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }

    /**
     * The mobile number, email and country code are forwarded exactly as given, with no validation
     * or formatting here.
     */
    public void getOtp(String mobile_no,String email,String country_code){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.getOtp(mobile_no,email,country_code);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }


    /**
     * Passes the entered code together with the device id and token in one request, in the order
     * RestService.verifyOtp declares.
     */
    public void verifyOtp(String mobile_no,String email,String otp,String device_id,String device_token){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.verifyOtp(mobile_no,email,otp,device_id,device_token);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }

    /**
     * Unlike registerNewUser, this passes the whole SignUpModel to RestService, whose declaration
     * decides how the model is encoded.
     */
    public void registerUser(SignUpModel signUpModel){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call  = t.registerUser(signUpModel);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }


    /**
     * All six strings go through by position. login_from is the last argument and is forwarded
     * unchanged.
     */
    public void getUserLogin(String email,String password,String device_id,
                             String device_token,String device_type,String login_from){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.getUserLogin(
                    email, password,device_id,device_token,device_type,login_from);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }

    /**
     * getForgotPassword and getForgotPasswordNew take the same two arguments and differ only in
     * which RestService method builds the call.
     */
    public void getForgotPassword(String email,String device_type){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.getForgotPassword(email,device_type);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }

    public void getForgotPasswordNew(String email,String device_type){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.getForgotPasswordNew(email,device_type);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }


    /**
     * localdatetime is forwarded as supplied, so the caller owns its format.
     */
    public void resentOtp(String mobile_no,String email ,String country_code,String localdatetime){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.resentOtp(mobile_no,email,country_code,localdatetime);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }




    /* API */

    public void fetchDataFromUrl(String requestUrl) {
        // A null URL returns before the connectivity check, so neither the alert nor the callback
        // fires and the caller gets no signal. Any other value goes to
        // RestService.fetchDataFromUrl unchanged.
        if(requestUrl==null){
            return;
        }
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.fetchDataFromUrl(requestUrl);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }



     /**
      * Reads email, names, device id, device type and login source from the model, but takes the
      * device token from AppPrefs.getDeviceToken. The token sent is therefore whatever preferences
      * hold at the moment of the call. socialModel is dereferenced only after the network check
      * passes.
      */
     public void sociallogin(SocialModel socialModel) {
         if (isInterentAvaliable()) {
             RestService t = RestAdapter.getAdapter(context);
             Call call = t.sociallogin(
                     socialModel.getEmail(),
                     socialModel.getFirstname(),
                     socialModel.getLastname(),
                     socialModel.getDevice_id(),
                     AppPrefs.getDeviceToken(),
                     socialModel.getDevice_type(),
                     socialModel.getLoginfrom()

             );
             call.enqueue(callback);
         } else {
             AlertForInternet();
         }
     }


    /**
     * Takes no arguments, so the response depends only on the server's list of interests.
     */
    public void getInterests(){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.getInterests();
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }

    /**
     * Sends one interest_id string per call. This method neither splits nor joins ids.
     */
    public void saveInterest(String user_id,String interest_id){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.saveInterest(user_id,interest_id);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }

    public void sendFeedback(String user_id,String email_id,String message){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.sendFeedback(user_id,email_id,message);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }

    public void getTermsAndCondition(String method){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.getTermsAndCondition(method);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }

    public void getAbouts(String method){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.getAbouts(method);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }

    /**
     * The seven profile fields go through by position, with user_id first. The rest must keep the
     * order RestService.updateProfile declares.
     */
    public void updateProfile(String user_id,String full_name,String username,String email,String phone,
                              String birthday,String gender){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.updateProfile(user_id,
                    full_name,username,
                    email,phone,birthday,gender);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }

    /**
     * Coordinates are passed as strings, so the caller chooses their text format and precision.
     */
    public void getPeopleList(String user_id,String lat,String lng){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.getPeopleList(user_id,lat,lng);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }


    public void getPeopleProfile(String user_id,String people_id){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.getPeopleProfile(user_id,people_id);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }



    /**
     * people_id is converted with String.valueOf, so 42 is sent as "42". cancelRequest and
     * unFollowUpdate below convert their int ids the same way.
     */
    public void followUpdate(String user_id,int people_id){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.followUpdate(user_id,String.valueOf(people_id));
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }

    public void cancelRequest(String user_id,int people_id){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.cancelRequest(user_id,String.valueOf(people_id));
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }




    public void unFollowUpdate(String user_id,int people_id){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.unFollowUpdate(user_id,String.valueOf(people_id));
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }

    /**
     * The text-only overload sends the challenge fields plus coordinates without any media parts.
     */
    public void createChallenge(String user_id,String title,String description,String category,String privacy,String latitude,String longitude){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.createChallenge(user_id,title,description,
                    category,privacy,latitude,longitude);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }

    /**
     * This overload is chosen by its parameter types. The video and thumbnail parts pass through
     * as the caller built them. The params map goes to RetrofitUtils.createMultipartRequest, and
     * that result becomes the fourth argument of the call.
     */
    public void createChallenge(String user_id, MultipartBody.Part video,MultipartBody.Part thumbnail, HashMap<String, String> params) {
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.createChallenge(
                    user_id,
                    video,
                    thumbnail,RetrofitUtils.createMultipartRequest(params));
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }


    /**
     * lat is already a String, so String.valueOf returns it unchanged, or the text "null" when it
     * is null. lng is an int, so 77 is sent as "77".
     */
    public void getChallengeList(String user_id,String lat,int lng){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.getChallengeList(user_id,String.valueOf(lat),String.valueOf(lng));
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }

    /**
     * Sends the code and the new password in the same request, so the code is not checked
     * separately before the reset.
     */
    public void resetPassword(String mobile_no,String email,String new_password,String otp,String deviceType){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.resetPassword(mobile_no,email,new_password,otp,deviceType);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }

    public void getChallengeLike(String user_id,String challenge_id){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.getChallengeLike(user_id,String.valueOf(challenge_id));
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }


    /**
     * The comment text is forwarded exactly as typed, with no trimming or length check here.
     */
    public void getChallengeComment(String user_id,String challenge_id,String comment){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.getChallengeComment(user_id,String.valueOf(challenge_id),comment);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }

    public void getChallengeView(String user_id,String challenge_id){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.getChallengeView(user_id,String.valueOf(challenge_id));
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }


    /**
     * The on-the-rise, newest and most-popular detail requests share the same three arguments and
     * differ only in the RestService method. local_date_time is forwarded as supplied.
     */
    public void getVideoOnTheRiseDetail(String user_id,String video_id,String local_date_time){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.getVideoOnTheRiseDetail(user_id,String.valueOf(video_id),local_date_time);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }

    public void getVideoNewestDetail(String user_id,String video_id,String local_date_time){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.getVideoNewestDetail(user_id,String.valueOf(video_id),local_date_time);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }


    public void getVideoMostPopulerDetail(String user_id,String video_id,String local_date_time){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.getVideoMostPopulerDetail(user_id,String.valueOf(video_id),local_date_time);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }



    /**
     * response_id arrives as an int and is sent as its decimal text. getResponseLike and
     * getResponseComment below convert it the same way.
     */
    public void getResponseView(String user_id,int response_id){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.getResponseView(user_id,String.valueOf(response_id));
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }

    public void getResponseLike(String user_id,int response_id){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.getResponseLike(user_id,String.valueOf(response_id));
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }

    public void getResponseComment(String user_id,int response_id,String comment){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.getResponseComment(user_id,String.valueOf(response_id),comment);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }

    /**
     * The text-only response overload sends the challenge id, title and description without media.
     */
    public void createResponseChallenge(String user_id,String challenge_id,String title,String des){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.createResponseChallenge(user_id,challenge_id,title,des);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }

    /**
     * Mirrors the multipart createChallenge: the two file parts pass through, and params is
     * converted by RetrofitUtils.createMultipartRequest before the call is built.
     */
    public void createResponseChallenge(String user_id, MultipartBody.Part video,MultipartBody.Part thumbnail, HashMap<String, String> params) {
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.createResponseChallenge(
                    user_id,
                    video,
                    thumbnail,RetrofitUtils.createMultipartRequest(params));
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }



    /**
     * The two id parameters differ only in letter case, so callers must pass them in the order
     * RestService.getFollowers expects. getFollowing takes the same pair.
     */
    public void getFollowers(String user_id,String userId){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.getFollowers(user_id,userId);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }

    public void getFollowing(String user_id,String userId){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.getFollowing(user_id,userId);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }

    public void getFollowRequest(String user_id){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.getFollowRequest(user_id);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }


    /**
     * acceptRequest and denyRequest take the same pair of ids and differ only in the RestService
     * method they call.
     */
    public void acceptRequest(String user_id,String follower_id){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.acceptRequest(user_id,follower_id);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }

    public void denyRequest(String user_id,String follower_id){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.denyRequest(user_id,follower_id);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }


    /**
     * Needs only the user id. getMyResponseVideos below has the same shape.
     */
    public void getMyCreateVideos(String user_id){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.getMyCreateVideos(user_id);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }

    public void getMyResponseVideos(String user_id){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.getMyResponseVideos(user_id);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }


    /**
     * follower_ids travels as a single String value. This method does not split or join several
     * ids.
     */
    public void sendBattleRequest(String user_id,String follower_ids,String challenge_id,String title,String des,String latitude,String longitude){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.sendBattleRequest(user_id,String.valueOf(follower_ids),challenge_id,title,des,latitude,longitude);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }

    /**
     * The battle list requests and getProfile each take two user ids and forward them in the same
     * order.
     */
    public void getMyBattle(String user_id,String user_id_second){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.getMyBattle(user_id,user_id_second);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }


    public void getBattleRequest(String user_id,String user_id_second){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.getBattleRequest(user_id,user_id_second);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }

    public void getUpcomingBattle(String user_id,String user_id_second){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.getUpcomingBattle(user_id,user_id_second);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }


    public void getProfile(String user_id,String user_id_second){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.getProfile(user_id,user_id_second);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }

    /**
     * Forwards user, responder and battle ids in that order to accept a battle request.
     */
    public void acceptBattleRequest(String user_id,String responder_id,String battle_id){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.acceptBattleRequest(user_id,responder_id,battle_id);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }

    /**
     * Fetches comments using both a challenge id and a battle id.
     */
    public void getAllComment(String user_id,String challenge_id,String battle_id){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.getAllComment(user_id,challenge_id,battle_id);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }


    /**
     * Only sends the request. It does not clear dialogs, preferences or other local state here.
     */
    public void logout(String user_id){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.logout(user_id);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }

    public void getLiveBattle(String user_id,String user_id_second){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.getLiveBattle(user_id,user_id_second);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }

    /**
     * Sends the stream's title and description with the user id.
     */
    public void startStream(String user_id,String title,String des){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.startStream(user_id,title,des);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }


    /**
     * The start and stop stream calls each forward one message string unchanged.
     */
    public void startStreamWowza(String message){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.startStreamWowza(message);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }


    public void stopStreamWowza(String message){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.stopStreamWowza(message);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }

    /**
     * The banner, privacy policy, community rules and app version requests each take only a token
     * string.
     */
    public void getBannerList(String token){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.getBannerList(token);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }

    /**
     * Reports a challenge for the given user and challenge ids.
     */
    public void callFlagChallenge(String user_id,String challenge_id){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.callFlagChallenge(user_id,challenge_id);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }



    /**
     * Takes only the user id.
     */
    public void getTallFriend(String user_id){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.getTallFriend(user_id);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }

    public void getPrivacyPolicy(String token){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.getPrivacyPolicy(token);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }


    /**
     * Unlike createChallenge, sends a follower id and no coordinates.
     */
    public void createOfflineBattle(String user_id,String title,String description,String category,String privacy,String followerId){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.createOfflineBattle(user_id,title,description,
                    category,privacy,followerId);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }

    /**
     * Sends the challenge id as given, without the String.valueOf step that getChallengeLike uses.
     */
    public void getChallengeDisLike(String user_id,String challenge_id){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.getChallengeDisLike(user_id,challenge_id);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }
    /**
     * Passes three ids: user, challenge and challenger.
     */
    public void getBattleDisLike(String user_id,String challenge_id,String challenger_id){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.getBattleDisLike(user_id,challenge_id,challenger_id);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }


    /**
     * responde_id is forwarded under the name it has here.
     */
    public void getResponseDisLike(String user_id,String responde_id){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.getResponseDisLike(user_id,responde_id);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }


    public void getCommunityRules(String token){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.getCommunityRules(token);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }

    /**
     * The four battle vote methods take the same three strings and differ only in the RestService
     * method they call, covering the challenger or challenged side and like or dislike.
     */
    public void getBattleChallengerLike(String user_id,String battle_id,String token){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.getBattleChallengerLike(user_id,battle_id,token);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }




    public void getBattleChallengerDisLike(String user_id,String battle_id,String token){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.getBattleChallengerDisLike(user_id,battle_id,token);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }

    public void getBattleChallengedLike(String user_id,String battle_id,String token){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.getBattleChallengedLike(user_id,battle_id,token);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }

    public void getBattleChallengedDisLike(String user_id,String battle_id,String token){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.getBattleChallengedDisLike(user_id,battle_id,token);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }

    /**
     * Returns the version data only through callback. This method does not compare it with the
     * installed version.
     */
    public void getPlaystoreAppVersion(String token){
        if (isInterentAvaliable()) {
            RestService t = RestAdapter.getAdapter(context);
            Call call = t.getPlaystoreAppVersion(token);
            call.enqueue(callback);
        } else {
            AlertForInternet();
        }
    }


}
