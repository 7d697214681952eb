package com.bravalio.platform.android.uploadImgToGM.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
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
        Constant.activity = activity;
        Constant.language = "en_US";
    }

    private RelativeLayout screen() {
        GameImageMainLayout main = new GameImageMainLayout(activity);
        main.addView(new GameImageNavBar(activity));
        main.addView(new GameImageBottomLayout(activity));
        activity.setContentView(main);
        return main;
    }

    @Test
    public void gameWithBackgroundImageShowsItsPlaceholders() {
        Constant.gameID = 134;
        RelativeLayout main = screen();
        assertNotNull(((BitmapDrawable) main.getBackground()).getBitmap());
        GameImageSendButton send = new GameImageSendButton(activity);
        main.addView(send);
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) send.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);

        Constant.language = "ar_SA";
        GameImageSendButton arabic = new GameImageSendButton(activity);
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) arabic.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_LEFT]);
    }

    @Test
    public void gamesWithFontAssetsLoadThem() {
        Constant.gameID = 138;
        screen();
        GameImageSendButton send = new GameImageSendButton(activity);
        assertNotNull(send.getBackground());
        assertNotSame(Typeface.DEFAULT, send.getTypeface());

        Constant.gameID = 144;
        GameImageCheckBox box = new GameImageCheckBox(activity);
        GameImageTitleTextView title = new GameImageTitleTextView(activity);
        assertNotNull(box.getCompoundDrawables()[0]);
        assertNotNull(new GameImageBackButton(activity).getBackground());
        assertNotSame(Typeface.DEFAULT, title.getTypeface());
    }

    @Test
    public void unknownGameGetsTheDefaultStyle() {
        Constant.gameID = 1;
        screen();
        GameImageCheckBox box = new GameImageCheckBox(activity);
        assertNotNull(box.getCompoundDrawables()[0]);
        // The box is as tall as the design's 120 units on this screen's width.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels * 120 / 1080,
                box.getLayoutParams().height, 1);
    }
}
