/*
 * Stand-in backend: upload tokens (api/qiniu/getToken) and a stand-in for Qiniu's upload host
 * (qiniu/upload), which cannot be had. The app's served Qiniu UploadManager is pointed here by the
 * xz.server setting (MyApp); it posts the file as Qiniu's form upload does (multipart: token, key,
 * file). The token is checked and the file stored in table uploads; the answer is Qiniu's {hash, key}.
 */
package xzserver;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class QiniuApi {

    static final String ACCESS_KEY = "xz-stand-in";
    static final String SECRET = "stand-in-secret";
    static final String BUCKET = "xz-photos";

    static void register(StubServer s) {
        Store store = s.store;
        s.route("api/qiniu/getToken", r -> {
            AccountApi.user(store, r);
            JSONObject policy = new JSONObject(true);
            policy.put("scope", BUCKET);
            policy.put("deadline", System.currentTimeMillis() / 1000 + 3600);
            String encoded = b64(policy.toJSONString().getBytes(StandardCharsets.UTF_8));
            JSONObject data = new JSONObject(true);
            data.put("token", ACCESS_KEY + ":" + sign(encoded) + ":" + encoded);
            return data;
        });
        s.route("qiniu/upload", r -> {
            Map<String, byte[]> parts = multipart(r.body);
            String[] token = new String(parts.getOrDefault("token", new byte[0]), StandardCharsets.UTF_8).split(":");
            byte[] file = parts.get("file");
            JSONObject out = new JSONObject(true);
            if (token.length != 3 || !token[1].equals(sign(token[2]))
                    || JSONObject.parseObject(new String(Base64.getUrlDecoder().decode(token[2]), StandardCharsets.UTF_8))
                    .getLongValue("deadline") < System.currentTimeMillis() / 1000) {
                out.put("error", "bad token");
            } else if (file == null) {
                out.put("error", "file is empty");
            } else {
                // Qiniu's hash is its etag, which for a small file puts a prefix byte before the
                // SHA-1; this one is the bare URL-safe Base64 SHA-1.
                String hash = b64(MessageDigest.getInstance("SHA-1").digest(file));
                String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : hash;
                JSONObject row = new JSONObject(true);
                row.put("bucket", BUCKET);
                row.put("key", key);
                row.put("size", file.length);
                row.put("data", Base64.getEncoder().encodeToString(file));
                // Qiniu refuses a second upload to an existing key under a bucket-only scope; this
                // stub stores another row.
                store.insert("uploads", row);
                out.put("hash", hash);
                out.put("key", key);
            }
            return new StubServer.Raw("application/json", out.toJSONString().getBytes(StandardCharsets.UTF_8));
        });
    }

    static String b64(byte[] bytes) {
        return Base64.getUrlEncoder().encodeToString(bytes);
    }

    static String sign(String encodedPolicy) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return b64(mac.doFinal(encodedPolicy.getBytes(StandardCharsets.UTF_8)));
    }

    /** The named parts of a multipart/form-data body; the boundary is its first line. */
    static Map<String, byte[]> multipart(byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int eol = text.indexOf("\r\n");
        if (eol < 0) return parts;
        String boundary = text.substring(0, eol);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) continue;
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            parts.put(key, value.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }
}
