/*
 * Latest version data returned by the server's version check, parsed from the reply's payload.
 */
package com.bs.cloud.update;

import java.io.Serializable;

/**
 * 服务端最新版本信息
 */
public class UpdateInfo implements Serializable {
    public String version;
    public String downloadUrl;
    public String description;
}
