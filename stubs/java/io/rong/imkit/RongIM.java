// Stand-in for the RongCloud IMKit entry point (io.rong.imkit.RongIM): works over the local
// message store of the RongIMClient stand-in, keeps the user/group info the app hands it, and
// opens conversations through the conversation URI
// rong://<package>/conversation/<type>?targetId=<id>&title=<title> with ACTION_VIEW.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class RongIM {
    private static final RongIM instance = new RongIM();

    private final Map<String, UserInfo> userInfoCache = new HashMap<>();
    private final Map<String, Group> groupInfoCache = new HashMap<>();
    /** Titles conversations were opened with, by "type/targetId". */
    private final Map<String, String> titles = new HashMap<>();

    /**
     * The local store needs no setup; kept for the SDK's start-up call.
     */
    public static void init(Context context) {
    }

    public static RongIM getInstance() {
        return instance;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }

    public void startConversation(Context context, Conversation.ConversationType conversationType, String targetId, String title) {
        if (!TextUtils.isEmpty(title)) {
            titles.put(conversationType.getName() + "/" + targetId, title);
        }
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation")
                .appendPath(conversationType.getName())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title == null ? "" : title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void startGroupChat(Context context, String targetGroupId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, targetGroupId, title);
    }

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, callback);
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        userInfoCache.put(userInfo.getUserId(), userInfo);
    }

    public void refreshGroupInfoCache(Group group) {
        groupInfoCache.put(group.getId(), group);
    }

    public UserInfo getUserInfo(String userId) {
        return userInfoCache.get(userId);
    }

    /**
     * The name shown for a conversation: the group's or user's known name, else the title it was
     * last opened with, else the target id.
     */
    public String getConversationTitle(Conversation.ConversationType type, String targetId) {
        String name = null;
        if (type == Conversation.ConversationType.GROUP) {
            Group group = groupInfoCache.get(targetId);
            if (group != null) name = group.getName();
        } else {
            UserInfo userInfo = userInfoCache.get(targetId);
            if (userInfo != null) name = userInfo.getName();
        }
        if (TextUtils.isEmpty(name)) name = titles.get(type.getName() + "/" + targetId);
        return TextUtils.isEmpty(name) ? targetId : name;
    }
}
