/*
 * Stand-in for the Tencent IM SDK's V2TIMManager (the served SDK's native code can't load on the JVM).
 * It talks HTTP to the stand-in backend (stubs/server, ImApi) at the base URL in the system property
 * "xz.server", the setting the app's UrlConfig reads. Requests run on one background thread and every
 * callback is posted to the main looper. While logged in it asks the server each second for new
 * messages (handed to the simple message listeners) and for conversation changes.
 */
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class V2TIMManager {

    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGINING = 2;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    /** Error codes of this stand-in; a refusal from the server passes on the server's result code. */
    public static final int ERR_NETWORK = -1;
    public static final int ERR_NOT_LOGGED_IN = -2;

    static final long SYNC_MS = 1000;

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMConversationManager CONVERSATIONS = new V2TIMConversationManager();
    private static final V2TIMMessageManager MESSAGES = new V2TIMMessageManager();
    private static final V2TIMOfflinePushManager PUSH = new V2TIMOfflinePushManager();

    final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "im-stand-in");
        t.setDaemon(true);
        return t;
    });
    private final List<V2TIMSimpleMsgListener> msgListeners = new CopyOnWriteArrayList<>();
    private volatile int status = V2TIM_STATUS_LOGOUT;
    private volatile String userID;
    private volatile String userSig;
    // The id of the last message to this user that was handed on; used on the worker thread only.
    private int lastId;
    private ScheduledFuture<?> sync;

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMConversationManager getConversationManager() {
        return CONVERSATIONS;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGES;
    }

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        return PUSH;
    }

    public int getLoginStatus() {
        return status;
    }

    public String getLoginUser() {
        return status == V2TIM_STATUS_LOGINED ? userID : null;
    }

    /** Checks the signature with the server (im/login), then starts asking for new messages. */
    public void login(final String userID, final String userSig, final V2TIMCallback callback) {
        // The session of the user already logged in stays usable while its second login runs.
        if (status != V2TIM_STATUS_LOGINED || !userID.equals(this.userID)) status = V2TIM_STATUS_LOGINING;
        worker.execute(() -> {
            // A second login of the user already logged in keeps the session, so that nothing that
            // arrived in between is skipped.
            if (sync != null && userID.equals(this.userID)) {
                status = V2TIM_STATUS_LOGINED;
                main(() -> {
                    if (callback != null) callback.onSuccess();
                });
                return;
            }
            stopSync();
            try {
                JSONObject data = (JSONObject) post("im/login", userID, userSig);
                lastId = data.getInt("lastId");
                this.userID = userID;
                this.userSig = userSig;
                status = V2TIM_STATUS_LOGINED;
                main(CONVERSATIONS::reset);
                sync = worker.scheduleWithFixedDelay(this::sync, 0, SYNC_MS, TimeUnit.MILLISECONDS);
                main(() -> {
                    if (callback != null) callback.onSuccess();
                });
            } catch (Exception e) {
                status = V2TIM_STATUS_LOGOUT;
                fail(callback, e);
            }
        });
    }

    public void logout(final V2TIMCallback callback) {
        worker.execute(() -> {
            stopSync();
            status = V2TIM_STATUS_LOGOUT;
            userID = null;
            userSig = null;
            main(() -> {
                CONVERSATIONS.reset();
                if (callback != null) callback.onSuccess();
            });
        });
    }

    /** Sets the nickname and avatar that the server shows to others. */
    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        List<String> kv = new ArrayList<>();
        if (info.getNickName() != null) {
            kv.add("nickName");
            kv.add(info.getNickName());
        }
        if (info.getFaceUrl() != null) {
            kv.add("faceUrl");
            kv.add(info.getFaceUrl());
        }
        request("im/setSelfInfo", data -> null, wrap(callback), kv.toArray(new String[0]));
    }

    public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        msgListeners.add(listener);
    }

    public void removeSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        msgListeners.remove(listener);
    }

    /** Asks for a sync now instead of waiting for the next round. */
    void syncSoon() {
        worker.execute(this::sync);
    }

    private void stopSync() {
        if (sync != null) {
            sync.cancel(false);
            sync = null;
        }
    }

    // Worker thread: new messages go to the simple listeners, then the conversations are compared.
    private void sync() {
        if (status != V2TIM_STATUS_LOGINED) return;
        String self = userID;
        try {
            JSONObject data = (JSONObject) post("im/sync", self, userSig, "after", String.valueOf(lastId));
            lastId = data.getInt("lastId");
            final List<V2TIMMessage> messages = V2TIMMessage.list(data.getJSONArray("messages"), self);
            final List<V2TIMConversation> conversations = V2TIMConversation.list(data.getJSONArray("conversations"), self);
            main(() -> {
                for (V2TIMMessage m : messages) {
                    V2TIMUserInfo sender = new V2TIMUserInfo(m.getSender(), m.getNickName(), m.getFaceUrl());
                    for (V2TIMSimpleMsgListener l : msgListeners) {
                        if (m.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                            l.onRecvC2CCustomMessage(m.getMsgID(), sender, m.getCustomElem().getData());
                        } else {
                            l.onRecvC2CTextMessage(m.getMsgID(), sender, m.getText());
                        }
                    }
                }
                CONVERSATIONS.update(conversations);
            });
        } catch (Exception e) {
            // The next round asks again.
        }
    }

    interface Parser<T> {
        T parse(Object data) throws Exception;
    }

    /** Calls an im/* path as the logged-in user; the parsed answer or the error goes to the callback. */
    <T> void request(final String path, final Parser<T> parser, final V2TIMValueCallback<T> callback, final String... kv) {
        final String uid = userID;
        final String sig = userSig;
        if (status != V2TIM_STATUS_LOGINED) {
            main(() -> callback.onError(ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        worker.execute(() -> {
            try {
                final T value = parser.parse(post(path, uid, sig, kv));
                main(() -> callback.onSuccess(value));
            } catch (Exception e) {
                fail(callback, e);
            }
        });
    }

    static V2TIMValueCallback<Object> wrap(final V2TIMCallback callback) {
        return new V2TIMValueCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) callback.onError(code, desc);
            }
        };
    }

    private static void fail(final Object callback, Exception e) {
        final int code = e instanceof ImError ? ((ImError) e).code : ERR_NETWORK;
        final String desc = e instanceof ImError ? e.getMessage() : String.valueOf(e);
        main(() -> {
            if (callback instanceof V2TIMCallback) ((V2TIMCallback) callback).onError(code, desc);
            else if (callback instanceof V2TIMValueCallback) ((V2TIMValueCallback<?>) callback).onError(code, desc);
        });
    }

    static void main(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** A refusal by the server: its result code and message. */
    static class ImError extends Exception {
        final int code;

        ImError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** POSTs the form (uid, userSig and the name/value pairs) and returns the answer's data. */
    static Object post(String path, String uid, String sig, String... kv) throws ImError, IOException, org.json.JSONException {
        String server = System.getProperty("xz.server");
        if (server == null || server.isEmpty()) throw new ImError(ERR_NETWORK, "xz.server is not set");
        if (!server.endsWith("/")) server = server + "/";
        StringBuilder form = new StringBuilder();
        form.append("uid=").append(URLEncoder.encode(uid, "UTF-8"));
        form.append("&userSig=").append(URLEncoder.encode(sig, "UTF-8"));
        for (int i = 0; i + 1 < kv.length; i += 2) {
            form.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server + path).openConnection();
        try {
            c.setConnectTimeout(5000);
            c.setReadTimeout(10000);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            }
            JSONObject answer = new JSONObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
            if (answer.optInt("result") != 1) throw new ImError(answer.optInt("result"), answer.optString("message"));
            return answer.opt("data");
        } finally {
            c.disconnect();
        }
    }

    static List<JSONObject> objects(JSONArray array) throws org.json.JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add(array.getJSONObject(i));
        return list;
    }
}
