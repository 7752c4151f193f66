/*
 * Stand-in for the Umeng feedback SDK (com.umeng.fb), written from the app's calls: the screen of
 * the feedback conversation, with its views built in code. The hint and the button's text are the
 * app's string resources umeng_fb_reply_hint and umeng_fb_send. Developer replies are aligned
 * left, user replies right, oldest first.
 */
package com.umeng.fb.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.util.ArrayList;
import java.util.List;

/**
 * Sending only adds the user reply to the on-device store and redraws the list, and this fragment
 * never calls sync, so the reply stays unsent until the app syncs, whereas the Umeng fragment
 * sends each reply to the Umeng server.
 */
public class FeedbackFragment extends Fragment {
    private static final String ARG_CONVERSATION_ID = "conversation_id";

    private Conversation conversation;
    private EditText input;
    private final ReplyAdapter adapter = new ReplyAdapter();

    /**
     * The stand-in keeps one conversation per device, so the fragment always shows that one; the
     * id is kept in the arguments only.
     */
    public static FeedbackFragment newInstance(String conversationId) {
        FeedbackFragment fragment = new FeedbackFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CONVERSATION_ID, conversationId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        Context context = getActivity();
        conversation = new Conversation(context);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        input = new EditText(context);
        input.setHint(string(context, "umeng_fb_reply_hint"));
        bar.addView(input, new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button send = new Button(context);
        send.setText(string(context, "umeng_fb_send"));
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        bar.addView(send, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(bar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        refresh();
        return root;
    }

    /** The id of the app's string resource of that name. */
    private static int string(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    private void send() {
        String text = input.getText().toString().trim();
        if (text.length() == 0) return;
        conversation.addUserReply(text);
        input.setText("");
        refresh();
    }

    private void refresh() {
        if (conversation == null) return;
        adapter.replies = conversation.getReplyList();
        adapter.notifyDataSetChanged();
    }

    private static class ReplyAdapter extends BaseAdapter {
        List<Reply> replies = new ArrayList<Reply>();

        @Override
        public int getCount() {
            return replies.size();
        }

        @Override
        public Reply getItem(int position) {
            return replies.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView
                    ? (TextView) convertView : new TextView(parent.getContext());
            Reply reply = getItem(position);
            view.setText(reply.content);
            view.setPadding(24, 16, 24, 16);
            view.setGravity(Reply.TYPE_DEV_REPLY.equals(reply.type)
                    ? Gravity.LEFT : Gravity.RIGHT);
            return view;
        }
    }
}
