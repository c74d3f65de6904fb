/*
 * Uploads a file with one signed HTTP PUT on the shared IO pool. updateOssInfo must run first to
 * store the user name and STS credentials. upload builds the object key
 * bucket/user/timestamp_filename from them and signs the method and path with HMAC-SHA1 under the
 * secret. ProgressBody then streams the file and reports progress per chunk. Every listener
 * callback runs on the pool thread. The response text goes to onSuccess on a 2xx status, or to
 * onFailure with the status code otherwise.
 */
package com.britetix.androidlib.upload.oss;

import android.util.Base64;

import com.britetix.androidlib.net.HttpManager;
import com.britetix.androidlib.net.thread.ThreadManager;
import com.britetix.androidlib.upload.OnUploadListener;
import com.britetix.androidlib.upload.UploadManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * 用 STS 临时凭证把文件 PUT 到对象存储 (endpoint/bucket/key), 请求以 AccessKeySecret 签名,
 * 存储返回文件的访问地址.
 */
public class OssUploadManager extends UploadManager {

    /**
     * Base URL. The resource path, minus its leading slash, is appended, and
     * HttpManager.resolveUrl may redirect the result.
     */
    private static final String ENDPOINT = "https://oss.voiceapp.example/oss/";
    /**
     * Local error codes; they are negative so they cannot clash with the HTTP statuses also passed
     * to onFailure.
     */
    private static final int CODE_NO_TOKEN = -1;
    private static final int CODE_IO_ERROR = -2;
    private static final MediaType OCTET_STREAM = MediaType.get("application/octet-stream");

    private static final OssUploadManager INSTANCE = new OssUploadManager();

    /**
     * Volatile, so values written by updateOssInfo on any thread are visible to the upload thread.
     */
    private volatile String mUserName;
    private volatile String mAccessKeyId;
    private volatile String mAccessKeySecret;
    private volatile String mSecurityToken;

    public static OssUploadManager getOssInstance() {
        return INSTANCE;
    }

    public void updateOssInfo(String userName, String accessKeyId, String accessKeySecret, String securityToken) {
        mUserName = userName;
        mAccessKeyId = accessKeyId;
        mAccessKeySecret = accessKeySecret;
        mSecurityToken = securityToken;
    }

    @Override
    public void uploadFile(final String bucket, final String filePath, final OnUploadListener<String> listener) {
        // Returns at once; every listener callback, onStart included, runs on the pool thread.
        ThreadManager.runOnIOThread(() -> upload(bucket, filePath, listener));
    }

    private void upload(String bucket, String filePath, OnUploadListener<String> listener) {
        listener.onStart();
        // onStart has already fired, so without credentials a listener sees onStart and then
        // onFailure with -1.
        if (mAccessKeyId == null || mSecurityToken == null) {
            listener.onFailure(CODE_NO_TOKEN, "上传凭证未获取");
            return;
        }
        File file = new File(filePath);
        // Example: bucket chatroom-picture, user u1, file a.jpg at millisecond 123 give
        // /chatroom-picture/u1/123_a.jpg. The timestamp prefix keeps repeat uploads of the same
        // name apart.
        String resource = "/" + bucket + "/" + mUserName + "/" + System.currentTimeMillis() + "_" + file.getName();
        // The signed string holds only the method and the resource path, with no date or content
        // headers.
        Request request = new Request.Builder()
                .url(HttpManager.resolveUrl(ENDPOINT + resource.substring(1)))
                .header("x-oss-security-token", mSecurityToken)
                .header("Authorization", "OSS " + mAccessKeyId + ":" + sign("PUT\n" + resource))
                .put(new ProgressBody(file, listener))
                .build();
        // Runs synchronously on this pool thread; try-with-resources closes the response.
        try (Response response = HttpManager.getClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            // body.string() reads the whole body into memory; a missing body becomes an empty
            // string.
            String text = body == null ? "" : body.string();
            if (response.isSuccessful()) {
                listener.onSuccess(text);
            } else {
                // A non-2xx status is passed as the code, with the raw body as the message.
                listener.onFailure(response.code(), text);
            }
        } catch (IOException e) {
            // Covers connection failures and errors thrown by ProgressBody while reading the file,
            // such as a missing file.
            listener.onFailure(CODE_IO_ERROR, e.getMessage());
        }
    }

    private String sign(String content) {
        try {
            // A fresh Mac is created on each call, so concurrent uploads share no MAC state.
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(mAccessKeySecret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            // NO_WRAP keeps the Base64 signature on one line, as a header value needs.
            return Base64.encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any crypto failure is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 文件请求体, 每写出一段回调一次进度.
     */
    private static final class ProgressBody extends RequestBody {

        private final File file;
        private final OnUploadListener<String> listener;

        ProgressBody(File file, OnUploadListener<String> listener) {
            this.file = file;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return OCTET_STREAM;
        }

        @Override
        public long contentLength() {
            // Read from the file at each call; OkHttp uses it for the Content-Length header.
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Uses the same length as the header, so the last progress call reports written equal
            // to total.
            long total = contentLength();
            long written = 0;
            // Only the file source is closed here; the sink belongs to OkHttp.
            try (BufferedSource source = Okio.buffer(Okio.source(file))) {
                Buffer buffer = new Buffer();
                long read;
                // Reads up to 8192 bytes per chunk, and writes each chunk before reporting it. A
                // 20000-byte file thus reports 8192, 16384 and 20000, or more steps if reads
                // return less.
                while ((read = source.read(buffer, 8192)) != -1) {
                    sink.write(buffer, read);
                    written += read;
                    listener.onProgress(written, total);
                }
            }
        }
    }
}
