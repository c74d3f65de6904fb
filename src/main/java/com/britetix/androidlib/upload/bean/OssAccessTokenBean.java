/*
 * Read-only holder of the three STS credential parts, matching the last three arguments of
 * OssUploadManager.updateOssInfo.
 */
package com.britetix.androidlib.upload.bean;

/**
 * STS 临时凭证.
 */
public class OssAccessTokenBean {

    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }
}
