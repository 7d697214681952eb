/*
 * Checks that tapping a chat picture opens it full screen and that both a tap and a downward drag
 * close it again. setUp binds the previewer twice, first to a throwaway activity and then to the
 * real one, so the test can confirm that the later binding decides the dialog's context. A local
 * MockWebServer serves an in-memory PNG to the image row. The test then waits for the thumbnail to
 * load, opens the preview, and drives the preview view with synthetic touches. Between steps it
 * advances the fake main-looper clock so that animations settle.
 */
package com.bravalio.platform.android.chatsystem.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.chatsystem.Model.Message.ChatMessage;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.imageMessage.ChatImagePreviewer;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.imageMessage.CustomImageView;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.imageMessage.ImageMessageView;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.imageMessage.SmoothImageView.SmoothImageView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import okhttp3.mockwebserver.MockWebServer;

/** Job 32: a tapped picture opens full screen; a tap or a drag closes it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatImagePreviewTest {
    private Activity activity;
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Constant.activity = activity;
        // The chat was started before on an activity that has since been recreated.
        ChatImagePreviewer.init(Robolectric.buildActivity(Activity.class).setup().get());
        // Only this second init may count: the dialog's base context is later asserted to be this
        // activity, not the throwaway one above.
        ChatImagePreviewer.init(activity);
        server = new MockWebServer();
        // Port 0 lets the system pick a free port on loopback; server.url() later builds the
        // picture's address from whatever port was chosen.
        server.start(java.net.InetAddress.getLoopbackAddress(), 0);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void touch(SmoothImageView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant and meta state is 0, so each call yields a
        // single plain event at (x, y).
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(e);
        // The event goes back to the pool after dispatch, so the view must not keep the object
        // once it has handled it.
        e.recycle();
    }

    private void settle() {
        // Moves the fake clock forward one second and runs every task due by then, so open and
        // close animations finish before the next touch or assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void tappedPictureOpensFullScreenAndTapOrDragClosesIt() throws Exception {
        // The 300 x 200 picture is half one colour and half another; only its width is checked
        // later.
        server.enqueue(TestImages.image(TestImages.png(300, 200, 0xFFFF0000, 0xFF00FF00)));
        ChatMessage msg = ChatMessage.parseJSON(new JSONObject().put("chat_type", 3).put("image_message",
                new JSONObject().put("image_url", server.url("/pic.png").toString())
                        .put("width", 300).put("height", 200)));
        ImageMessageView row = new ImageMessageView(activity);
        activity.setContentView(row);
        row.setChatMessage(msg);
        CustomImageView thumb = TestImages.find(row, CustomImageView.class);
        // The thumbnail arrives through a background download, so waitFor keeps idling the main
        // looper until isLoaded turns true.
        TestImages.waitFor(() -> thumb.isLoaded);

        thumb.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertSame(activity, ((ContextWrapper) dialog.getContext()).getBaseContext());
        SmoothImageView full = TestImages.find(dialog.getWindow().getDecorView(), SmoothImageView.class);
        // 300 is the served PNG's own width, so the full-screen view holds the full-size bitmap
        // rather than a scaled thumbnail.
        assertEquals(300, ((BitmapDrawable) full.getDrawable()).getBitmap().getWidth());
        settle();
        // A tap is a down and an up at the same point with no move in between.
        touch(full, MotionEvent.ACTION_DOWN, 100, 100);
        touch(full, MotionEvent.ACTION_UP, 100, 100);
        settle();
        assertFalse(dialog.isShowing());

        // The same Dialog and SmoothImageView are reused on the second open, which is why the
        // earlier dialog and full references still apply.
        thumb.performClick();
        assertTrue(dialog.isShowing());
        settle();
        touch(full, MotionEvent.ACTION_DOWN, 100, 100);
        // Moving half the view's height downward counts as a drag rather than a tap.
        touch(full, MotionEvent.ACTION_MOVE, 100, 100 + full.getHeight() / 2f);
        // The backdrop fades as the picture is dragged away.
        assertTrue(((View) full.getParent()).getBackground().getAlpha() < 200);
        touch(full, MotionEvent.ACTION_UP, 100, 100 + full.getHeight() / 2f);
        settle();
        assertFalse(dialog.isShowing());
    }
}
