/*
 * Keeps one OkHttp WebSocket, opened with the app's current token, in a static field shared by all
 * callers, and passes incoming text frames to a single registered WebSocketCallback. Each init()
 * call builds a new client and socket with the token at that moment. sendMsg opens the connection
 * lazily on first use, and the single-argument form calls init() again after a failed send. Every
 * sendMsg(msg, callback) call replaces the callback slot and removeCallback() clears it, so only
 * the latest caller receives replies. Other listener events are only logged.
 */
package com.example.nzkjcdz.http.httpsocket;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.utils.Utils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WebSockets {
    private static WebSockets sockets;
    /**
     * Static so the static sendMsg and closeWebSocket methods can reach it. Each init() replaces
     * it with a new socket.
     */
    private static WebSocket webSocket;
    private OkHttpClient client;
    /**
     * Evaluated once when the class loads, using the token at that moment. init() builds its URL
     * from the current token instead.
     */
    private static String WEBSOCKETPATH = "ws://server.example/AppServer.wsk?token=" + App.getInstance().getToken();
    private WebSocketCallback webSocketCallback;


    /**
     * A no-argument Handler, bound to the Looper of the thread that creates the instance. Any
     * message it receives re-runs init() when a token exists and does nothing when the token is
     * null.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String token = App.getInstance().getToken();
            if (token != null) {
                init();
            }
        }
    };

    static public WebSockets getInstance() {
        if (sockets == null) {
            sockets = new WebSockets();
        }
        return sockets;
    }


    public WebSockets() {
    }

    /**
     * The client retries on connection failure and uses an 8 s connect timeout and 5 s read and
     * write timeouts. newWebSocket starts connecting in the background and returns at once, so a
     * send() right after it waits in the queue until the handshake finishes.
     */
    public void init() {

        //创建默认的OKhttpClient对象
        client = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)//允许重连
                .connectTimeout(8, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .build();
        //创建Request请求，每次使用当前token
        Request request = new Request.Builder().url("ws://server.example/AppServer.wsk?token=" + App.getInstance().getToken()).build();
        Utils.out("webSocket地址", "ws://server.example/AppServer.wsk");


        // Listener callbacks run on OkHttp's own threads, not on the main thread.
        webSocket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);
                try {
                    System.out.println("======WebSocket===onOpen====" + response.body().string());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                super.onMessage(webSocket, text);
                System.out.println("======WebSocket===onMessage===1=" + text);
                // Each text frame goes to whichever callback is registered at that moment. With
                // none registered, the frame is only logged.
                if (webSocketCallback != null) {
                    webSocketCallback.onPostResponse(text);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                super.onMessage(webSocket, bytes);
                // Binary frames are logged and never passed to the callback.
                System.out.println("=====WebSocket====onMessage==2==");
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                super.onClosing(webSocket, code, reason);
                System.out.println("======WebSocket===onClosing==code==" + code + "==reason==" + reason);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                super.onFailure(webSocket, t, response);
                // Failures are only logged here. Reconnection happens only when sendMsg(String)
                // sees send() return false.
                System.out.println("========WebSocket===onFailure====");
                t.printStackTrace();
            }
        });

    }

    public static void showNotifictionIcon(Context context) {
    }
    /**
     * 清除icon
     *
     * @param context
     */
    public static void cancelNotifictionIcon(Context context) {
        try {
            NotificationManager nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels the notification with ID 0. A null context or a missing service ends in the
            // catch block.
            nm.cancel(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * send() returns true when the frame is queued, not when it is delivered, and false when the
     * socket is closing or closed. Example: after closeWebSocket(), webSocket is still set, so
     * send() returns false, init() opens a new connection and false is returned. The message is
     * not resent, so the caller must retry.
     */
    public static boolean sendMsg(String msg) {
        boolean isok;
        if (webSocket != null) {
            isok = webSocket.send(msg);
            System.out.println("========已初始化==发送数据=="+isok);
        } else {
            getInstance().init();
            isok = webSocket.send(msg);
            System.out.println("=======未初始化===发送数据=="+isok);
        }
        //发送失败时，重连
        if (!isok){
            getInstance().init();
        }

        return isok;
    }
    public static void sendMsg(String msg, WebSocketCallback webSocketCallback) {
        if (webSocket != null) {
            boolean send = webSocket.send(msg);
            System.out.println("========已初始化==发送数据=="+send);
        } else {
            getInstance().init();
            boolean send = webSocket.send(msg);
            System.out.println("=======未初始化===发送数据=="+send);
        }
        // The callback is set after sending and replaces any earlier one, so later replies to
        // earlier requests also go to this callback.
        sockets.setWebSocketCallback(webSocketCallback);
    }
    public static void removeCallback() {
        sockets.setWebSocketCallback(null);
    }
    public static void closeWebSocket() {
        if (webSocket != null) {
            // 1000 is the WebSocket normal-closure code. The static reference stays set, so a
            // later sendMsg(String) gets false from send() and re-runs init().
            int code = 1000;
            String reason = "主动关闭";
            webSocket.close(code, reason);
        }
    }

    /**
     * Called once per incoming text frame, on an OkHttp thread.
     */
    public interface WebSocketCallback {
        public void onPostResponse(String data);
    }

    public void setWebSocketCallback(WebSocketCallback webSocketCallback) {
        this.webSocketCallback = webSocketCallback;
    }
}
