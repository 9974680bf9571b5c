// Stand-in for the RongCloud IMKit entry point (io.rong.imkit.RongIM): works over the local
// message store of the RongIMClient stand-in, keeps the user/group info the app hands it or its
// providers answer (views showing names are redrawn on the main thread when it changes, whichever
// thread refreshes it), and opens conversations through the conversation URI
// rong://<package>/conversation/<type>?targetId=<id>&title=<title> with ACTION_VIEW.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RongIM {
    private static final RongIM instance = new RongIM();

    // Info is refreshed from any thread (as the IM kit allows), so the caches are synchronized.
    private final Map<String, UserInfo> userInfoCache = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, Group> groupInfoCache = Collections.synchronizedMap(new HashMap<>());
    /** Titles conversations were opened with, by "type/targetId". */
    private final Map<String, String> titles = Collections.synchronizedMap(new HashMap<>());
    private UserInfoProvider userInfoProvider;
    private GroupInfoProvider groupInfoProvider;
    /** Ids the providers were asked for, not asked again until their info is refreshed. */
    private final Set<String> asked = Collections.synchronizedSet(new HashSet<>());
    /** Views showing names, redrawn on the main thread when user or group info is refreshed. */
    private final List<Runnable> infoListeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    /**
     * A new start of the app (each Robolectric test starts one in this process) starts the client's
     * local store afresh and drops the names and views of the one before.
     */
    public static void init(Context context) {
        RongIMClient.init(context);
        instance.userInfoCache.clear();
        instance.groupInfoCache.clear();
        instance.asked.clear();
        instance.infoListeners.clear();
    }

    /**
     * Asked for users not in the cache; what it returns is cached (in memory either way).
     */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        instance.userInfoProvider = provider;
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        instance.groupInfoProvider = provider;
    }

    public void addInfoListener(Runnable listener) {
        infoListeners.add(listener);
    }

    public void removeInfoListener(Runnable listener) {
        infoListeners.remove(listener);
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
        asked.remove("user/" + userInfo.getUserId());
        notifyInfoListeners();
    }

    public void refreshGroupInfoCache(Group group) {
        groupInfoCache.put(group.getId(), group);
        asked.remove("group/" + group.getId());
        notifyInfoListeners();
    }

    private void notifyInfoListeners() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Runnable listener : new ArrayList<>(infoListeners)) {
                    listener.run();
                }
            }
        });
    }

    /**
     * The cached user, else what the provider returns (null while it is still loading); the
     * provider is asked once for an id.
     */
    public UserInfo getUserInfo(String userId) {
        UserInfo userInfo = userInfoCache.get(userId);
        if (userInfo == null && userInfoProvider != null && asked.add("user/" + userId)) {
            userInfo = userInfoProvider.getUserInfo(userId);
            if (userInfo != null) userInfoCache.put(userId, userInfo);
        }
        return userInfo;
    }

    private Group getGroupInfo(String groupId) {
        Group group = groupInfoCache.get(groupId);
        if (group == null && groupInfoProvider != null && asked.add("group/" + groupId)) {
            group = groupInfoProvider.getGroupInfo(groupId);
            if (group != null) groupInfoCache.put(groupId, group);
        }
        return group;
    }

    /**
     * The name shown for a conversation: the group's or user's known name, else the title it was
     * last opened with, else the target id.
     */
    public String getConversationTitle(Conversation.ConversationType type, String targetId) {
        String name = null;
        if (type == Conversation.ConversationType.GROUP) {
            Group group = getGroupInfo(targetId);
            if (group != null) name = group.getName();
        } else {
            UserInfo userInfo = getUserInfo(targetId);
            if (userInfo != null) name = userInfo.getName();
        }
        if (TextUtils.isEmpty(name)) name = titles.get(type.getName() + "/" + targetId);
        return TextUtils.isEmpty(name) ? targetId : name;
    }
}
