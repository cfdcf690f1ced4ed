package com.example.nzkjcdz.http.httpsocket;

import com.example.nzkjcdz.Jobs;
import com.example.nzkjcdz.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The request's encoding and the reply's parsing that every server call rests on. */
@RunWith(RobolectricTestRunner.class)
public class HttpSocketTest {
    private final List<String> calls = new ArrayList<>();

    @Test
    public void requestCarriesSellerAndBase64ContentWithSubstitutedSigns() {
        String post = new HttpSocket().setInterfaceName("idCodeTwo").setContentJson("{\"a\":\"???>>>\"}").getPostString();
        assertEquals("USERID=32432432432&MSG=<?xml version=\"1.0\" encoding=\"UTF-8\"?><message><head>"
                + "<field name=\"tranCode\">idCodeTwo</field><field name=\"messageID\">D0209</field>"
                + "<field name=\"sessionID\">nzkjplt20170909</field></head><body>"
                + "<field name=\"content\">eyJzZWxsZXJObyI6IkdUIiwiYSI6Ij8#Pz4;PiJ9</field></body></message>", post);
        assertTrue(new HttpSocket().setContentJson("").getPostString()
                .contains("<field name=\"content\">eyJzZWxsZXJObyI6IkdUIn0=</field>"));
    }

    @Test
    public void replyContentIsUnescapedAndHandedToTheCallback() throws Exception {
        answerOnce("HTTP/1.1 200 OK\r\n\r\n<message><body>\n<field name=\"content\">{\"failReason\":0,\"t\":\"a &amp; &lt;b&gt;\"}</field>\n</body></message>");
        post();
        Jobs.waitFor(() -> !calls.isEmpty());
        assertEquals("response {\"failReason\":0,\"t\":\"a & <b>\"}", calls.get(0));
    }

    @Test
    public void emptyReplyCallsNothingAndMarksThePort() throws Exception {
        answerOnce("");
        post();
        Jobs.waitFor(() -> App.getInstance().switchPort);
        assertTrue(calls.isEmpty());
    }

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

    /** A server on the app's port that reads one request and answers the given bytes. */
    private static void answerOnce(String reply) throws Exception {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress("127.0.0.1", Jobs.PORT));
        new Thread(() -> {
            try (ServerSocket s = server; Socket socket = s.accept()) {
                InputStream in = socket.getInputStream();
                StringBuilder request = new StringBuilder();
                while (request.indexOf("</message>") < 0) {
                    request.append((char) in.read());
                }
                OutputStream out = socket.getOutputStream();
                out.write((request.toString().startsWith("POST / HTTP/1.1\n") ? reply : "bad request").getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        }).start();
    }
}
