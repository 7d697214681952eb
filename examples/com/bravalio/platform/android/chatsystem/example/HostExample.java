/*
 * Runs the chat inside Robolectric the way a game would: GameActivity fills Constant, starts the
 * chat and passes its back, result and destroy callbacks on to it. The run test then replays a
 * session file through ChatSystem.callNative. After each line, settle advances the main looper so
 * the chat's posted UI work runs. A MockWebServer bound to loopback answers the chat's image
 * requests with PNGs drawn by image. At the end the messages recorded on UnityPlayer are printed
 * and, when asked, the decor view is rendered to a file.
 */
package com.bravalio.platform.android.chatsystem.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.MockEnv.MockEnv;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Does the game's part: a plain activity starts the chat, then each line of the session file
 * (-Dsession, JSON lines; blank lines and lines starting with # are skipped) goes to
 * ChatSystem.callNative on the main thread. Prints what the chat sent to the game and draws the
 * window into a PNG (-Dpng). "{res}" in the session stands for the game's image server, here a
 * loopback server answering every path with a small image.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-port-xhdpi")
public class HostExample {

    /** The game's activity: its own view, with the chat started over it. */
    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A plain full-screen view takes the game's place, so the drawn window shows the chat
            // on top of it.
            TextView game = new TextView(this);
            game.setText("GAME");
            game.setGravity(Gravity.CENTER);
            game.setBackgroundColor(0xFF1B3A4B);
            setContentView(game);

            // The Constant fields are filled before startChatSystem, so the chat starts with a
            // game, language, version, player and device already set.
            Constant.gameID = 1;
            Constant.language = "en_US";
            Constant.appVersion = "1.0.0";
            Constant.currentPlayerID = "1001";
            Constant.deviceID = "example-device";
            ChatSystem.startChatSystem(this);
            // Dev mode (-DmockServer=ws://127.0.0.1:PORT/): the mock server's frames drive the
            // chat, and what the chat sends to the game is copied to it.
            String mockServer = System.getProperty("mockServer");
            // Without the property the chat is driven by the session file alone.
            if (mockServer != null) {
                // devMode is set before the MockEnv is created.
                ChatSystem.devMode = true;
                new MockEnv(mockServer);
            }
        }

        @Override
        public void onBackPressed() {
            // Only a false return lets the activity's own back handling run; a true return keeps
            // the activity as it is.
            if (!ChatSystem.onBackPressed()) {
                super.onBackPressed();
            }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Passes the picker's result on, so the listener given to getImageFromAlbum gets its
            // callback.
            Xinyd.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        protected void onDestroy() {
            // The chat is shut down before the activity runs its own teardown.
            ChatSystem.onDestroy();
            super.onDestroy();
        }
    }

    @Test
    public void run() throws Exception {
        MockWebServer images = new MockWebServer();
        // The dispatcher serves any path, using its last segment as the file name:
        // /img/avatar/knight.png gives knight.png, and a path ending in / gives an empty name and
        // a 404.
        images.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String name = request.getPath().substring(request.getPath().lastIndexOf('/') + 1);
                if (name.isEmpty()) {
                    return new MockResponse().setResponseCode(404);
                }
                // Only non-empty names get this far, which image needs because it draws the name's
                // first letter.
                return new MockResponse().setHeader("Content-Type", "image/png").setBody(image(name));
            }
        });
        // Port 0 picks a free port on the loopback interface.
        images.start(java.net.InetAddress.getLoopbackAddress(), 0);
        // res ends with a slash, so a session entry such as {res}knight.png becomes a full image
        // URL.
        String res = images.url("/").toString();

        // setup drives the activity through create, start and resume, so the chat is running
        // before the first session line.
        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The -Dsession property overrides the default session path.
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("session", "examples/session.jsonl")), StandardCharsets.UTF_8);
        for (String line : lines) {
            // Only a # in the first column marks a comment; an indented # line is still sent.
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            ChatSystem.callNative(line.replace("{res}", res));
            // Settling after each line lets the chat's posted UI work run before the next line
            // arrives.
            settle();
        }
        // Images arrive on background threads; their results are applied on the main thread.
        for (int i = 0; i < 20; i++) {
            // The real sleep gives the download threads time to finish, and settle then runs what
            // they posted; twenty rounds give about two seconds of real time and eight seconds of
            // looper time.
            Thread.sleep(100);
            settle();
        }

        System.out.println("---- the chat sent to the game (" + UnityPlayer.messages.size() + ") ----");
        for (String[] m : UnityPlayer.messages) {
            // Each entry is printed as its first two strings joined by a dot, then the third.
            System.out.println(m[0] + "." + m[1] + " " + m[2]);
        }

        String png = System.getProperty("png");
        if (png != null) {
            View window = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, so the whole window is drawn, chat
            // included.
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("window drawn to " + png);
        }
        images.shutdown();
    }

    private static void settle() {
        // Moves the main looper's clock forward by 400 ms and runs every task due by then; longer
        // delays finish over later calls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /**
     * A rounded square whose colour follows the file name, with its first letter on it; a frame
     * only for avatar boxes ("...box...").
     */
    private static Buffer image(String name) {
        // A 96 by 96 image; the rounded square is inset 4 px with 18 px corners.
        Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The hue comes from the name's hash, so the same name always gets the same colour; a hash
        // of 725 gives hue 5.
        float[] hsv = {Math.abs(name.hashCode()) % 360, 0.55f, 0.85f};
        paint.setColor(Color.HSVToColor(hsv));
        // A frame image is a 6 px outline only, with no letter.
        if (name.contains("box")) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6);
            canvas.drawRoundRect(4, 4, 92, 92, 18, 18, paint);
        } else {
            canvas.drawRoundRect(4, 4, 92, 92, 18, 18, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(52);
            paint.setTextAlign(Paint.Align.CENTER);
            // The first letter, upper-cased, is centred at x 48 with its baseline at 66.
            canvas.drawText(name.substring(0, 1).toUpperCase(), 48, 66, paint);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        // The PNG bytes become the response body.
        return new Buffer().write(bytes.toByteArray());
    }
}
