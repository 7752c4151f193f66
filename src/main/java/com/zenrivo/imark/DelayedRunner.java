/*
 * Queues Runnables on one shared Handler so that they run later on that handler's thread. Both
 * post methods wrap the task in a message tagged WHAT_RUN, and the handler unwraps the task and
 * runs it. post waits one 16 ms frame, and postDelayed waits the delay the caller gives.
 */
package com.zenrivo.imark;

import android.os.Handler;
import android.os.Message;

public class DelayedRunner {
    private static final int WHAT_RUN = 1000;

    public static final int FRAME_DELAY_MS = 16;

    /**
     * It is built with the no-argument constructor while the class initializes, so it binds to
     * that thread's Looper and every task runs on that thread.
     */
    private static final Handler handler = new RunnableHandler();

    private DelayedRunner() {
        throw new UnsupportedOperationException();
    }

    public static void post(Runnable task) {
        Message msg = new Message();
        msg.what = WHAT_RUN;
        msg.obj = task;
        DelayedRunner.handler.sendMessageDelayed(msg, FRAME_DELAY_MS);
    }

    public static void postDelayed(Runnable task, long delayMS) {
        Message msg = new Message();
        msg.what = WHAT_RUN;
        msg.obj = task;
        DelayedRunner.handler.sendMessageDelayed(msg, delayMS);
    }

    static class RunnableHandler extends Handler {
        private RunnableHandler() {}

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DelayedRunner.WHAT_RUN:
                    // A message posted with a null task is dropped silently.
                    if (msg.obj != null) {
                        ((Runnable) msg.obj).run();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
