/*
 * Performs one blocking request for an HttpSocket. It opens a TCP connection to the socket's URL
 * and PORT, writes a hand-built HTTP POST carrying getPostString(), reads the reply until the
 * server closes it and extracts the text of the field named content. goPost runs on the calling
 * thread (HttpSocket.star puts it on a pool thread). It reports by posting to a Handler on the
 * main Looper, so postCallback always runs on the main thread. Each call posts at most one
 * callback: a response for a non-empty reply and a failure otherwise. The finally block closes the
 * streams, the reader and the socket whatever happened.
 */
package com.example.nzkjcdz.http.httpsocket;

import android.os.Handler;
import android.os.Looper;

import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.utils.Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class RequestDispatcher {
    /**
     * Assigned inside goPost. The null checks below cover an exception thrown before that
     * assignment.
     */
    private Handler handler;
    void goPost(final HttpSocket httpSocket){
        Socket socket = null;
        OutputStream os = null;
        InputStream is = null;
        BufferedReader br = null;
        Utils.out("开始连接...", "");
        try {
            socket = new Socket();
            SocketAddress socketAddress = new InetSocketAddress(httpSocket.getURL(), httpSocket.getPORT());// 创建一个套接字地址
            // 3 * 10 * 1000 = 30,000 ms, used as both the read timeout and the connect timeout.
            // When a wait runs out, an exception is thrown and the catch block reports a failure.
            socket.setSoTimeout(3 * 10 * 1000);// 这里是设置超时时间
            socket.connect(socketAddress, 3 * 10 * 1000);// 这里是根据地址连接进行超时时间
            os = socket.getOutputStream();//字节输出流
            is = socket.getInputStream();//字节输入流
            // Bound to the main Looper, so posted Runnables run on the UI thread whichever thread
            // calls goPost.
            handler = new Handler(Looper.getMainLooper());
            if (os == null) {
                Utils.out("连接失败...", "");
                // 请求失败在主线程中回调
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (httpSocket != null && httpSocket.postCallback != null) {
                            httpSocket.postCallback.onPostFailure();
                        }
                    }
                });
                return;
            }
            // A PrintWriter with no charset writes in the platform default encoding.
            PrintWriter ps = new PrintWriter(os);//获得PrintWriter输出流
            String postString = httpSocket.getPostString();
            Utils.out("发送数据:", postString);
            // A blank line ("\n\n") separates the headers from the body. Connection: close makes
            // the server close after replying, which ends the read loop. Content-Length here is
            // the String length in chars.
            String request = "POST / HTTP/1.1" + "\n" +//协议版本
                    "Content-Type: application/x-www-form-urlencoded" + "\n" + "Connection: close" +
                    "\n" + "Content-Length: " + postString.length() + "\n\n";
            request = request + postString;
            Utils.out("发送请求", request);

            ps.write(request);
            ps.flush();
            Utils.out("发送请求成功完成", "");
            String temp = "";
            String success_data = "";
            br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            // Blocks until end of stream or the 30 s read timeout. Lines are joined with no
            // separator, so the status line, headers and XML form one string.
            while ((temp = br.readLine()) != null) {
                success_data = success_data + temp;
            }

            Utils.out("响应报文是:", success_data);

            if (success_data != null && !success_data.equals("")) {
                // text() returns the joined text of every matching field, or an empty string when
                // none match. A reply with no content field therefore reaches onPostResponse with
                // an empty string.
                Document doc = Jsoup.parse(success_data);//解析xml形式的内容
                final String content = doc.select("field[name=content]").text();
                // 请求成功在主线程中回调

                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (httpSocket != null && httpSocket.postCallback != null) {
                            if (content == null) {
                                httpSocket.postCallback.onPostFailure();
                            } else {
                                httpSocket.postCallback.onPostResponse(content);

                            }
                        }
                    }
                });
            } else {
                // An empty reply sets the app-wide switchPort flag before reporting failure. The
                // catch path does not set it.
                App.getInstance().switchPort = true;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (httpSocket != null && httpSocket.postCallback != null) {
                            httpSocket.postCallback.onPostFailure();
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any exception from connecting, writing, reading or parsing ends up here and becomes
            // a single failure callback on the main thread.
            Utils.out("连接失败UnknownHostException:", e.toString());
            // 请求失败在主线程中回调
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (httpSocket != null && httpSocket.postCallback != null) {
                        httpSocket.postCallback.onPostFailure();
                    }
                }
            });
            e.printStackTrace();
        } finally {
            // Each close has its own try, so one failure does not skip the rest. The socket is
            // closed last.
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                if (socket != null) {
                    socket.close();
                }
                Utils.out("socket关闭", socket.isClosed() + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
