/*
 * Chat group data whose getAvatar turns the stored avatar file id into an image address.
 */
package com.bs.cloud.model;

import android.text.TextUtils;

import com.bs.cloud.Constants;
import com.bs.cloud.util.ImageUrlUtil;

/**
 * 聊天群组
 */
public class RIMGroup extends BaseVo {
    public String groupId;
    public String groupName;
    public String avatarFileId;//群头像 fileId

    /**
     * 群头像地址；没有头像时为 ""，不会返回 null。
     */
    public String getAvatar() {
        // Delegates to ImageUrlUtil with the image host constant and the file id;
        // TextUtils.isEmpty also catches a null result.
        String avatar = ImageUrlUtil.getUrl(Constants.HttpImgUrl, avatarFileId);
        return TextUtils.isEmpty(avatar) ? "" : avatar;
    }
}
