/*
 * Sets up process-wide services when the app starts: Crashlytics crash reporting through Fabric
 * and OneSignal push, with location prompting turned on. Tapped notifications go to
 * NotificationHandler, which reads the customkey field from the payload's extra data and picks
 * where to send the user: a Play Store listing, a web link, or the camera screen.
 */
package com.jallera.cartoonartpicsphotoeditor.neurallib;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONException;
import org.json.JSONObject;

import io.fabric.sdk.android.Fabric;
import zalnovio.CameraActivity;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs in Application.onCreate, so it is in place before any activity is created.
        Fabric.with(this, new Crashlytics());

        // init() completes the builder; the handler passed here receives each notification open.
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new NotificationHandler())
                .autoPromptLocation(true)
                .init();
    }

    /**
     * Runs with the application as context, so each activity it starts carries
     * FLAG_ACTIVITY_NEW_TASK, which Android requires when starting from outside an activity.
     */
    private class NotificationHandler implements OneSignal.NotificationOpenedHandler {

        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            OSNotificationAction.ActionType actionType = result.action.type;
            JSONObject data = result.notification.payload.additionalData;

            String customKey = null;

            Log.e("OneSignalExample", "OneSignal App Notification in JSON Format: " + data);
            if (data != null) {
                try {
                    // getString throws when the key is absent, leaving customKey null; the
                    // exception is only printed.
                    customKey = data.getString("customkey");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (customKey != null)
                    Log.e("OneSignalExample", "customkey set with value: " + customKey);
            }

            // Only logs the id of a tapped action button; the routing below does not depend on it.
            if (actionType == OSNotificationAction.ActionType.ActionTaken)
                Log.e("OneSignalExample", "Button pressed with id: " + result.action.actionID);

            // "url..." opens a store page, "web..." opens a link, anything else opens the camera
            try {
                if (customKey.startsWith("url") || customKey.startsWith("Url")) {
                    Log.e("In", "INNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNN00");
                    // The package is everything after the last '-': "url-a.b" gives "a.b"; a key
                    // with no '-' yields the whole key, since lastIndexOf returns -1 and the start
                    // becomes 0.
                    String appPackage = customKey.substring(customKey.lastIndexOf("-") + 1, customKey.length());
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage);
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    Log.e("In", "INNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNN00" + appPackage);
                    Log.e("In", "INNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNN00" + uri.toString());
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        // Shown when no app can open the store link.
                        Toast.makeText(getApplicationContext(), "Please Install Google Play Store!", Toast.LENGTH_SHORT).show();
                    }
                } else if (customKey.startsWith("Web") || customKey.startsWith("web")) {
                    try {
                        // Drops the first four characters ("web" plus one separator) and trims, so
                        // "web <link>" leaves "<link>". A key shorter than four characters throws,
                        // and the inner catch logs it.
                        customKey = customKey.substring(4, customKey.length());
                        customKey = customKey.trim();

                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(customKey));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any other key opens the camera screen.
                    Intent intent = new Intent(getApplicationContext(), CameraActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
