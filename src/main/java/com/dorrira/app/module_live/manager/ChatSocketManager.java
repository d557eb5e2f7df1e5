/*
 * Holds one WebSocket chat connection for a live room and turns the server's JSON frames into
 * listener calls. connect builds a client whose open callback sends a login frame. handleMessage
 * parses every incoming frame as ChatInfo and routes it by serviceId. A successful login reply
 * sets connected and stores requestId, which sendMessage then puts into every outgoing chat frame.
 * sendMessage starts a reconnect when the socket is not open, and disconnect drops the listener
 * and the client.
 */
package com.dorrira.app.module_live.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorrira.app.lib_common.auth.UserSession;
import com.dorrira.app.lib_common.utils.DialogUtils;
import com.dorrira.app.lib_common.utils.LogUtils;
import com.dorrira.app.module_live.bean.ChatInfo;
import com.dorrira.app.module_live.listener.ChatMessageListener;

import java.lang.reflect.Type;
import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatSocketManager {
    /**
     * Default endpoint, used only when the system property app.server.chat is not set.
     */
    public final String serverUrl = "ws://203.0.113.10:7120/";
    /**
     * Becomes true only when the server answers the login with success, not when the socket opens;
     * connect returns early while it is true.
     */
    public boolean connected = false;

    private String roomId = null;
    /**
     * Issued by the server in the login reply and null until then, so a chat frame sent before
     * that carries no usable request id.
     */
    private String requestId = null;
    private String userName = null;

    /**
     * Each frame is tagged with one of these codes: login and send replies echo the code that was
     * sent, while push marks incoming chat messages.
     */
    private final String serviceLogin = "1001";
    private final String serviceSend = "1002";
    private final String servicePush = "1003";

    /**
     * Created eagerly; because the constructor is private, getInstance is the only way to reach
     * the connection.
     */
    private static final ChatSocketManager instance = new ChatSocketManager();
    private WebSocketClient socketClient = null;
    public ChatMessageListener listener = null;

    private ChatSocketManager() {
    }

    public static ChatSocketManager getInstance() {
        return instance;
    }

    public void connect(String roomId) {
        if(connected) {
            return;
        }
        // The room id is kept even when it turns out empty below, and sendMessage's reconnect
        // reuses whatever is stored here.
        this.roomId = roomId;
        userName = UserSession.getNickName();

        if(TextUtils.isEmpty(roomId)) {
            DialogUtils.showToast("直播间ID不能为空！");
            return;
        }

        try {
            // A malformed URL throws here and is caught below, so no new client is created and
            // nothing is reported to the user.
            URI uri = new URI(System.getProperty("app.server.chat", serverUrl));
            // These callbacks run on the client's own thread, so handleMessage and the listener
            // are called off the UI thread.
            socketClient = new WebSocketClient(uri) {
                @Override
                public void onOpen(ServerHandshake handshake) {
                    // Login has to wait for this callback, because sending before the handshake
                    // completes would fail.
                    LogUtils.logDebug("onOpen");

                    // 注册连接
                    sendLogin();
                }

                @Override
                public void onMessage(String message) {
                    LogUtils.logDebug(message);

                    // 处理消息
                    handleMessage(message);
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    // Neither a close nor an error resets connected; only disconnect and a failed
                    // sendMessage do.
                    LogUtils.logDebug("onClose");
                }

                @Override
                public void onError(Exception ex) {
                    LogUtils.logDebug("onError");
                }
            };
            // Returns at once; the handshake finishes later and ends in onOpen or onError.
            socketClient.connect();
        } catch(Exception error) {
            error.printStackTrace();
        }
    }

    public void disconnect() {
        // Also clears the listener, so replies still in flight are no longer delivered to the old
        // screen.
        connected = false;
        listener = null;

        if(socketClient != null) {
            socketClient.close();
            socketClient = null;
        }
    }

    private void sendLogin() {
        try {
            JSONObject json = new JSONObject();
            json.put("name", userName);
            json.put("serviceId", serviceLogin);
            json.put("roomId", roomId);
            socketClient.send(json.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public void sendMessage(String message) {
        // Text is sent only on an open socket; otherwise the message is dropped rather than
        // queued.
        if(socketClient != null && socketClient.isOpen()) {
            try {
                JSONObject json = new JSONObject();
                json.put("requestId", requestId);
                json.put("name", userName);
                json.put("serviceId", serviceSend);
                json.put("message", message);
                socketClient.send(json.toString());
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        } else {
            // connected must be cleared first, or connect would return early. A new client is
            // built only when the old one is missing, closed or closing, so a socket that is still
            // opening is left alone.
            connected = false;
            if(socketClient == null || socketClient.isClosed() || socketClient.isClosing()) {
                connect(roomId);
            }
            DialogUtils.showToast("聊天服务器已断开，正在重连...");
        }
    }

    private void handleMessage(String message) {
        LogUtils.logDebug(requestId + "\n" + message);
        // A frame whose serviceId matches none of the three codes is ignored, as is an empty
        // frame, which Gson turns into null.
        Type type = new TypeToken<ChatInfo>(){}.getType();
        Gson gson = new Gson();
        ChatInfo data = gson.fromJson(message, type);
        if(data != null) {
            if(TextUtils.equals(serviceLogin, data.serviceId)) {
                // A failed login leaves connected false, so a later connect call will try again.
                if(data.isSucc) {
                    connected = true;
                    requestId = data.requestId;
                }
            }
            else if(TextUtils.equals(serviceSend, data.serviceId)) {
                // A send reply reaches the listener only when it reports failure; successful sends
                // produce no callback.
                if(listener != null && !data.isSucc)
                    listener.onTextSent("消息发送失败！");
            }
            else if(TextUtils.equals(servicePush, data.serviceId)) {
                if(listener != null)
                    listener.onMessageSent(data);
            }
        }
    }
}
