// Stand-in for the RongCloud IMLib client (io.rong.imlib.RongIMClient): no IM server is reached.
// It is a local message store kept in memory from the app's start (init): sending a message
// stores it, puts its conversation at the top of the list and hands it to the registered
// listeners. Callbacks run at once on the calling thread.
package io.rong.imlib;

import android.content.Context;
import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongIMClient {
    private static final RongIMClient instance = new RongIMClient();

    private String currentUserId;
    /** The user whose messages the store holds; another user connecting empties it. */
    private String storeUserId;
    /** Newest first. */
    private final List<Conversation> conversations = new ArrayList<>();
    private final Map<String, List<Message>> messages = new HashMap<>();
    private final List<OnReceiveMessageListener> listeners = new ArrayList<>();
    private int nextMessageId = 1;

    public static RongIMClient getInstance() {
        return instance;
    }

    /**
     * A new start of the app (each Robolectric test starts one in this process) begins with an
     * empty store and no listeners.
     */
    public static void init(Context context) {
        instance.conversations.clear();
        instance.messages.clear();
        instance.listeners.clear();
        instance.storeUserId = null;
        instance.currentUserId = null;
    }

    /**
     * There is no token server here: the token is taken as the user id.
     */
    public static void connect(String token, ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            callback.onError(ErrorCode.PARAMETER_ERROR);
            return;
        }
        if (!token.equals(instance.storeUserId)) {
            instance.conversations.clear();
            instance.messages.clear();
            instance.storeUserId = token;
        }
        instance.currentUserId = token;
        callback.onSuccess(token);
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void logout() {
        currentUserId = null;
    }

    /**
     * Stores the message as sent by the connected user (onAttached, then onSuccess) and hands it
     * to the listeners. Without a connection it fails with IPC_DISCONNECT.
     */
    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        if (currentUserId == null) {
            callback.onError(message, ErrorCode.IPC_DISCONNECT);
            return;
        }
        message.setMessageId(nextMessageId++);
        message.setSenderUserId(currentUserId);
        message.setSentTime(System.currentTimeMillis());
        String key = key(message.getConversationType(), message.getTargetId());
        List<Message> list = messages.get(key);
        if (list == null) {
            list = new ArrayList<>();
            messages.put(key, list);
        }
        list.add(message);
        Conversation conversation = findConversation(message.getConversationType(), message.getTargetId());
        if (conversation == null) {
            conversation = new Conversation(message.getConversationType(), message.getTargetId());
        } else {
            conversations.remove(conversation);
        }
        conversation.setLatestMessage(message.getContent());
        conversation.setSentTime(message.getSentTime());
        conversations.add(0, conversation);
        callback.onAttached(message);
        callback.onSuccess(message);
        for (OnReceiveMessageListener listener : new ArrayList<>(listeners)) {
            listener.onReceived(message, 0);
        }
    }

    /**
     * Takes the conversation off the list (its messages stay, as in the SDK); the result tells
     * whether it was listed.
     */
    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        Conversation conversation = findConversation(type, targetId);
        if (conversation != null) {
            conversations.remove(conversation);
        }
        callback.onSuccess(conversation != null);
    }

    /**
     * The conversations of the given types, newest first.
     */
    public void getConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        List<Conversation.ConversationType> typeList = Arrays.asList(types);
        List<Conversation> result = new ArrayList<>();
        for (Conversation conversation : conversations) {
            if (typeList.contains(conversation.getConversationType())) {
                result.add(conversation);
            }
        }
        callback.onSuccess(result);
    }

    /**
     * Up to count of the newest messages of a conversation, oldest first.
     */
    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count, ResultCallback<List<Message>> callback) {
        List<Message> list = messages.get(key(type, targetId));
        if (list == null) {
            callback.onSuccess(new ArrayList<Message>());
            return;
        }
        callback.onSuccess(new ArrayList<>(list.subList(Math.max(0, list.size() - count), list.size())));
    }

    public void addOnReceiveMessageListener(OnReceiveMessageListener listener) {
        listeners.add(listener);
    }

    public void removeOnReceiveMessageListener(OnReceiveMessageListener listener) {
        listeners.remove(listener);
    }

    private Conversation findConversation(Conversation.ConversationType type, String targetId) {
        for (Conversation conversation : conversations) {
            if (conversation.getConversationType() == type && TextUtils.equals(conversation.getTargetId(), targetId)) {
                return conversation;
            }
        }
        return null;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + "/" + targetId;
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {
    }

    public enum ErrorCode {
        PARAMETER_ERROR,
        IPC_DISCONNECT
    }
}
