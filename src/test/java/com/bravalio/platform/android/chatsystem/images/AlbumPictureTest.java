/*
 * Drives the album tool from start to finish in Robolectric with native graphics. Chat resources
 * define tool 9 with the send_image event, and private channel 42 lists that tool. Switching to
 * channel 42 makes the tool visible in a ToolPanel. Tapping it starts a pick intent. The test
 * answers the intent through HostActivity, which hands the result to Xinyd.onActivityResult. The
 * test then checks the sendImage call recorded for the host.
 */
package com.bravalio.platform.android.chatsystem.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.EventBus.EventBus;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Input.ToolPanel;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.File;

/** Job 23: the "send_image" tool sends a picture picked from the album to the host. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumPictureTest {
    /** A host activity forwards its activity results, as the README asks. */
    public static class HostActivity extends Activity {
        /**
         * Without this forwarding the picked image never reaches the chat code, and no sendImage
         * call would be recorded.
         */
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            Xinyd.onActivityResult(requestCode, resultCode, data);
        }
    }

    private HostActivity activity;

    @Before
    public void setUp() {
        // The pick is started from Constant.activity, so it must be this activity for
        // shadowOf(activity) to see the started intent.
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        Constant.activity = activity;
        EventBus.getDefault().clear();
        UnityPlayer.messages.clear();
    }

    private ShadowActivity.IntentForResult tapTool(View tool) {
        // Clicks the tool and takes the next activity started for a result. It must be an
        // ACTION_PICK, and it is returned so the test can answer it with receiveResult.
        tool.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        return pick;
    }

    private JSONObject lastSendImage() throws Exception {
        // Returns the params of the latest sendImage call, or null when none was sent, because
        // later matches replace earlier ones.
        JSONObject found = null;
        for (String[] m : UnityPlayer.messages) {
            JSONObject call = new JSONObject(m[2]);
            if (call.getString("method").equals("sendImage")) found = call.getJSONObject("params");
        }
        return found;
    }

    @Test
    public void pickedPictureIsSavedAndSentToTheHost() throws Exception {
        // The panel is created before the commands, and its first child must have become visible
        // once channel 42 is the current channel.
        ToolPanel panel = new ToolPanel(activity);
        ChatSystem.callNative("{\"method\":\"setChatResources\",\"params\":{\"channel_tools\":"
                + "[{\"tool_id\":9,\"tool_event\":\"send_image\",\"tool_des\":\"Album\"}]}}");
        ChatSystem.callNative("{\"method\":\"addChannels\",\"params\":{\"channels\":"
                + "[{\"channel_id\":42,\"channel_type\":2,\"tool_ids\":[9]}]}}");
        ChatSystem.callNative("{\"method\":\"changeChannel\",\"params\":{\"channel_id\":42}}");
        View tool = panel.getChildAt(0);
        assertEquals(View.VISIBLE, tool.getVisibility());

        // Nothing picked: nothing sent.
        ShadowActivity.IntentForResult cancelled = tapTool(tool);
        // A cancelled result carries no data intent, and no sendImage call may follow it.
        shadowOf(activity).receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null);
        assertEquals(null, lastSendImage());

        ShadowActivity.IntentForResult pick = tapTool(tool);
        Uri picked = Uri.parse("content://gallery.test/images/7");
        // The shadow content resolver serves a 30×20 PNG for the picked URI, so the chat code can
        // open and decode it.
        shadowOf(activity.getContentResolver()).registerInputStream(picked,
                new ByteArrayInputStream(TestImages.png(30, 20, 0xFFFF0000, 0xFF0000FF)));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        JSONObject params = lastSendImage();
        // Width and height match the PNG that was served, and channel_id is 42, the current
        // channel.
        assertEquals(1, params.getInt("is_picture"));
        assertEquals(30, params.getInt("width"));
        assertEquals(20, params.getInt("height"));
        assertEquals(42, params.getLong("channel_id"));
        // local_url is a file name relative to the app's external Pictures directory, and that
        // file must exist there.
        File saved = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                params.getString("local_url"));
        assertTrue(saved.getPath(), saved.isFile());
    }
}
