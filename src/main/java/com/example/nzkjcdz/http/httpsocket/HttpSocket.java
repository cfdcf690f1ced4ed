/*
 * Builds a request from an interface name and a JSON payload, or from explicit head and body maps,
 * and sends it through RequestDispatcher on a thread-pool thread. setContentJson puts a fixed
 * sellerNo entry at the front of the JSON, Base64-encodes it and swaps two characters; the result
 * becomes the body's content field unless a body map is set. getPostString assembles USERID plus
 * an XML message from getHeadParams and getBody, and adds fixed messageID and sessionID values
 * when the head map is missing or has one entry. star() hands an instance to a new
 * RequestDispatcher, which reads URL, PORT, getPostString() and the package-visible postCallback
 * from it.
 */
package com.example.nzkjcdz.http.httpsocket;

import com.example.nzkjcdz.http.okhttp.HttpUtils;
import com.example.nzkjcdz.http.okhttp.PostHttp;
import com.example.nzkjcdz.ui.money.pay.ali.Base64;
import com.example.nzkjcdz.utils.LogUtils;
import com.example.nzkjcdz.utils.ThreadPoolUtils;
import com.example.nzkjcdz.utils.Utils;

import java.util.Map;
import java.util.Set;

public class HttpSocket {

    /**
     * RequestDispatcher reads the host and port when it connects. Change them with setURL and
     * setPORT before calling star().
     */
    private String URL="server.example";
    private int PORT=8092;
    private String userID;//用户id
    private Map<String, String> bodyMap;
    private Map<String, String> headMap;
    private String interfaceName;//接口名称
    /**
     * Holds the encoded form produced by setContentJson, not the JSON that was passed in.
     */
    private String contentJson;//请求内容

    public String getContentJson() {
        return contentJson;
    }

    public HttpSocket setContentJson(String contentJson) {
        // contentJson must be non-null. substring(1) drops its first character, taken to be the
        // opening brace. Example: {"id":1} becomes {"sellerNo":"GT","id":1}, while "" and {} both
        // become {"sellerNo":"GT"}.
        if (contentJson.equals("") || contentJson.equals("{}")) {
            contentJson="{\"sellerNo\":\"GT\"}";
        }else {
            contentJson="{\"sellerNo\":\"GT\","+contentJson.substring(1);
        }
        // getBytes() uses the platform default charset. The decode below only feeds the log; the
        // stored value comes from encodeStr.
        String encodeStr = Base64.encode(contentJson.getBytes());
        Utils.out("编码的json", encodeStr);

        String decodeStr=new String(Base64.decode(encodeStr));
        Utils.out("解码的json", decodeStr);

        // + becomes ; and / becomes #, and line breaks are removed. For example, ab+/ becomes
        // ab;#.
        String replacedStr=encodeStr.replaceAll("\\+", ";")//把 +号替换为 ;符号
                .replaceAll("/", "#")//把 /号替换为 #符号
                .replaceAll("\\n", "");
        Utils.out("编码替换后的json", replacedStr);
        this.contentJson = replacedStr;
        return this;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public HttpSocket setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
        return this;
    }

    public String getURL() {
        return URL;
    }
    public void setURL(String url) {
        this.URL = url;
    }
    public int getPORT() {
        return PORT;
    }
    public void setPORT(int PORT) {
        this.PORT = PORT;
    }

    public String getUserID() {
        return userID;
    }

    public HttpSocket setUserID(String userID) {
        this.userID = userID;
        return this;
    }

    public Map<String, String> getBodyMap() {
        return bodyMap;
    }

    public HttpSocket setBodyMap(Map<String, String> bodyMap) {

        this.bodyMap = bodyMap;
        return this;
    }

    public Map<String, String> getHeadMap() {
        return headMap;
    }

    public HttpSocket setHeadMap(Map<String, String> headMap) {
        this.headMap = headMap;
        return this;
    }

    /**
     * Example: no user ID, interfaceName "Q", no maps and setContentJson("{}") give
     * USERID=<fallback>&MSG=<?xml ...?><message><head> with tranCode Q, messageID and sessionID
     * fields</head><body> with one content field holding the encoded JSON</body></message>.
     */
    String getPostString(){
        String head=getHeadParams();
        String body=getBody();

        String postString="USERID="+getUser()+"&MSG=<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                "<message>" +
                "<head>"+head+"</head>" +
                "<body>"+body+"</body>" +
                "</message>";
        return postString;
    }


