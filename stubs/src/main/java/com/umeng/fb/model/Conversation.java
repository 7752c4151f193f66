/*
 * Stand-in for the Umeng feedback SDK (com.umeng.fb), written from the app's calls. The
 * conversation is kept on the device in the SharedPreferences file "umeng_fb_stub":
 *   "conversation_id" - the one default conversation, "fb_" + a random UUID made on first use;
 *   "rows"            - a JSON array, oldest first, of {"type": "user_reply"|"dev_reply",
 *                       "content", "done"}.
 * The same store plays the server: developer replies are "dev_reply" rows (put in with
 * addDevReply); "done" means reported to a SyncListener (dev replies) or sent (user replies).
 */
package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.fb.SyncListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Conversation {
    private static final String PREFS = "umeng_fb_stub";
    private static final String KEY_ID = "conversation_id";
    private static final String KEY_ROWS = "rows";
    private static final Object LOCK = new Object();

    private final SharedPreferences prefs;

    /** Opens this device's default conversation, creating its id on first use. */
    public Conversation(Context context) {
        prefs = prefs(context);
        synchronized (LOCK) {
            if (prefs.getString(KEY_ID, null) == null) {
                prefs.edit().putString(KEY_ID, "fb_" + UUID.randomUUID()).commit();
            }
        }
    }

    public String getId() {
        return prefs.getString(KEY_ID, null);
    }

    /** All replies, user and developer, oldest first. */
    public List<Reply> getReplyList() {
        List<Reply> replies = new ArrayList<Reply>();
        synchronized (LOCK) {
            JSONArray rows = load(prefs);
            for (int i = 0; i < rows.length(); i++) {
                replies.add(toReply(rows.optJSONObject(i)));
            }
        }
        return replies;
    }

    /** Adds a user reply; it counts as sent at the next sync. */
    public void addUserReply(String content) {
        append(prefs, Reply.TYPE_USER_REPLY, content);
    }

    /** Puts a developer reply in the store (the stand-in's "server"); the next sync reports it. */
    public static void addDevReply(Context context, String content) {
        append(prefs(context), Reply.TYPE_DEV_REPLY, content);
    }

    /**
     * Marks the developer replies not yet reported as reported and the user replies not yet sent
     * as sent, then posts both lists to the listener on the main thread.
     */
    public void sync(final SyncListener listener) {
        final List<Reply> devReplies = new ArrayList<Reply>();
        final List<Reply> userReplies = new ArrayList<Reply>();
        synchronized (LOCK) {
            JSONArray rows = load(prefs);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.optJSONObject(i);
                if (row == null || row.optBoolean("done")) continue;
                Reply reply = toReply(row);
                (Reply.TYPE_DEV_REPLY.equals(reply.type) ? devReplies : userReplies).add(reply);
                put(row, "done", true);
            }
            prefs.edit().putString(KEY_ROWS, rows.toString()).commit();
        }
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onReceiveDevReply(devReplies);
                listener.onSendUserReply(userReplies);
            }
        });
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void append(SharedPreferences prefs, String type, String content) {
        synchronized (LOCK) {
            JSONArray rows = load(prefs);
            JSONObject row = new JSONObject();
            put(row, "type", type);
            put(row, "content", content);
            put(row, "done", false);
            rows.put(row);
            prefs.edit().putString(KEY_ROWS, rows.toString()).commit();
        }
    }

    private static JSONArray load(SharedPreferences prefs) {
        try {
            return new JSONArray(prefs.getString(KEY_ROWS, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private static Reply toReply(JSONObject row) {
        if (row == null) return new Reply("", Reply.TYPE_USER_REPLY);
        return new Reply(row.optString("content"), row.optString("type", Reply.TYPE_USER_REPLY));
    }

    private static void put(JSONObject row, String key, Object value) {
        try {
            row.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
