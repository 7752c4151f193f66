/*
 * Posts one status-bar notification announcing feedback replies, and clears the app's
 * notifications again, through one lazily created shared instance that holds the notification
 * service and context from IApplication.instance. showReplyNotification turns the reply list into
 * text and attaches a tap action that opens FeedBackActivity on the default feedback conversation.
 * It posts under a fixed id, so each call replaces the earlier notification.
 */
package com.zenrivo.imark;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.zenrivo.imark.activity.FeedBackActivity;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Reply;

import java.util.List;

/**
 * status bar notificatioin ui
 */
public class NotificationHelper {
    private static final int NOTIFICATION_ID = 100000;
    private NotificationManager notificationManager;
    private Context context;

    private static NotificationHelper instance;

    /**
     * synchronized so two threads calling at once cannot both see null and build two instances.
     */
    public static synchronized NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    /**
     * Binds to IApplication.instance, so the first call must come after that field is set.
     */
    private NotificationHelper() {
        notificationManager = (NotificationManager) IApplication.instance
                .getSystemService(Context.NOTIFICATION_SERVICE);
        context = IApplication.instance;
    }

    public void showReplyNotification(List<Reply> replies) {
        CharSequence tickerText = context
                .getText(R.string.umeng_fb_notification_ticker_text);
        String contentTitle = "";
        // Exactly one reply shows its own text; any other count, including an empty list, shows
        // the count, so zero replies gives the multiple-message wording with 0.
        if (replies.size() == 1) {
            contentTitle = context.getString(
                    R.string.umeng_fb_notification_content_formatter_single_msg,
                    replies.get(0).content);
        } else {
            contentTitle = context.getString(
                    R.string.umeng_fb_notification_content_formatter_multiple_msg,
                    replies.size());
        }

        Notification.Builder notifyBuilder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.stat_notify_msg).setContentTitle(tickerText).setContentText(contentTitle);
        notifyBuilder
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.ic_launcher));

        notifyBuilder.setAutoCancel(true);

        Intent intent = new Intent(context, FeedBackActivity.class);
        FeedbackAgent agent = new FeedbackAgent(context);
        String convId = agent.getDefaultConversation().getId();
        intent.putExtra("conversation_id", convId);
        // NEW_TASK is needed to start an activity from a non-activity context; CLEAR_TOP drops
        // activities above an existing FeedBackActivity in its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_CANCEL_CURRENT discards an earlier pending intent with request code 0, so the
        // conversation id extra is the one just read.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);
        notifyBuilder.setContentIntent(pendingIntent);
        notificationManager.notify(NOTIFICATION_ID, notifyBuilder.build());
    }

    /**
     * Cancels every notification this app posted, not only the one under NOTIFICATION_ID.
     */
    public void cancelNotification() {
        notificationManager.cancelAll();
    }

}
