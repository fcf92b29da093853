/*
 * Every call goes through post(): it joins the resolved host and path, adds the parameters as
 * query values, sends the bitmap as a PNG body, and returns the raw response bytes. process()
 * decodes those bytes as an image, and upload() reads them as UTF-8 text. When post() fails it
 * returns null and records the reason in the thread-local lastError. process() reads that value
 * right after on the same thread. The host passed to each call, and the one stored with setHost,
 * both go through CloudAlgoConfig.resolveHost, so a set "videomaker.server" property replaces
 * them.
 */
package com.lanrovo.compoent.cloudalgo.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Client of the cloud image algorithms: uploads a bitmap (PNG) to host/path with the call's
 * parameters as query values and reads back the processed image. A failed call comes back as a
 * CloudAlgoResult carrying the server's error code ({"code": n}), or NETWORK_ERROR.
 */
public final class CloudAlgoApiManager {
    private static final CloudAlgoApiManager INSTANCE = new CloudAlgoApiManager();
    /**
     * Used for both the connect timeout and the read timeout, so each phase of a call can wait up
     * to 30 seconds.
     */
    private static final int TIMEOUT_MS = 30_000;

    /**
     * Only read by getHost(); process() and upload() resolve the host their caller passes instead.
     */
    private volatile String host;
    private volatile String config;

    private CloudAlgoApiManager() {
    }

    public static CloudAlgoApiManager getInstance() {
        return INSTANCE;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getHost() {
        return CloudAlgoConfig.resolveHost(host);
    }

    /** The app's key for the algorithm service, sent with each call as it was given. */
    public void setConfig(String config) {
        this.config = config;
    }

    /**
     * Checks run in order: bitmap, then host and path, then the request, then decoding. The first
     * that fails decides the error code, so a recycled bitmap reports INPUT_BITMAP_IS_NULL even
     * when the host is also empty.
     */
    public CloudAlgoResult process(String host, String path, Bitmap bitmap, Map<String, String> params) {
        if (bitmap == null || bitmap.isRecycled()) {
            return new CloudAlgoResult(null, false, CloudErrorCode.INPUT_BITMAP_IS_NULL);
        }
        String base = CloudAlgoConfig.resolveHost(host);
        if (TextUtils.isEmpty(base) || TextUtils.isEmpty(path)) {
            return new CloudAlgoResult(null, false, CloudErrorCode.PARAMETER_ERROR);
        }
        byte[] body = post(base, path, bitmap, params);
        if (body == null) {
            // post() has just set lastError on this thread on each path where it returns null.
            return new CloudAlgoResult(null, false, lastError.get());
        }
        Bitmap result = BitmapFactory.decodeByteArray(body, 0, body.length);
        // A 200 response whose body is not a decodable image is reported as a server failure.
        if (result == null) {
            return new CloudAlgoResult(null, false, CloudErrorCode.SERVER_ERROR);
        }
        return new CloudAlgoResult(result, true, null);
    }

    /**
     * Uploads the bitmap and returns the server's answer as text (what the server keeps it under),
     * or null when the upload failed.
     */
    public String upload(String host, String path, Bitmap bitmap, Map<String, String> params) {
        String base = CloudAlgoConfig.resolveHost(host);
        // Unlike process(), every failure here returns null, with no error code for the caller.
        if (bitmap == null || bitmap.isRecycled() || TextUtils.isEmpty(base)) {
            return null;
        }
        byte[] body = post(base, path, bitmap, params);
        try {
            return body == null ? null : new String(body, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Thread-local so calls running on different threads cannot overwrite each other's failure
     * reason between post() and process().
     */
    private final ThreadLocal<CloudErrorCode> lastError = new ThreadLocal<>();

    /** POSTs the bitmap as PNG; the response body on HTTP 200, else null with lastError set. */
    private byte[] post(String base, String path, Bitmap bitmap, Map<String, String> params) {
        // Trims trailing slashes from base and leading slashes from path so exactly one slash
        // joins them: base "a//" and path "/b" give "a/b".
        Uri.Builder uri = Uri.parse(base.replaceAll("/+$", "") + "/" + path.replaceAll("^/+", "")).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Entries with a null key or value are dropped instead of being sent; the builder
                // percent-encodes the rest.
                if (e.getKey() != null && e.getValue() != null) {
                    uri.appendQueryParameter(e.getKey(), e.getValue());
                }
            }
        }
        HttpURLConnection conn = null;
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument has no effect and the server gets the exact
            // pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            conn = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "image/png");
            // The key header is sent only once setConfig has stored a non-null value.
            if (config != null) {
                conn.setRequestProperty("X-Algo-Key", config);
            }
            try (OutputStream out = conn.getOutputStream()) {
                out.write(png.toByteArray());
            }
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                // Any non-200 status, including other 2xx codes, is treated as a failure, and the
                // reason comes from the error body.
                lastError.set(errorOf(conn.getErrorStream()));
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                return readAll(in);
            }
        } catch (IOException e) {
            lastError.set(CloudErrorCode.NETWORK_ERROR);
            return null;
        } finally {
            if (conn != null) {
                // Runs on every path, including early returns and exceptions, so the connection is
                // always released.
                conn.disconnect();
            }
        }
    }

    private static CloudErrorCode errorOf(InputStream err) {
        if (err == null) {
            return CloudErrorCode.SERVER_ERROR;
        }
        try (InputStream in = err) {
            JSONObject json = new JSONObject(new String(readAll(in), "UTF-8"));
            // A missing "code" falls back to SERVER_ERROR's own number. fromCode maps unknown
            // numbers to SERVER_ERROR as well, while {"code":102} yields NO_FACE_DETECTED.
            return CloudErrorCode.fromCode(json.optInt("code", CloudErrorCode.SERVER_ERROR.code));
        } catch (Exception e) {
            // A body that is not JSON, or that cannot be read, also counts as a server error.
            return CloudErrorCode.SERVER_ERROR;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // Copies in 8 KB chunks until read() signals the end of the stream.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
