/**
 * Stand-in for Aliyun OSS's OSSClient (cloud storage; the served client uploads over the network
 * with okhttp 3): putObject sends the local file with an HTTP PUT to {@code <endpoint>/<bucket>/<key>}
 * (the backend stand-in keeps it and serves it back); HTTP 200 gives the result with the file's MD5
 * as ETag, anything else a ClientException.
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
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OSSClient {
    private static final OkHttpClient HTTP = new OkHttpClient();

    private final String endpoint;
    private final OSSCredentialProvider credentialProvider;

    /**
     * The context and conf arguments are ignored here, while the real client takes its timeouts,
     * concurrency and retries from conf.
     */
    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider, ClientConfiguration conf) {
        this.endpoint = endpoint;
        this.credentialProvider = credentialProvider;
    }

    public PutObjectResult putObject(PutObjectRequest request) throws ClientException {
        if (credentialProvider == null) throw new ClientException("no credential provider");
        // The credentials are only checked for being present; nothing is signed with them, while
        // the real client signs each request.
        credentialProvider.checkCredentials();
        if (TextUtils.isEmpty(request.getBucketName()) || TextUtils.isEmpty(request.getObjectKey())) {
            throw new ClientException("bucket and object key are required");
        }
        File source = request.getUploadFilePath() == null ? null : new File(request.getUploadFilePath());
        if (source == null || !source.isFile()) {
            throw new ClientException("upload file not found: " + request.getUploadFilePath());
        }
        HttpUrl url = endpoint == null ? null : HttpUrl.parse(endpoint);
        if (url == null) {
            throw new ClientException("invalid endpoint: " + endpoint);
        }
        Request put = new Request.Builder()
                .url(url.newBuilder().addPathSegment(request.getBucketName()).addPathSegments(request.getObjectKey()).build())
                .put(RequestBody.create(source, MediaType.get("application/octet-stream")))
                .build();
        try (Response response = HTTP.newCall(put).execute()) {
            // Every status other than 200 becomes a ClientException here, while the real client
            // reports server-side errors as ServiceException.
            if (response.code() != 200) {
                throw new ClientException("upload failed: HTTP " + response.code());
            }
            StringBuilder eTag = new StringBuilder();
            // The ETag is computed locally from the file's bytes, not taken from the response
            // headers as in the real client.
            for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(source.toPath()))) {
                eTag.append(String.format("%02X", b));
            }
            return new PutObjectResult(200, eTag.toString());
        } catch (IOException | NoSuchAlgorithmException e) {
            throw new ClientException("upload failed: " + e.getMessage(), e);
        }
    }
}
