/*
 * Robolectric tests that drive TimeUtils' countdown on the main looper's clock and check its
 * duration formatters against fixed millisecond inputs. The countdown test moves the clock in two
 * steps, so it can check first that completion has not come early and then that it has come, with
 * completion as the last recorded call.
 */
package com.britetix.androidlib.util;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The splash countdown and the timer formats of rooms, music and orders. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimeUtilsTest {

    @Test
    public void countDownCompletesAfterTheGivenSeconds() {
        List<String> calls = new ArrayList<>();
        TimeUtils.countDownTime(2, new TimeUtils.ICountDownTime() {
            @Override
            public void onTick(long time) {
                calls.add("tick " + time);
            }

            @Override
            public void onComplete() {
                calls.add("done");
            }
        });
        // After 1.5 s of a 2-second countdown, completion must not yet be recorded; idleFor moves
        // the looper's clock and runs whatever falls due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(false, calls.contains("done"));
        // One more second puts the clock at 2.5 s, past the 2 s, so a tick reporting 1 and the
        // completion must both be recorded, with completion last.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(true, calls.contains("tick 1"));
        assertEquals("done", calls.get(calls.size() - 1));
    }

    @Test
    public void formats() {
        // 65,000 ms is 1 min 5 s, giving "01:05"; 3,661,000 ms is 1 h 1 min 1 s, and for it the
        // room format adds an hours field.
        assertEquals("01:05", TimeUtils.getRoomTimeFormat(65_000));
        assertEquals("01:01:01", TimeUtils.getRoomTimeFormat(3_661_000));
        // 185,400 ms is 3 min 5.4 s and gives "03:05", so the fraction is dropped; 899,999 ms is
        // 14 min 59.999 s and gives "00:14:59", truncated rather than rounded, with a zero hours
        // field.
        assertEquals("03:05", TimeUtils.getMusicTimeFormat(185_400));
        assertEquals("00:14:59", TimeUtils.getOrderRestTimeFormat(899_999));
    }
}
