/*
 * Static helpers used across the app: turning epoch-second strings into formatted dates,
 * formatting millisecond durations, validating strings and JSON, hiding the soft keyboard, reading
 * system bar heights from platform dimen resources, and sharing the app's Play Store link while
 * logging an analytics event. Four date formatters feed their input through getCalenderObject and
 * return "" when it yields null. The date, validation and keyboard helpers are synchronized on the
 * class, so concurrent callers of those run one at a time.
 */
package com.minobex.uitilites;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.ShareCompat;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.minobex.ui.activity.MainActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    public Utils() {
    }

    public static void printLog(String msg) {
    }


    public static void showLog(String toPrint) {
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }


    /**
     * Renders the seconds timestamp in the default time zone and locale as day-month-year with
     * 12-hour time and an AM/PM marker; for example, "0" under a UTC zone gives "01-01-1970 12:00
     * AM".
     */
    public static synchronized String getDateTimeString(final String str) {
        Calendar calObj;
        String day = "";
        if ((calObj = getCalenderObject(str)) != null) {
            day = new SimpleDateFormat("dd-MM-yyyy hh:mm a").format(calObj.getTime());
        }
        return day;
    }

    /**
     * Gives the abbreviated month and day of the seconds timestamp, for example "Jan 01" under an
     * English locale, and "" when the input is not a whole number.
     */
    public static synchronized String getDateString(final String str) {
        Calendar calObj;
        String day = "";
        if ((calObj = getCalenderObject(str)) != null) {
            day = new SimpleDateFormat("MMM dd").format(calObj.getTime());
        }
        return day;
    }

    /**
     * Gives only the four-digit year of the seconds timestamp, or "" on unparsable input.
     */
    public static synchronized String getYearString(final String str) {
        Calendar calObj;
        String day = "";
        if ((calObj = getCalenderObject(str)) != null) {
            day = new SimpleDateFormat("yyyy").format(calObj.getTime());
        }
        return day;
    }

    /**
     * Hours are not reduced modulo 24, so long durations keep counting up: 90061000 ms gives
     * "25:01:01".
     */
    public static String formatMilliSecondsToTime(long milliseconds) {
        return String.format(
                "%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(milliseconds),
                TimeUnit.MILLISECONDS.toMinutes(milliseconds)
                        % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.MILLISECONDS.toSeconds(milliseconds)
                        % TimeUnit.MINUTES.toSeconds(1));
    }

    /**
     * Unlike formatMilliSecondsToTime, this wraps hours at 24 and prefixes whole days, so 90061000
     * ms gives "1 days 01:01:01"; zero or negative input stays "00:00:00".
     */
    public static String formatMilliToDayTime(long milliseconds) {
        String timeInString = "00:00:00";
        if (milliseconds > 0) {
            timeInString = String.format("%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(milliseconds) % 24,
                    TimeUnit.MILLISECONDS.toMinutes(milliseconds)
                            % TimeUnit.HOURS.toMinutes(1),
                    TimeUnit.MILLISECONDS.toSeconds(milliseconds)
                            % TimeUnit.MINUTES.toSeconds(1));
            // Days are taken from the same total and added only when at least one full day has
            // passed, so 3600000 ms gives just "01:00:00".
            long days = TimeUnit.MILLISECONDS.toDays(milliseconds);
            if (days > 0) {
                timeInString = days + " days " + timeInString;
            }
        }
        return timeInString;
    }

    /**
     * Produces the yyyy-MM-dd form that getCalendraObjectFromY_M_D parses back into a Calendar.
     */
    public static synchronized String getDateString_YYYY_MM_DD(final String str) {
        Calendar calObj;
        String day = "";
        if ((calObj = getCalenderObject(str)) != null) {
            day = new SimpleDateFormat("yyyy-MM-dd").format(calObj.getTime());
        }
        return day;
    }

    /**
     * Parses a yyyy-MM-dd string as midnight in the default time zone; null, blank or unparsable
     * text returns null, and any text after the date is ignored by SimpleDateFormat.parse.
     */
    public static synchronized Calendar getCalendraObjectFromY_M_D(final String str) {
        Calendar calObj = null;
        if (checkValidString(str)) {
            calObj = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date d;
            try {
                d = sdf.parse(str);
                calObj.setTimeInMillis(d.getTime());
            } catch (ParseException e) {
                // A failed parse discards the Calendar, so callers test for null instead of
                // catching exceptions.
                calObj = null;
            }
        }
        return calObj;
    }

    /**
     * Reads str as whole seconds since the epoch and scales it to milliseconds, e.g. "1500000000"
     * becomes 1500000000000 ms. Null, decimal or non-numeric input makes Long.parseLong throw
     * NumberFormatException, which turns into the null return the formatters rely on.
     */
    public static synchronized Calendar getCalenderObject(final String str) {
        Calendar calObj = Calendar.getInstance();
        try {
            long time = Long.parseLong(str);
            time = time * 1000;
            calObj.setTimeInMillis(time);
        } catch (NumberFormatException e) {
            calObj = null;
        }
        return calObj;
    }

    public static synchronized boolean checkValidString(String string) {
        // Null counts as invalid, and so does any string with nothing left after trim(), such as "
        // ".
        return !(string == null || string.trim().isEmpty());
    }

    /**
     * Only a JSON object passes: an array like "[1]" or plain text makes the JSONObject
     * constructor throw and returns false, as do null and "".
     */
    public static synchronized boolean checkValidJSON(String json) {
        boolean valid = false;

        if (json != null && !json.isEmpty()) {
            try {
                new JSONObject(json);
                return true;
            } catch (JSONException ex) {
                valid = false;
            }
        }

        return valid;
    }

    public static synchronized void hideKeyboard(final Activity activity, final View view) {
        // Closes the soft keyboard attached to the window that holds view.
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static synchronized void hideKeyboard(final Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, a new detached View stands in so the two-argument overload still
        // receives a non-null view.
        if (view == null) {
            view = new View(activity);
        }
        hideKeyboard(activity, view);
    }

    /**
     * An instance method, unlike most helpers here. getIdentifier returns 0 when the platform has
     * no status_bar_height dimen, leaving the result at 0.
     */
    public int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    public static int getNavigationBarHeight(Context context) {
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        // A navigation bar is assumed only when the device reports neither a permanent menu key
        // nor a hardware back key; otherwise, or when the dimen is missing, the method returns 0.
        if (!hasMenuKey && !hasBackKey) {
            //The device has a navigation bar
            Resources resources = context.getResources();

            int resourceId = resources.getIdentifier(
                    "navigation_bar_height", "dimen", "android");

            if (resourceId > 0) {
                return resources.getDimensionPixelSize(resourceId);
            }
        }

        return 0;
    }

    public static void showOtp(Context context, String message) {
        if (context != null && message != null) {
            final String environment = "";
            if ("qa".equals(environment) || "dev".equals(environment)) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        }
    }


    public static void ShareApp(Context context) {

        // context must be a MainActivity because it is cast here; any other Context type throws
        // ClassCastException.
        ShareCompat.IntentBuilder.from((MainActivity) context)
                .setType("text/plain")
                .setChooserTitle("Share")
                .setText("https://play.google.com/store/apps/details?id=" + context.getPackageName() + "&hl=en")
                .startChooser();

        // The af_share event is logged as soon as the chooser starts, whether or not the user
        // completes a share.
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_content_type", "af_share");
        AppsFlyerLib.getInstance().trackEvent(context, "af_share", eventValue);

    }

    /**
     * Same share text and analytics event as ShareApp, but built from a plain ACTION_SEND intent,
     * so it takes any Context without the MainActivity cast.
     */
    public static void ShareApps(Context context) {


        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName() + "&hl=en");
        context.startActivity(Intent.createChooser(sendIntent, "Share"));


        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_content_type", "af_share");
        AppsFlyerLib.getInstance().trackEvent(context, "af_share", eventValue);

    }

}
