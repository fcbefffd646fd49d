/*
 * Checks whether a newer build of the installed app has been published and tells a listener when
 * it has. checkForUpdate hands the package name to a RestClient that was built with this object as
 * its Retrofit callback. onResponse parses the reply as JSON with an error flag and a "data"
 * version string. It then compares that version with the installed version code or name. The
 * listener is called only when the published version is found to be newer.
 */
package com.minobex.appupdater;

import android.content.Context;

import com.minobex.rest.RestClient;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class AppUpdateChecker implements retrofit2.Callback<ResponseBody> {

    Context context;
    onAppUpdateAvaliable onAppUpdateAvaliable;

    public void setOnAppUpdateAvaliable(onAppUpdateAvaliable onAppUpdateAvaliable) {
        this.onAppUpdateAvaliable = onAppUpdateAvaliable;
    }

    public AppUpdateChecker(Context context, onAppUpdateAvaliable onAppUpdateAvaliable) {
        this.context = context;
        this.onAppUpdateAvaliable = onAppUpdateAvaliable;
        // Set before the RestClient is built, because the client is handed this field and would
        // otherwise receive null.
        callback = this;
        restClient = new RestClient(context,callback);
    }

    public void checkForUpdate() {
            String packagename = AppUpdateUtils.getAppPackageName(context);
            restClient.getPlaystoreAppVersion(packagename);
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

        AppUpdateModal modal = null;
        try {
            // If reading the body throws IOException, the trace is printed and the listener is
            // never called. An error status has no body and counts as no version.
            modal = parsePlayStoreResponse(response.isSuccessful() ? response.body().string() : null);
            // A null modal means no usable version came back, so nothing is logged or reported.
            if (modal != null) {
                AppUpdateUtils.printLog(modal.toString());
                Boolean isavaliable = isUpdateAvailable(modal);
                // The listener may be passed as null or cleared through the setter, so it is
                // checked before each call.
                if (isavaliable && onAppUpdateAvaliable != null) {
                    onAppUpdateAvaliable.appUpdateAvaliable(modal);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable throwable) {

    }

    /**
     * Returns a modal with only the version name taken from "data", and only when "error" is
     * false. Null or blank text, "error" true, a missing key or invalid JSON all give null. For
     * example, {"error":false,"data":"1.4"} gives version "1.4" with no version code.
     */
    private AppUpdateModal parsePlayStoreResponse(String source) {
        AppUpdateModal appModel = null;
        if (source != null && !source.trim().isEmpty()) {
            try {
                JSONObject object = new JSONObject(source);
                Boolean error = object.getBoolean("error");

                if (error) {
                } else {
                    String data = object.getString("data");
                    appModel = new AppUpdateModal(data);
                }
            } catch (Exception e) {
            }
        }
        return appModel;
    }


    /**
     * Compares version codes when the published code is positive, otherwise compares the digits of
     * both version names. A reply parsed above has no code, so the names decide: "1.10" gives 110
     * against an installed "1.9" giving 19, so this returns true.
     */
    Boolean isUpdateAvailable(AppUpdateModal latestAppInfo) {
        if (null == latestAppInfo) {
            return false;
        }

        // Wrapping the installed values in a modal lets both sides use the same
        // getVersionNameInteger.
        AppUpdateModal installedAppInfo = new AppUpdateModal();
        installedAppInfo.setLatestVersionCode(AppUpdateUtils.getAppInstalledVersionCode(context));
        installedAppInfo.setLatestVersion(AppUpdateUtils.getAppInstalledVersionName(context));

        boolean result = false;
        if (null != latestAppInfo.getLatestVersionCode()
                && latestAppInfo.getLatestVersionCode() > 0) {
            if (latestAppInfo.getLatestVersionCode() > installedAppInfo
                    .getLatestVersionCode()) {
                result = true;
            }
        } else {
            // no usable version code, fall back to comparing version names
            Integer newVersion = latestAppInfo
                    .getVersionNameInteger();
            Integer iInstalledVersion = installedAppInfo
                    .getVersionNameInteger();

            // A version name with no digits on either side yields null here, so the result stays
            // false.
            if (null != newVersion && null != iInstalledVersion) {

                if (newVersion > iInstalledVersion) {
                    result = true;
                }
            }
        }

        return result;
    }

    private RestClient restClient;
    private retrofit2.Callback callback;

    public interface onAppUpdateAvaliable {
        public void appUpdateAvaliable(AppUpdateModal appModal);
    }
}
