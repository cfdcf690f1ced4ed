package com.example.nzkjcdz.http.httpsocket;

import com.example.nzkjcdz.Jobs;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.http.okhttp.GetHttp;
import com.example.nzkjcdz.http.okhttp.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The request's encoding and the reply's parsing that every server call rests on. */
@RunWith(RobolectricTestRunner.class)
public class HttpSocketTest {
    /**
     * JUnit creates a fresh instance for each test, so this list only ever holds the current
     * test's callbacks.
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    public void requestCarriesSellerAndBase64ContentWithSubstitutedSigns() {
        // getPostString builds the request without sending it, so no server is needed for this
        // test.
        String post = new HttpSocket().setInterfaceName("idCodeTwo").setContentJson("{\"a\":\"???>>>\"}").getPostString();
        assertEquals("USERID=32432432432&MSG=<?xml version=\"1.0\" encoding=\"UTF-8\"?><message><head>"
                + "<field name=\"tranCode\">idCodeTwo</field><field name=\"messageID\">D0209</field>"
                + "<field name=\"sessionID\">nzkjplt20170909</field></head><body>"
                + "<field name=\"content\">eyJzZWxsZXJObyI6IkdUIiwiYSI6Ij8#Pz4;PiJ9</field></body></message>", post);
        // An empty string and an empty JSON object are both expected to give exactly the same
        // content field.
        assertTrue(new HttpSocket().setContentJson("").getPostString()
                .contains("<field name=\"content\">eyJzZWxsZXJObyI6IkdUIn0=</field>"));
        assertTrue(new HttpSocket().setContentJson("{}").getPostString()
                .contains("<field name=\"content\">eyJzZWxsZXJObyI6IkdUIn0=</field>"));
    }

    @Test
    public void replyContentIsUnescapedAndHandedToTheCallback() throws Exception {
        // The XML follows a status line and a blank line. The entities in the content must reach
        // the callback unescaped, so "&amp; &lt;b&gt;" becomes "& <b>".
        answerOnce("HTTP/1.1 200 OK\r\n\r\n<message><body>\n<field name=\"content\">{\"failReason\":0,\"t\":\"a &amp; &lt;b&gt;\"}</field>\n</body></message>");
        post();
        Jobs.waitFor(() -> !calls.isEmpty());
        // The "response " prefix is added by post() below, not by HttpSocket.
        assertEquals("response {\"failReason\":0,\"t\":\"a & <b>\"}", calls.get(0));
    }

    @Test
    public void emptyReplyIsAFailureAndMarksThePort() throws Exception {
        // An answer of zero bytes must end in onPostFailure and must set App's switchPort flag.
        answerOnce("");
        post();
        Jobs.waitFor(() -> !calls.isEmpty());
        assertEquals("[failure]", calls.toString());
        assertTrue(App.getInstance().switchPort);
    }

    @Test
    public void getReplyThatIsNotJsonIsAFailure() throws Exception {
        answerOnce("HTTP/1.1 200 OK\r\nConnection: close\r\nContent-Length: 8\r\n\r\nnot json");
        HttpUtils.getInstance().get("http://server.example:" + Jobs.PORT + "/", new GetHttp.HttpGetCallback() {
            @Override
            public void onGetFailure() {
                calls.add("failure");
            }

            @Override
            public void onGetResponse(String result) {
                calls.add("response " + result);
            }
        });
        Jobs.waitFor(() -> !calls.isEmpty());
        assertEquals("[failure]", calls.toString());
    }

    @Test
    public void socketReplyReachesTheCallbackAndTheTokenIsNotLogged() throws Exception {
        // A recognisable token is set so that the log scan at the end can look for it.
        App.getInstance().setToken("t0ken");
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        // Port 80 is where the test expects WebSockets to connect, not Jobs.PORT.
        server.bind(new InetSocketAddress("127.0.0.1", 80));
        new Thread(() -> {
            try (Socket socket = server.accept()) {
                // Closing the listener at once allows only this one connection and frees port 80.
                server.close();
                InputStream in = socket.getInputStream();
                StringBuilder request = new StringBuilder();
                // Reads byte by byte until the blank line that ends the upgrade request's headers.
                while (request.indexOf("\r\n\r\n") < 0) {
                    request.append((char) in.read());
                }
                Matcher key = Pattern.compile("Sec-WebSocket-Key: (\\S+)").matcher(request);
                key.find();
                // The handshake's accept value is the Base64 of the SHA-1 of the client key joined
                // with the protocol's fixed GUID. A wrong value would make the client refuse the
                // upgrade.
                String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                        .digest((key.group(1) + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.UTF_8)));
                OutputStream out = socket.getOutputStream();
                out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                        + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                // Reading one byte is enough to know the app has started sending its message.
                in.read();  // the app's message
                // A single unmasked text frame: 0x81 sets FIN with the text opcode, and 4 is the
                // length of "pong".
                out.write(new byte[]{(byte) 0x81, 4, 'p', 'o', 'n', 'g'});
                // Holds the connection open until the client closes it, so the reply cannot be
                // lost to an early close.
                while (in.read() >= 0) {
                }
            } catch (Exception ignored) {
            }
        }).start();
        WebSockets.sendMsg("ping", calls::add);
        Jobs.waitFor(() -> !calls.isEmpty());
        // The socket is closed before the asserts, so a failing assert does not leave the
        // connection open.
        WebSockets.closeWebSocket();
        assertEquals("[pong]", calls.toString());
        // Every captured log line is checked, not just those from one tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("t0ken"));
        }
    }

    /**
     * Sends getMemberInfo with a dummy token to Jobs.PORT and records either callback in calls.
     */
    private void post() {
        HttpSocket socket = new HttpSocket();
        socket.setInterfaceName("getMemberInfo").setContentJson("{\"token\":\"t\"}")
                .setPostCallback(new HttpSocket.SocketPostCallback() {
                    @Override
                    public void onPostResponse(String data) {
                        calls.add("response " + data);
                    }

                    @Override
                    public void onPostFailure() {
                        calls.add("failure");
                    }
                }).star(socket);
    }

    /**
     * A server on the app's port that reads one request and answers the given bytes; as HTTP/1.1 servers do, it
     * then keeps the connection open until the client closes it, unless the request asked it to close.
     */
    private static void answerOnce(String reply) throws Exception {
        // Binding before the thread starts means the port is already listening when the test sends
        // its request.
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress("127.0.0.1", Jobs.PORT));
        new Thread(() -> {
            try (ServerSocket s = server; Socket socket = s.accept()) {
                s.close();
                InputStream in = socket.getInputStream();
                StringBuilder request = new StringBuilder();
                // Stops at the end of an XML message or at the end of HTTP headers, whichever
                // comes first.
                while (request.indexOf("</message>") < 0 && request.indexOf("\r\n\r\n") < 0) {
                    request.append((char) in.read());
                }
                OutputStream out = socket.getOutputStream();
                // A POST is recognised only by a request line that ends in a bare newline, while a
                // GET needs CRLF. Any other request is answered with "bad request".
                boolean post = request.toString().startsWith("POST / HTTP/1.1\n");
                out.write((post || request.toString().startsWith("GET / HTTP/1.1\r\n") ? reply : "bad request").getBytes(StandardCharsets.UTF_8));
                if (!request.toString().contains("\nConnection: close\n")) {
                    while (in.read() >= 0) {
                    }
                }
            } catch (Exception ignored) {
            }
        }).start();
    }
}
