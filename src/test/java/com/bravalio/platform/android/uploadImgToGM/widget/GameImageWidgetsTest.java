/*
 * Robolectric test checking that the upload-screen widgets take their style from the static
 * Constant fields for game ID and language. It checks the send button's text colour for each game
 * and whether the button is aligned to the parent's right or left edge. Each check builds a fresh
 * screen after changing those fields, so it tests the values in force when the widgets are built.
 */
package com.bravalio.platform.android.uploadImgToGM.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameImageWidgetsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Constant fields are static and shared between tests, so setUp resets activity and
        // language before each test, while gameID is left for each test to set.
        Constant.activity = activity;
        Constant.language = "en_US";
    }

    /** The upload screen's widgets for the current game, with its send button. */
    private GameImageSendButton screen() {
        GameImageMainLayout main = new GameImageMainLayout(activity);
        main.addView(new GameImageNavBar(activity));
        main.addView(new GameImageBottomLayout(activity));
        main.addView(new GameImageCheckBox(activity));
        main.addView(new GameImageTitleTextView(activity));
        main.addView(new GameImageBackButton(activity));
        GameImageSendButton send = new GameImageSendButton(activity);
        main.addView(send);
        activity.setContentView(main);
        return send;
    }

    /**
     * Returns the anchor stored for that rule, which is RelativeLayout.TRUE (-1) when the parent
     * alignment is set and 0 when unset; the cast fails if the button's params are not
     * RelativeLayout.LayoutParams.
     */
    private static int rule(GameImageSendButton button, int verb) {
        return ((RelativeLayout.LayoutParams) button.getLayoutParams()).getRules()[verb];
    }

    @Test
    public void job38WidgetsTakeTheGamesStyle() {
        Constant.gameID = 134;
        GameImageSendButton send = screen();
        assertEquals(0xFFB2C8CC, send.getCurrentTextColor());
        assertEquals(RelativeLayout.TRUE, rule(send, RelativeLayout.ALIGN_PARENT_RIGHT));
        // Under ar_SA, game 134 moves the send button from the parent's right edge to its left.
        Constant.language = "ar_SA";
        assertEquals(RelativeLayout.TRUE, rule(screen(), RelativeLayout.ALIGN_PARENT_LEFT));

        Constant.language = "en_US";
        Constant.gameID = 144;
        assertEquals(0xFF332F27, screen().getCurrentTextColor());
        // A game without its own case gets the default style.
        Constant.gameID = 1;
        assertEquals(Color.WHITE, screen().getCurrentTextColor());
        // The default style under en_US sets no left alignment, so the rule reads 0.
        assertEquals(0, rule(screen(), RelativeLayout.ALIGN_PARENT_LEFT));
    }
}
