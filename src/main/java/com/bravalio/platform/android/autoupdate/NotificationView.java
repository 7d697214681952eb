/*
 * Shows a single download-progress notification: initNotification builds the channel, launch
 * intent and builder, and updateProgress, complete and failed then edit that builder and re-post
 * it. All three later calls post under the same ID, so each one replaces the previous notification
 * instead of adding another. initNotification must run first. If it throws, builder stays null and
 * the later calls do nothing.
 */
package com.bravalio.platform.android.autoupdate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.utils.XinydUtils;

public class NotificationView {

    /**
     * Assigned as the last step of initNotification, so null means setup failed or has not run.
     */
    NotificationCompat.Builder builder;
    NotificationManagerCompat notificationManager;
    String appName = "";

    String channelId = "update";
    /**
     * Fixed ID shared by every post, which is what makes each post replace the last.
     */
    int ID = 100000;

    @SuppressLint("RestrictedApi")
    public void initNotification(){
        try {
            // getIdentifier returns 0 for a missing resource, so each later lookup runs only while
            // no icon has been found: ic_stat_name as drawable, then as mipmap, then platform as
            // drawable, then as mipmap.
            int icon = 0;

            Activity activity = Constant.activity;
            String packageName = activity.getPackageName(); // 获取包名
            Resources resources = activity.getResources();
            icon = resources.getIdentifier("ic_stat_name","drawable",packageName);
            if (icon == 0) {
                icon = resources.getIdentifier("ic_stat_name","mipmap",packageName);
            }
            if (icon == 0) {
                icon = resources.getIdentifier("platform","drawable",packageName);
            }
            if (icon == 0) {
                icon = resources.getIdentifier("platform","mipmap",packageName);
            }

            // The tap target is the package name plus .MainActivity; the notification opens that
            // activity.
            String mainActivity = activity.getPackageName() + ".MainActivity";

            // If app_name is missing, getString(0) throws, the catch logs it, and builder stays
            // null.
            appName = activity.getString(resources.getIdentifier("app_name", "string", packageName));

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName(packageName, mainActivity));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            int immutableFlag = 0;
            // FLAG_IMMUTABLE exists only from API 23, so older devices pass 0.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                immutableFlag = PendingIntent.FLAG_IMMUTABLE;
            }
            PendingIntent pi = PendingIntent.getActivity(activity,0,intent, PendingIntent.FLAG_UPDATE_CURRENT | immutableFlag);

            notificationManager = NotificationManagerCompat.from(activity);

            // Channels exist only from API 26; on older versions NotificationCompat ignores the
            // channel id.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // High importance, with sound, lights and vibration all switched off.
                NotificationChannel channel = new NotificationChannel(channelId, "channel_" + channelId,NotificationManager.IMPORTANCE_HIGH);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                channel.setSound(null,null);
                channel.enableLights(false);
                channel.enableVibration(false);
                channel.setVibrationPattern(new long[]{0});

                notificationManager.createNotificationChannel(channel);
            }

            builder = new NotificationCompat.Builder(activity,channelId);
            // Starts as an ongoing notification with an empty bar out of 100.
            builder.setContentTitle(appName)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setProgress(100, 0, false)
                    .setContentIntent(pi)
                    .setSound(null)
                    .setVibrate(new long[0])
                    .setSmallIcon(icon)
                    .setOngoing(true);


        } catch (Exception e) {
            SDKLog.writeTOFile(XinydNetwork.getExceptionAllInfo(e), "SDK_EXCEPTION_LOG");
        }
    }

    @SuppressLint("MissingPermission")
    public void updateProgress(int progress){

        if(builder != null) {
            // progress is a percentage: 45 draws the bar at 45 of 100 and sets the text to 45%.
            builder.setProgress(100, progress, false).setOngoing(true).setContentText(progress + "%");
            notificationManager.notify(ID, builder.build());
        }
    }

    @SuppressLint("MissingPermission")
    public void complete(){
        if(builder != null) {
            // A progress of (0, 0) removes the bar, and ongoing false lets the user dismiss the
            // notification.
            builder.setContentText(XinydUtils.getMessage("download_complete")).setOngoing(false).setProgress(0, 0, false);
            notificationManager.notify(ID, builder.build());
        }
    }

    @SuppressLint("MissingPermission")
    public void failed(){
        if(builder != null) {
            // Leaves the bar at its last value; only the text changes, and the notification
            // becomes dismissible.
            builder.setContentText(XinydUtils.getMessage("unknown_error")).setOngoing(false);
            notificationManager.notify(ID, builder.build());
        }
    }

}
