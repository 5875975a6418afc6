/*
 * Stateless helpers for order requests. Parameters are joined into a key-sorted string for signing
 * or into a URL-encoded query, and text is hashed with MD5. A GET fetches the answer, and its
 * top-level JSON keys become a map. A failed GET still returns a JSON object, so parsing its
 * result works the same way on failure.
 */
package com.obsalio.x3dgame.galvafen;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 下单用的签名、URL、JSON 和 HTTP 工具
 */
public class CommonUtils {

    private static final String TAG = "CommonUtils";

    /** 小写十六进制 MD5 */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // BigInteger(1, …) reads the digest as positive, and %032x restores the leading zeros
            // it would drop. A digest starting with byte 0x0f still yields 32 hex digits beginning
            // "0f".
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 参数按名字排序，拼成 k=v&k2=v2 */
    public static String getSign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts keys in case-sensitive String order, so {b=2, a=1, B=3} gives
        // "B=3&a=1&b=2". Values are not encoded, a null value prints as "null", and a null key
        // throws. Only the joined text is returned, not a digest.
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    /** base 后接 URL 编码的参数，以 & 连接 */
    public static String getUrl(String base, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Parameters follow the map's own iteration order and no '?' is added, so base
                // must already end with the wanted separator. Empty params return base unchanged,
                // and URLEncoder turns spaces into '+'.
                sb.append(sb.length() == 0 ? "" : "&")
                        .append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return base + sb;
    }

    /** JSON 对象的顶层键值（嵌套的对象/数组原样保留）；数组或坏文本得空表 */
    public static Map<String, Object> jsonToMap(String text) {
        Map<String, Object> map = new HashMap<>();
        try {
            JSONObject json = new JSONObject(text);
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                // Values are kept as JSONObject returns them, so a JSON null stays JSONObject.NULL
                // rather than Java null.
                map.put(key, json.get(key));
            }
        } catch (JSONException e) {
            Log.d(TAG, "jsonToMap: not a JSON object: " + text);
        }
        return map;
    }

    /** GET 请求，返回响应体；失败时返回与服务器出错回答同形的 JSON（status 0，data 为空数组） */
    public static String SendGetRequest(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // getInputStream throws for HTTP error statuses as well as network failures, so both
            // end in the fallback JSON. The call blocks the calling thread for up to the two
            // 10-second timeouts.
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                }
                return out.toString("UTF-8");
            }
        } catch (Exception e) {
            Log.e(TAG, "SendGetRequest failed: " + e);
            // JSONObject.quote escapes the exception text so the fallback stays valid JSON.
            return "{\"status\":0,\"message\":" + JSONObject.quote(String.valueOf(e)) + ",\"data\":[]}";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
