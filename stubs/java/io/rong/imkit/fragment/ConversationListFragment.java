// Stand-in for the RongCloud IMKit ConversationListFragment: lists the conversations of the local
// store whose types the Uri names (rong://<package>/conversationlist?private=false&group=false),
// newest first, redrawn when user or group info changes; tapping one opens it through
// RongIM.startConversation.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bs.cloud.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The list is rebuilt in full from the store on resume, on each received message and on each info
 * change, with no paging.
 */
public class ConversationListFragment extends Fragment implements RongIMClient.OnReceiveMessageListener {
    private Uri uri;
    private LinearLayout listLayout;
    private final Runnable infoListener = new Runnable() {
        @Override
        public void run() {
            if (listLayout != null) refreshList();
        }
    };

    public void setUri(Uri uri) {
        this.uri = uri;
        if (listLayout != null) refreshList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fr_conversationlist, container, false);
        listLayout = view.findViewById(R.id.rc_list);
        RongIMClient.getInstance().addOnReceiveMessageListener(this);
        RongIM.getInstance().addInfoListener(infoListener);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshList();
    }

    @Override
    public void onDestroyView() {
        RongIMClient.getInstance().removeOnReceiveMessageListener(this);
        RongIM.getInstance().removeInfoListener(infoListener);
        listLayout = null;
        super.onDestroyView();
    }

    @Override
    public boolean onReceived(Message message, int left) {
        if (listLayout != null) refreshList();
        return false;
    }

    private void refreshList() {
        // Only the types named in the Uri's query are listed; without a Uri nothing is.
        List<Conversation.ConversationType> types = new ArrayList<>();
        if (uri != null) {
            for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
                // Only the presence of a type's query parameter counts here, and its value is
                // ignored. In IMKit the value matters: "true" folds all conversations of that type
                // into one aggregated row, and "false" lists each one.
                if (uri.getQueryParameter(type.getName()) != null) types.add(type);
            }
        }
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                showList(conversations);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        }, types.toArray(new Conversation.ConversationType[0]));
    }

    private void showList(List<Conversation> conversations) {
        listLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        for (final Conversation conversation : conversations) {
            View row = inflater.inflate(R.layout.rc_item_conversation, listLayout, false);
            final String title = RongIM.getInstance().getConversationTitle(conversation.getConversationType(), conversation.getTargetId());
            ((TextView) row.findViewById(R.id.rc_conversation_title)).setText(title);
            ((TextView) row.findViewById(R.id.rc_conversation_time)).setText(format.format(new Date(conversation.getSentTime())));
            String content = "";
            if (conversation.getLatestMessage() instanceof TextMessage) {
                content = ((TextMessage) conversation.getLatestMessage()).getContent();
            }
            ((TextView) row.findViewById(R.id.rc_conversation_content)).setText(content);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RongIM.getInstance().startConversation(getActivity(), conversation.getConversationType(), conversation.getTargetId(), title);
                }
            });
            listLayout.addView(row);
        }
    }
}
