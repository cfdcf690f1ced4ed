/*
 * Sends one XML message to a fixed host and port as a hand-built HTTP POST over a raw socket and
 * hands the reply back through SocketPostCallback. Callers set up the shared instance with chained
 * setters (user ID, head map, body map, callback) and then call post(). post() builds the form
 * string with getPostString() and getParams() on a new thread, writes the request, reads the whole
 * reply and takes the text of the field named content out of it. The worker thread never calls the
 * callback itself. It sends message 105 (content) or 104 (failure) to mHandler, which calls the
 * callback on the thread that owns the handler.
 */
package com.example.nzkjcdz.http;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.example.nzkjcdz.utils.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.Set;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class HttpSocketConnect {
    /**
     * Created lazily by the first getInstance() call and shared by every caller, so its maps, user
     * ID and callback hold whatever was set last.
     */
    private static HttpSocketConnect httpSocketConnect;
    private String URL="172.16.66.11";
    private int PORT=8091;
    private Activity mActivity;
    private String userID;//用户id
    private Map<String, String> bodyMap;
    private Map<String, String> headMap;

    private SocketPostCallback postCallback;
    public static HttpSocketConnect getInstance() {
        if (httpSocketConnect == null) {
            httpSocketConnect = new HttpSocketConnect();
        }
        return httpSocketConnect;
    }
    public Activity getmActivity() {
        return mActivity;
    }

    public HttpSocketConnect setmActivity(Activity mActivity) {
        this.mActivity = mActivity;
        return this;
    }

    public String getUserID() {
        return userID;
    }

    public HttpSocketConnect setUserID(String userID) {
        this.userID = userID;
        return this;
    }

    public Map<String, String> getBodyMap() {
        return bodyMap;
    }

    public HttpSocketConnect setBodyMap(Map<String, String> bodyMap) {
        this.bodyMap = bodyMap;
        return this;
    }

    public Map<String, String> getHeadMap() {
        return headMap;
    }

    public HttpSocketConnect setHeadMap(Map<String, String> headMap) {
        this.headMap = headMap;
        return this;
    }

    /**
     * USERID is the user ID joined by string concatenation, so it reads "null" when none was set.
     * MSG is an XML message whose head and body are getParams output. Example: userID "u1", head
     * {k=v} and an empty body give USERID=u1&MSG=<?xml ...?><message><head><field
     * name="k">v</field></head><body></body></message>.
     */
    String getPostString(){
        String head=getParams(getHeadMap());
        String body=getParams(getBodyMap());
        String postString="USERID="+getUserID()+"&MSG=<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                "<message>" +
                "<head>"+head+"</head>" +
                "<body>"+body+"</body>" +
                "</message>";
        return postString;
    }

    /**将HashMap<String, String>转化为String*/
    String getParams(Map<String, String> map) {
        // Appends one <field name="key">value</field> per entry, in the map's own iteration order,
        // with keys and values inserted verbatim. An empty map gives an empty string.
        String params ="";
        //遍历map集合 取出的key和value拼接成field节点
        Set<String> set = map.keySet();
        // A null map throws NullPointerException at keySet() above, so both head and body maps
        // must be set before post().
        for (String key : set) {
            String value = map.get(key);
            LogUtils.logd("====post参数==="+key+"     "+value);
            String canshu="<field name=\""+key+"\">"+value+"</field>";
            params+=canshu;
        }
        return params;
    }

    /**
     * Each call starts a new thread and returns at once. The caller learns the outcome only
     * through postCallback.
     */
    public void post(){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Socket socket = null;
                System.out.println("=========开始连接...");
                try {
                    socket = new Socket(URL,PORT);
                    OutputStream os = socket.getOutputStream();//字节输出流
                    InputStream is = socket.getInputStream();//字节输入流
                    if(os != null){
                        // The writer encodes in UTF-8, which matches the byte count used for
                        // Content-Length below.
                        PrintWriter ps = new PrintWriter(new OutputStreamWriter(os, "UTF-8"));//获得PrintWriter输出流
                        String postString =getPostString();

                        System.out.println("========发送数据..."+postString);

                        // A blank line ("\n\n") ends the headers. Content-Length counts UTF-8
                        // bytes, not chars: 10 ASCII characters plus one Chinese character make
                        // 13. Connection: close makes the server end the stream after replying,
                        // which lets the read loop stop.
                        String request = "POST / HTTP/1.1" + "\n"  +//协议版本
                                "Content-Type: application/x-www-form-urlencoded" + "\n" + "Connection: close" +
                                "\n"+"Content-Length: " + postString.getBytes("UTF-8").length + "\n\n";

                        request=request+postString;
                        System.out.println("========发送请求..."+request);
                        ps.write(request);
                        ps.flush();
                        System.out.println("===========成功完成");

                        String temp = "";
                        String success_data = "";
                        BufferedReader br = new BufferedReader(new InputStreamReader(is,"UTF-8"));
                        // readLine() returns null only at end of stream, so this blocks until the
                        // server closes. Lines are joined with no separator, so the status line,
                        // headers and XML end up in one string.
                        while ((temp = br.readLine()) != null) {
                            success_data = success_data + temp;
                        }
                        // Closing the reader closes the socket's input stream, and closing that
                        // stream closes the socket.
                        br.close();
                        System.out.println("=======响应报文是："+success_data);
                        // Jsoup's HTML parser accepts the header text in front of the XML. text()
                        // joins the text of every matching field and returns an empty string when
                        // none match, so 105 is still sent for a reply with no content field.
                        Document doc = Jsoup.parse(success_data);//解析xml形式的内容
                        String content = doc.select("field[name=content]").text();
                        // The result goes to mHandler rather than straight to the callback, so the
                        // callback runs on the handler's thread, not on this worker.
                        Message message = Message.obtain();
                        message.what=105;
                        message.obj=content;
                        mHandler.sendMessage(message);

                    }else{
                        System.out.println("========连接失败...");
                    }
                } catch (UnknownHostException e) {
                    // UnknownHostException extends IOException, so it must be caught first. Both
                    // branches post the same 104 failure with obj -1. Other exceptions, such as a
                    // NullPointerException from a missing map, are not caught here.
                    e.printStackTrace();
                    mHandler.sendMessage(mHandler.obtainMessage(104, -1));
                } catch (IOException e) {
                    e.printStackTrace();
                    mHandler.sendMessage(mHandler.obtainMessage(104, -1));
                }
            }
        });
        thread.start();
    }
    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs this object (the first getInstance() caller), and both callbacks run there.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 105:
                    String response = (String)msg.obj;
                    if (postCallback != null) {
                        postCallback.onPostResponse(response);
                    }
                    break;
                case 104:
                    // obj is always the Integer -1 set in post(), so only the callback call
                    // matters. When no callback is set, both outcomes are dropped.
                    int request =(Integer) msg.obj;
                    if (postCallback != null) {
                        postCallback.onPostFailure();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * onPostResponse receives the text of the content field, which may be empty. onPostFailure
     * carries no details.
     */
    public interface SocketPostCallback {
        public void onPostResponse(String data);
        public void onPostFailure();
    }
    public SocketPostCallback getPostCallback() {
        return postCallback;
    }

    public HttpSocketConnect setPostCallback(SocketPostCallback postCallback) {
        this.postCallback = postCallback;
        return this;
    }
}
