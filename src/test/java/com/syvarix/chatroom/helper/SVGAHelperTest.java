/*
 * Checks that GiftHandler hands queued gifts to its callback in order. The callback records each
 * gift's SVGA path and loads it into one shared SVGAImageView inside a FrameLayout. The test pumps
 * the main looper until two gifts have come through. The looper is started before gifts are added
 * and stopped before the assertion.
 */
package com.syvarix.chatroom.helper;

import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.britetix.androidlib.util.Utils;
import com.opensource.svgaplayer.SVGAImageView;
import com.syvarix.chatroom.feature.room.model.bean.GiftBean;
import com.syvarix.chatroom.feature.room.pop.gift.queue.GiftHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Gift animations: the gift queue shows the next SVGA gift once the previous one has played. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SVGAHelperTest {

    @Test
    public void queuedGiftsPlayOneAfterAnother() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Set before any handler or helper code runs.
        Utils.initApplication(app);
        SVGAImageView view = new SVGAImageView(app);
        FrameLayout container = new FrameLayout(app);
        List<String> shown = new ArrayList<>();
        GiftHandler handler = GiftHandler.getInstance();
        handler.addCallback(gift -> {
            shown.add(gift.getGiftSvgaPath());
            SVGAHelper.loadSvga(view, gift.getGiftSvgaPath(), container);
            return true;
        });
        handler.startLooper();
        handler.addGift(new GiftBean().setGiftSvgaPath("https://gifts.example/rose.svga"));
        handler.addGift(new GiftBean().setGiftSvgaPath("https://gifts.example/car.svga"));

        // Up to 100 rounds of idling the main looper with a 30 ms pause, about 3 s in all. The
        // loop ends early once both gifts have been recorded.
        for (int i = 0; i < 100 && shown.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        // Stopped before asserting, so the handler stops even when fewer than two gifts came
        // through.
        handler.stopLooper();
        assertEquals(Arrays.asList("https://gifts.example/rose.svga", "https://gifts.example/car.svga"), shown);
    }
}
