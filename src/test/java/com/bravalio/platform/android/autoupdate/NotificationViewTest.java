/*
 * Drives one NotificationView through progress, completion and failure. It checks that all three
 * states replace a single notification with id 100000 and carry the expected texts, progress,
 * ongoing flag, icon, tap target and channel.
 */
package com.bravalio.platform.android.autoupdate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;

import com.bravalio.platform.android.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationViewTest {

    private static String describe(ShadowNotificationManager manager) {
        // Summarises the notification as "count title: text progress/max", adding " ongoing" when
        // FLAG_ONGOING_EVENT is set, so each state can be checked with one string comparison.
        Notification n = manager.getNotification(100000);
        return manager.size() + " " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                + n.extras.getCharSequence(Notification.EXTRA_TEXT) + " "
                + n.extras.getInt(Notification.EXTRA_PROGRESS) + "/" + n.extras.getInt(Notification.EXTRA_PROGRESS_MAX)
                + ((n.flags & Notification.FLAG_ONGOING_EVENT) != 0 ? " ongoing" : "");
    }

    @Test
    public void downloadProgressCompleteAndFailureReplaceOneNotification() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Constant.activity = activity;
        // "en_US" has no text table of its own, so the expected texts are the "en" entries that
        // XinydUtils.getMessage falls back to: "Download complete" and "Unknown error".
        Constant.language = "en_US";
        ShadowNotificationManager manager = shadowOf(activity.getSystemService(NotificationManager.class));

        NotificationView view = new NotificationView();
        view.initNotification();
        view.updateProgress(40);
        assertEquals("1 Chat SDK: 40% 40/100 ongoing", describe(manager));
        Notification n = manager.getNotification(100000);
        // The small icon is expected to be the drawable found by name, the same lookup
        // XinydPictureUtils uses.
        assertEquals(activity.getResources().getIdentifier("ic_stat_name", "drawable", activity.getPackageName()),
                n.getSmallIcon().getResId());
        assertEquals(activity.getPackageName() + ".MainActivity",
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("update", n.getChannelId());

        view.complete();
        // Completion clears the progress to 0/0 and removes the ongoing flag. The count stays 1
        // because the same id is reused.
        assertEquals("1 Chat SDK: Download complete 0/0", describe(manager));
        view.failed();
        assertEquals("1 Chat SDK: Unknown error 0/0", describe(manager));
    }
}
