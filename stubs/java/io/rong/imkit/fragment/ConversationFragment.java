// Stand-in for the RongCloud IMKit ConversationFragment: shows the messages of the conversation
// named by the hosting Activity's intent Uri (rong://<package>/conversation/<type>?targetId=..)
// from the local store, with a text box and a send button (the input bar is R.id.rc_extension).
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bs.cloud.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Unlike IMKit, this stub loads only the newest 100 messages in one query, with no paging back
 * through history. It renders only text content.
 */
public class ConversationFragment extends Fragment implements RongIMClient.OnReceiveMessageListener {
    private static final int MESSAGE_COUNT = 100;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private EditText editText;
    private MessageAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fr_conversation, container, false);
        Uri uri = getActivity().getIntent().getData();
        targetId = uri.getQueryParameter("targetId");
        conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        ListView listView = view.findViewById(R.id.rc_list);
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        editText = view.findViewById(R.id.rc_edit_text);
        view.findViewById(R.id.rc_send_toggle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        RongIMClient.getInstance().addOnReceiveMessageListener(this);
        loadMessages();
        return view;
    }

    @Override
    public void onDestroyView() {
        RongIMClient.getInstance().removeOnReceiveMessageListener(this);
        super.onDestroyView();
    }

    @Override
    public boolean onReceived(Message message, int left) {
        if (message.getConversationType() == conversationType && TextUtils.equals(message.getTargetId(), targetId)) {
            loadMessages();
        }
        return false;
    }

    private void send() {
        String text = editText.getText().toString();
        if (TextUtils.isEmpty(text.trim())) return;
        Message message = Message.obtain(targetId, conversationType, TextMessage.obtain(text));
        RongIMClient.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                editText.setText("");
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                Toast.makeText(getContext(), R.string.rc_send_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadMessages() {
        RongIMClient.getInstance().getLatestMessages(conversationType, targetId, MESSAGE_COUNT, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                adapter.messages = messages;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
    }

    private class MessageAdapter extends BaseAdapter {
        List<Message> messages = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return messages.get(position).getMessageId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_item_message, parent, false);
            }
            Message message = messages.get(position);
            // The connected user's own messages sit on the right in their own colour.
            boolean self = TextUtils.equals(message.getSenderUserId(), RongIMClient.getInstance().getCurrentUserId());
            UserInfo userInfo = RongIM.getInstance().getUserInfo(message.getSenderUserId());
            String sender = userInfo != null && !TextUtils.isEmpty(userInfo.getName()) ? userInfo.getName() : message.getSenderUserId();
            ((LinearLayout) convertView).setGravity(self ? Gravity.END : Gravity.START);
            ((TextView) convertView.findViewById(R.id.rc_title)).setText(sender + "  " + format.format(new Date(message.getSentTime())));
            TextView text = convertView.findViewById(R.id.rc_text);
            // A message whose content is not a TextMessage shows an empty bubble in this stub,
            // whereas IMKit draws its own view for images, voice and other message types.
            text.setText(message.getContent() instanceof TextMessage ? ((TextMessage) message.getContent()).getContent() : "");
            text.setBackgroundColor(ContextCompat.getColor(parent.getContext(), self ? R.color.rc_bubble_self : R.color.rc_bubble_other));
            return convertView;
        }
    }
}
