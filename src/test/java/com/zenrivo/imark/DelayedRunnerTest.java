/*
 * Checks, with Robolectric's main looper advanced by hand, when DelayedRunner's posts run and on
 * which thread.
 */
package com.zenrivo.imark;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DelayedRunnerTest {

    @Test
    public void postAndPostDelayedRunOnTheMainThreadAfterTheirDelay() {
        final List<String> ran = new ArrayList<String>();
        DelayedRunner.post(() -> ran.add("post on " + Thread.currentThread().getName()));
        DelayedRunner.postDelayed(() -> ran.add("delayed"), 500);
        // One millisecond short of FRAME_DELAY_MS, both runnables are still pending, so post does
        // not run at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DelayedRunner.FRAME_DELAY_MS - 1));
        assertEquals(0, ran.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("post on " + Looper.getMainLooper().getThread().getName(), ran.get(0));
        // At FRAME_DELAY_MS plus 480 ms, only the plain post has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(480));
        assertEquals(1, ran.size());
        // At FRAME_DELAY_MS plus 500 ms in all, the delayed runnable has run, second in the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals("delayed", ran.get(1));
    }
}
