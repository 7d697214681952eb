/*
 * Tests of remote images under Robolectric with native graphics. A loopback MockWebServer serves
 * the PNGs, and the loader's results are read back from the views. The tests cover a message row's
 * avatar, avatar box and mirrored nine-patch bubble. They also cover retrying after a failed
 * download, and a view reused for a newer URL, including a reused queue card. The last test checks
 * the two spinner drawables. waitFor polls until the background loads land on the views.
 */
package com.bravalio.platform.android.chatsystem.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.Model.Message.ChatMessage;
import com.bravalio.platform.android.chatsystem.Utils.ChatUtils;
import com.bravalio.platform.android.chatsystem.Utils.imageUtils.AsyncImageLoader;
import com.bravalio.platform.android.chatsystem.Widget.CommonView.LoadingPlaceholder;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.MessageView;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.shareMessage.QueueMessageView;
import com.bravalio.platform.android.chatsystem.Widget.Conversation.Message.textMessage.LoadingDrawable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Remote images of message rows, the loader's rules for failures and recycled views, and its spinners. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AsyncImageLoaderTest {
    /**
     * Opaque ARGB colours, used both to paint the test images and to check the pixels that come
     * back.
     */
    private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF, GREEN = 0xFF00FF00;
    private Activity activity;
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Constant.activity = activity;
        server = new MockWebServer();
        // Port 0 takes a free port on the loopback address; tearDown shuts the server down after
        // each test.
        server.start(java.net.InetAddress.getLoopbackAddress(), 0);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static Bitmap bitmapOf(Drawable d) {
        // Returns null for placeholders and any other non-bitmap drawable, so a wait can tell a
        // loaded image from a spinner.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    @Test
    public void ownMessageRowShowsAvatarBoxAndMirroredBubbleFromTheServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Three images are served by path, and every other path gets a 404.
                switch (request.getPath()) {
                    case "/avatar.png": return TestImages.image(TestImages.png(40, 40, RED, RED));
                    case "/box.png": return TestImages.image(TestImages.png(60, 60, GREEN, GREEN));
                    case "/bubble.png": return TestImages.image(TestImages.ninePatchPng(200, 100, RED, BLUE,
                            new int[]{50, 150}, new int[]{30, 70}, new int[]{10, 30, 5, 5}));
                    default: return new MockResponse().setResponseCode(404);
                }
            }
        });
        // The base URL ends in "/", and the resource names from the profile are appended to it.
        String base = server.url("/").toString();
        ChatSystem.callNative(new JSONObject().put("method", "setChatResources").put("params", new JSONObject()
                .put("avatar_res_url", base).put("bubble_res_url", base)
                .put("chat_bubbles", new org.json.JSONArray().put(new JSONObject().put("bubble_id", 7)
                        .put("bubble_img", "bubble.png").put("left_padding", 20).put("top_padding", 10)
                        .put("right_padding", 30).put("bottom_padding", 12)))
                .put("avatar_boxes", new org.json.JSONArray().put(new JSONObject().put("box_id", 3)
                        .put("box_img", "box.png")))).toString());
        // Profile 5 is set as the own profile, so the message below from profile 5 is the user's
        // own message and its bubble is mirrored.
        ChatSystem.callNative("{\"method\":\"setChatProfile\",\"params\":{\"profile_id\":5}}");
        ChatMessage msg = ChatMessage.parseJSON(new JSONObject().put("chat_id", 1).put("chat_type", 0)
                .put("chat_content", "hi").put("chat_profile", new JSONObject().put("profile_id", 5)
                        .put("avatar_icon", "avatar.png").put("avatar_box_id", 3).put("bubble_id", 7)));
        MessageView row = new MessageView(activity, 0);
        row.setMessage(msg, 0);
        // A reused row whose next sender has no bubble shows none, even when the old bubble
        // comes after.
        MessageView reused = new MessageView(activity, 0);
        // The reused row is bound first to the bubbled message and then to profile 6, which has no
        // bubble. The first bubble's download may finish after the rebind, and it must not show.
        reused.setMessage(msg, 0);
        reused.setMessage(ChatMessage.parseJSON(new JSONObject().put("chat_id", 2).put("chat_type", 0)
                .put("chat_content", "plain").put("chat_profile", new JSONObject().put("profile_id", 6))), 0);

        // In MessageView, id 3 is the avatar group, holding the face at child 0 and the box at
        // child 1, and id 6 is the bubble.
        ViewGroup avatar = row.findViewById(3);
        ImageView face = (ImageView) avatar.getChildAt(0);
        ImageView box = (ImageView) avatar.getChildAt(1);
        View bubble = row.findViewById(6);
        TestImages.waitFor(() -> bitmapOf(face.getDrawable()) != null && bitmapOf(box.getDrawable()) != null
                && bubble.getBackground() instanceof NinePatchDrawable);
        // The face keeps the 40-pixel width of the served avatar.
        assertEquals(40, bitmapOf(face.getDrawable()).getWidth());
        // The reused row keeps neither the old bubble image nor the bubble's padding.
        assertNull(reused.findViewById(6).getBackground());
        assertEquals(0, reused.findViewById(6).getPaddingLeft());
        assertEquals(GREEN, bitmapOf(box.getDrawable()).getPixel(1, 1));

        // Own message: the bubble is mirrored (the image's right half comes first) and gets the
        // bubble's padding.
        assertEquals(ChatUtils.ui2px(20), bubble.getPaddingLeft());
        assertEquals(ChatUtils.ui2px(10), bubble.getPaddingTop());
        assertEquals(ChatUtils.ui2px(30), bubble.getPaddingRight());
        assertEquals(ChatUtils.ui2px(12), bubble.getPaddingBottom());
        Drawable bg = bubble.getBackground();
        int w = ChatUtils.ui2px(200), h = ChatUtils.ui2px(100);
        // The intrinsic width is the image's 200 scaled by ui2px, so drawing at w × h shows the
        // image at its own scaled size.
        assertEquals(w, bg.getIntrinsicWidth());
        Bitmap drawn = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bg.setBounds(0, 0, w, h);
        bg.draw(new Canvas(drawn));
        // After mirroring, x = 1 shows blue and x = w − 2 shows red, both halfway down.
        assertEquals(BLUE, drawn.getPixel(1, h / 2));
        assertEquals(RED, drawn.getPixel(w - 2, h / 2));
    }

    @Test
    public void failedDownloadClearsThePlaceholderAndIsTriedAgain() throws Exception {
        // The responses are used in order: the first request fails with a 404, and the second gets
        // a 16×16 PNG.
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(TestImages.image(TestImages.png(16, 16, RED, RED)));
        String url = server.url("/a.png").toString();
        ImageView view = new ImageView(activity);

        AsyncImageLoader.getInstance().setImageBitmapAsyncWithPlaceholder(view, url);
        // The placeholder is on the view as soon as the call returns, before any request
        // completes.
        assertTrue(view.getDrawable() instanceof LoadingPlaceholder);
        // After the 404 the placeholder is removed and the view is left with no drawable.
        TestImages.waitFor(() -> server.getRequestCount() == 1 && view.getDrawable() == null);

        // Asking again for the same URL makes a new request, so a failure is not kept as a final
        // result.
        AsyncImageLoader.getInstance().setImageBitmapAsyncWithPlaceholder(view, url);
        TestImages.waitFor(() -> bitmapOf(view.getDrawable()) != null);
        assertEquals(16, bitmapOf(view.getDrawable()).getWidth());
    }

    @Test
    public void recycledViewShowsOnlyTheLastUrlAskedForIt() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().equals("/old.png")) {
                    // The old image is held back for 300 ms, so it arrives after the new one that
                    // the row asks for later.
                    return TestImages.image(TestImages.png(10, 10, RED, RED)).setBodyDelay(300, TimeUnit.MILLISECONDS);
                }
                return TestImages.image(TestImages.png(20, 20, GREEN, GREEN));
            }
        });
        String oldUrl = server.url("/old.png").toString();
        ImageView row = new ImageView(activity);
        ImageView other = new ImageView(activity);

        // Both views ask for the same slow URL, then the row is asked for new.png. Only that last
        // request may decide what the row shows.
        AsyncImageLoader.getInstance().setImageBitmapAsyncWithPlaceholder(row, oldUrl);
        AsyncImageLoader.getInstance().setImageBitmapAsyncWithPlaceholder(other, oldUrl);
        AsyncImageLoader.getInstance().setImageBitmapAsyncWithPlaceholder(row, server.url("/new.png").toString());
        // Once the slow old image has reached the other view, it has been offered to the row too.
        TestImages.waitFor(() -> bitmapOf(other.getDrawable()) != null);
        // The row still shows the 20-wide new image after the 10-wide old image has landed.
        assertEquals(20, bitmapOf(row.getDrawable()).getWidth());

        // A reused queue card bound to a shorter queue keeps none of the longer queue's tiles.
        String icon = "{\"icon\":\"" + server.url("/new.png") + "\"}";
        QueueMessageView card = new QueueMessageView(activity);
        // The card is bound first to a queue of three tiles and then to a queue of one. new.png
        // has already been fetched above, and the count is taken without waiting.
        card.setChatMessage(ChatMessage.parseJSON(new JSONObject("{\"chat_type\":4,\"queue_message\":{\"queue\":["
                + icon + "," + icon + "," + icon + "]}}")));
        card.setChatMessage(ChatMessage.parseJSON(new JSONObject("{\"chat_type\":4,\"queue_message\":{\"queue\":["
                + icon + "]}}")));
        assertEquals(1, imagesShown(card));
        // Its tiles are scaled like the rest of the card.
        View tile = ((ViewGroup) ((ViewGroup) card.getChildAt(1)).getChildAt(0)).getChildAt(0);
        assertEquals(ChatUtils.ui2px(105), tile.getLayoutParams().width);
    }

    @Test
    public void spinnersRunOneAnimatorAndLeaveTheCanvasAsFound() throws Exception {
        for (Drawable spinner : new Drawable[]{new LoadingPlaceholder(), new LoadingDrawable()}) {
            // Reads the private animator field by reflection, so the animator running at one size
            // can be compared with the one running after a resize.
            Field field = spinner.getClass().getDeclaredField("animator");
            field.setAccessible(true);
            spinner.setBounds(0, 0, 80, 80);
            ValueAnimator first = (ValueAnimator) field.get(spinner);
            spinner.setBounds(0, 0, 40, 40);
            // The animator taken after the first bounds has stopped while the spinner still runs,
            // so a resize replaces the animator instead of adding a second one.
            assertFalse(first.isRunning());
            assertTrue(((Animatable) spinner).isRunning());

            Canvas canvas = new Canvas(Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888));
            // After drawing at a 30-degree angle, the canvas matrix must be back to identity, so
            // rows drawn afterwards are not rotated.
            spinner.getClass().getMethod("setAngle", int.class).invoke(spinner, 30);
            spinner.draw(canvas);
            assertTrue(canvas.getMatrix().isIdentity());
            ((Animatable) spinner).stop();
        }
    }

    private static int imagesShown(View view) {
        // Counts this view when it is an ImageView holding a bitmap, then adds the counts of all
        // children of a ViewGroup, recursively.
        int count = view instanceof ImageView && bitmapOf(((ImageView) view).getDrawable()) != null ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += imagesShown(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }
}
