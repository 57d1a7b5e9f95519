/*
 * Read-only holder of the credential fields and the endpoint and bucket that an upload client
 * needs.
 */
package com.brirelio.basemodule.bean.uploads;

import java.io.Serializable;

/** Temporary Aliyun OSS credentials and target bucket. */
public class AliyunStsBean implements Serializable {

    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String endPoint;
    private String bucket;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public String getBucket() {
        return bucket;
    }
}
