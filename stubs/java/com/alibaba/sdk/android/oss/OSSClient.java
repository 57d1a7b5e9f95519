/**
 * Stand-in for Aliyun OSS's OSSClient (cloud storage; the served client uploads over the network
 * with okhttp 3): putObject copies the local file to {@code <filesDir>/oss/<bucket>/<key>}.
 */
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class OSSClient {
    private final File root;
    private final OSSCredentialProvider credentialProvider;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider, ClientConfiguration conf) {
        this.root = new File(context.getFilesDir(), "oss");
        this.credentialProvider = credentialProvider;
    }

    public PutObjectResult putObject(PutObjectRequest request) throws ClientException {
        if (credentialProvider == null) throw new ClientException("no credential provider");
        credentialProvider.checkCredentials();
        if (TextUtils.isEmpty(request.getBucketName()) || TextUtils.isEmpty(request.getObjectKey())) {
            throw new ClientException("bucket and object key are required");
        }
        File source = request.getUploadFilePath() == null ? null : new File(request.getUploadFilePath());
        if (source == null || !source.isFile()) {
            throw new ClientException("upload file not found: " + request.getUploadFilePath());
        }
        File bucket = new File(root, request.getBucketName());
        File target = new File(bucket, request.getObjectKey());
        try {
            if (!target.getCanonicalPath().startsWith(bucket.getCanonicalPath() + File.separator)) {
                throw new ClientException("invalid object key: " + request.getObjectKey());
            }
            File parent = target.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new ClientException("cannot create " + parent);
            }
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            StringBuilder eTag = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(target.toPath()))) {
                eTag.append(String.format("%02X", b));
            }
            return new PutObjectResult(200, eTag.toString());
        } catch (IOException | NoSuchAlgorithmException e) {
            throw new ClientException("upload failed: " + e.getMessage(), e);
        }
    }
}