    private String getUser()  {
        // When no user ID has been set, a fixed fallback ID is sent instead.
        return getUserID()==null?"32432432432":getUserID();
    }


    /**
     * Without a head map, tranCode comes from interfaceName and is followed by fixed messageID and
     * sessionID fields.
     */
    private String getHeadParams()  {
        String back="";
        if (getHeadMap()==null){
            if (getInterfaceName()==null||getInterfaceName().equals("")){
                NullPointerException exception=new NullPointerException("缺少接口名称。。。。。。。");
            }
           back+="<field name=\"tranCode\">"+getInterfaceName()+"</field>";
           back+="<field name=\"messageID\">"+"D0209"+"</field>";
           back+="<field name=\"sessionID\">"+"nzkjplt20170909"+"</field>";
        }else {

            // A head map with exactly one entry gets the fixed messageID and sessionID added to
            // the caller's own map. It then has three entries, so later calls leave it alone. Maps
            // of any other size are sent as they are.
            if (getHeadMap().size() == 1) {
                getHeadMap().put("messageID", "D0209");
                getHeadMap().put("sessionID", "nzkjplt20170909");
            }
            back=getParams(getHeadMap());
        }
        return back;
    }
    private String getBody()  {
        String back="";
        // A body map, when set, replaces contentJson completely. Otherwise the body is one content
        // field holding the encoded JSON.
        if (getBodyMap()==null){
            if (getContentJson()==null||getContentJson().equals("")){
                NullPointerException exception=new NullPointerException("缺少请求参数。。。。。。");
            }
            back+="<field name=\"content\">"+getContentJson()+"</field>";
        }else {
            back=getParams(getBodyMap());
        }
        return back;
    }
    /**将HashMap<String, String>转化为String*/
    String getParams(Map<String, String> map)  {
        // This is the field builder behind both head and body maps: one field per entry in
        // iteration order, values inserted verbatim, and an empty string for an empty map.
        String params ="";
        //遍历map集合 取出的key和value拼接成field节点
        Set<String> set = map.keySet();
        for (String key : set) {
            String value = map.get(key);
            LogUtils.logd("====post参数==="+key+"     "+value);
            String canshu="<field name=\""+key+"\">"+value+"</field>";
            params+=canshu;
        }
        return params;
    }
    /**
     * Sends socketHttp, which need not be this instance. A fresh RequestDispatcher is created for
     * every call, so requests share no handler.
     */
    public void star(final HttpSocket socketHttp){
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                RequestDispatcher requestDispatcher = new RequestDispatcher();
                requestDispatcher.goPost(socketHttp);
            }
        });
    }

    /**
     * 通过HTTP POST调用接口
     * @param socketHttp
     */
    private void postString(final HttpSocket socketHttp) {
        // Sends the same form body over HTTP through HttpUtils to the /appTest path on URL.
        // postCallback must be set, because both branches call it with no null check.
        HttpUtils.getInstance().postString("http://" + URL + "/appTest", socketHttp.getPostString(), new PostHttp.HttpPostCallback() {
            @Override
            public void onPostFailure() {
                Utils.out("请求失败1111=", "");
                postCallback.onPostFailure();
            }

            @Override
            public void onPostResponse(String response) {
                Utils.out("请求成功111", response);
                postCallback.onPostResponse(response);
            }
        });

    }

    private void postString1(final HttpSocket socketHttp) {
        // Works like postString but uses a fixed host and port instead of URL.
        HttpUtils.getInstance().postString("http://" + "172.16.88.92:8087" + "/appTest", socketHttp.getPostString(), new PostHttp.HttpPostCallback() {
            @Override
            public void onPostFailure() {
                Utils.out("请求失败1111=", "");
                postCallback.onPostFailure();
            }

            @Override
            public void onPostResponse(String response) {
                Utils.out("请求成功111", response);
                postCallback.onPostResponse(response);
            }
        });

    }
    /**
     * Protected, so RequestDispatcher in the same package can read it directly. It may be null,
     * and that class checks for this.
     */
    protected SocketPostCallback postCallback;
    public HttpSocket setPostCallback(SocketPostCallback postCallback) {
        this.postCallback = postCallback;
        return this;
    }

    public SocketPostCallback getPostCallback() {
        return postCallback;
    }

    public interface SocketPostCallback {
        public void onPostResponse(String data);

        public void onPostFailure();

    }

}
