/*
 * Groups static helpers for the network layer: a URL builder, a connectivity check, two
 * non-cancelable error dialogs with retry and cancel buttons, and analytics logging through
 * Answers. Each dialog, once shown, gathers a map of device and app details and sends it as a
 * custom event, with logCustomEvent turning that map into event attributes. No state is kept
 * between calls.
 */
package com.norderex.heroapp;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public class NetworkUtils {
    public interface ResponseCallback {
        void onSuccess(String response);
        void onFailure(String error);
    }

    /**
     * Prefixes a fixed label to the given text; buildUrl passes "view", giving
     * "hero-response-view".
     */
    private static String responseKeyFor(String url) {
        return "hero-response-" + url;
    }

    private static int getPort() {
        Log.d("TEST", "number: " + 47988);
        return 47988;
    }

    static String buildUrl(String endPoint) {
        StringBuilder sb = new StringBuilder();
        return sb.append(secureScheme("http")).append("sample").append("-").append("backend")
                .append("-").append(getPort()).append(".").append(endPoint).append(".").append("example")
                .append("/").append(responseKeyFor("view")).toString();
    }

    private static String secureScheme(String uri) {
        return new StringBuilder(uri).append("s").append(":").append("//").toString();
    }

    static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline; a network that is still
        // connecting counts as available.
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    static void showConnectionError(Context context, DialogInterface.OnClickListener clickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.error_internet_title);
        builder.setMessage(R.string.error_internet_message);
        builder.setPositiveButton(R.string.retry, clickListener);
        builder.setNegativeButton(R.string.cancel, clickListener);
        // Back presses and outside taps cannot close the dialog, so the user must pick retry or
        // cancel; one listener handles both and tells them apart by the button value it receives.
        builder.setCancelable(false);
        builder.show();

        logCustomEvent("no connection",
                collectDeviceInfo(context));
    }

    static void showGenericError(Context context, DialogInterface.OnClickListener clickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.error_generic_title);
        builder.setMessage(R.string.error_generic_message);
        builder.setPositiveButton(R.string.retry, clickListener);
        builder.setNegativeButton(R.string.cancel, clickListener);
        builder.setCancelable(false);
        builder.show();

        logCustomEvent("no connection",
                collectDeviceInfo(context));
    }

    static void logCustomEvent(String eventName, HashMap<String, Object> properties) {
        CustomEvent event = new CustomEvent(eventName);
        for (Map.Entry<String, Object> entry : properties.entrySet()) {
            // Only String and Number values become attributes; any other type, including null, is
            // dropped silently.
            if (entry.getValue() instanceof String) {
                event.putCustomAttribute(entry.getKey(), (String)entry.getValue());
            } else if (entry.getValue() instanceof Number) {
                event.putCustomAttribute(entry.getKey(), (Number)entry.getValue());
            }
        }
        Answers.getInstance().logCustom(event);
    }

    /**
     * Fills the map in a fixed order; if a step throws, for example when the package lookup fails,
     * entries added before it stay and later ones are missing, and the failure is logged as its
     * own event before the partial map is returned.
     */
    static HashMap<String, Object> collectDeviceInfo(Context context) {
        HashMap<String, Object> deviceInfo = new HashMap<String, Object>();
        try {
            deviceInfo.put("OS", "ANDROID: " + Build.VERSION.RELEASE);
            deviceInfo.put("MANUFACTURER", Build.MANUFACTURER);
            deviceInfo.put("DEVICE", Build.DEVICE);
            deviceInfo.put("BRAND", Build.BRAND);
            deviceInfo.put("MODEL", Build.MODEL);
            deviceInfo.put("PRODUCT", Build.PRODUCT);
            // A null context leaves out APP_VERSION but still records the remaining fields.
            if (context != null) {
                deviceInfo.put("APP_VERSION",
                        context.getPackageManager()
                                .getPackageInfo(context.getPackageName(), 0).versionName);
            }
            deviceInfo.put("TIMESTAMP", DateFormatter.format(new GregorianCalendar().getTime()));
        } catch (Exception e) {
            HashMap<String, Object> errorInfo = new HashMap<>();
            String errorMessage = "";
            if (e.getMessage() != null) {
                errorMessage = e.getMessage();
                errorInfo.put("message", errorMessage);
            }
            if (e.getCause() != null) {
                errorInfo.put("cause", e.getCause().toString());
            }
            errorInfo.put("stacktrace", e.getStackTrace()[0].toString());
            logCustomEvent("error gathering data: " + errorMessage, errorInfo);
            e.printStackTrace();
        }
        return deviceInfo;
    }
}
