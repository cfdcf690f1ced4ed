// Stand-in for the charging platform's server, which can't be had: a small in-memory
// implementation of the calls the app makes, speaking the app's raw-socket XML/Base64 protocol;
// it also stands in for the platform's picture hosts, serving their pictures over plain HTTP.
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlatformServer {

    static class Role { String id; boolean izLeaguer; String memberNo; String teamName; }

    static class Member { String password, name, level, icon, balance; List<Role> roles; }

    static class Message { String id, title, addDate, sellerMessage, messagetype, linkUrl; }

    static class Seed {
        Map<String, Member> members; List<Message> messages;
        List<ThemeType> themeTypes; List<Topic> topics; List<Comment> comments; List<Seller> sellers;
        Map<String, Wallet> wallets;
    }

    static class ThemeType { int id; String name; }

    static class Reply { String memberName, content; }

    static class Topic {
        String id, memberNo, title, content, time; int typeId, pageView;
        List<String> photos = new ArrayList<>(); Set<String> likes = new HashSet<>(); List<Reply> replys = new ArrayList<>();
    }

    /** A member's rating of a station, with replies to it. */
    static class Comment {
        String memberNo, time, level, content; int likeSum; List<String> photos; List<Reply> replys;
        String id, stationId; Set<String> likers = new HashSet<>();
    }

    static class Record { String time; double power, amount; }

    static class Station { String name; List<Record> records; }

    static class Seller { String sellerAccount, sellerName; int registeredMember, acPile, dcPile; List<Station> stations; }

    static class Session {
        final String phone;
        final Role role;
        Session(String phone, Role role) { this.phone = phone; this.role = role; }
    }

    private static final Pattern TRAN_CODE = Pattern.compile("<field name=\"tranCode\">([^<]*)</field>");
    private static final Pattern CONTENT = Pattern.compile("<field name=\"content\">([^<]*)</field>");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Member> members = new HashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final List<ThemeType> themeTypes = new ArrayList<>();
    private final List<Topic> topics = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<Seller> sellers = new ArrayList<>();
    private final List<JsonObject> bookings = new ArrayList<>();
    private final Map<String, Set<String>> signDays = new HashMap<>();
    private ServerSocket serverSocket;
    private Thread acceptThread;
    /** The picture hosts' port, which the app's picture addresses imply. */
    private static final int PICTURE_PORT = 80;
    private static final Path PICTURES = Paths.get("stubs/server/pictures").toAbsolutePath();
    /** The pictures members uploaded, under the paths handed back for them. */
    private final Map<String, byte[]> pictures = new HashMap<>();
    private HttpServer pictureServer;

    public static PlatformServer start(int port) {
        PlatformServer server = new PlatformServer();
        try {
            server.loadSeed();
            ServerSocket ss = new ServerSocket();
            ss.setReuseAddress(true);
            ss.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
            server.serverSocket = ss;
            server.pictureServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PICTURE_PORT), 0);
            server.pictureServer.createContext("/", server::servePicture);
            server.pictureServer.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.acceptThread = new Thread(server::acceptLoop, "stub-server-accept");
        server.acceptThread.setDaemon(true);
        server.acceptThread.start();
        return server;
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        pictureServer.stop(0);
        try {
            acceptThread.join(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private final Set<String> failing = new HashSet<>();

    /** Answers the next request of this tranCode with a non-zero failReason, as the platform does when it fails. */
    public synchronized void failNext(String tranCode) {
        failing.add(tranCode);
    }

    public synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    public synchronized String tokenOf(String phone) {
        String found = null;
        for (Map.Entry<String, Session> e : sessions.entrySet()) {
            if (e.getValue().phone.equals(phone)) found = e.getKey();
        }
        return found;
    }

    private void loadSeed() throws IOException {
        JsonElement tree;
        try (Reader r = Files.newBufferedReader(Paths.get("stubs/server/seed.json"), StandardCharsets.UTF_8)) {
            tree = new JsonParser().parse(r);
        }
        Seed seed = gson.fromJson(tree, Seed.class);
        members.putAll(seed.members);
        messages.addAll(seed.messages);
        themeTypes.addAll(seed.themeTypes);
        topics.addAll(seed.topics);
        comments.addAll(seed.comments);
        sellers.addAll(seed.sellers);
        wallets.putAll(seed.wallets);
        loadChargingSeed(gson.fromJson(tree, ChargingSeed.class));
        loadSiteSeed(gson.fromJson(tree, SiteSeed.class));
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket s = serverSocket.accept();
                Thread t = new Thread(() -> serve(s), "stub-server-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (serverSocket.isClosed()) return;
            }
        }
    }

    private void serve(Socket s) {
        try (Socket socket = s) {
            socket.setSoTimeout(10000);
            InputStream in = socket.getInputStream();
            int length = -1;
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Length")) {
                    length = Integer.parseInt(line.substring(colon + 1).trim());
                }
            }
            byte[] body = new byte[Math.max(length, 0)];
            int read = 0;
            while (read < body.length) {
                int n = in.read(body, read, body.length - read);
                if (n < 0) break;
                read += n;
            }
            String[] reply = handle(new String(body, 0, read, StandardCharsets.UTF_8));
            String json = reply[1].replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            String text = "HTTP/1.1 200 OK\r\nContent-Type: text/xml; charset=UTF-8\r\n\r\n"
                    + "<message><head><field name=\"tranCode\">" + reply[0] + "</field></head>"
                    + "<body><field name=\"content\">" + json + "</field></body></message>";
            OutputStream out = socket.getOutputStream();
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (IOException | RuntimeException e) {
            System.out.println("[stub server] connection error: " + e);
        }
    }

    /** The picture hosts (plain HTTP GET): an uploaded picture, else the file under pictures/, else 404. */
    private void servePicture(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] bytes;
        synchronized (this) {
            bytes = pictures.get(path);
        }
        Path file = PICTURES.resolve(path.substring(1)).normalize();
        if (bytes == null && file.startsWith(PICTURES) && Files.isRegularFile(file)) bytes = Files.readAllBytes(file);
        exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
        if (bytes != null) exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') buf.write(b);
        if (b == -1 && buf.size() == 0) return null;
        String line = new String(buf.toByteArray(), StandardCharsets.UTF_8);
        return line.endsWith("\r") ? line.substring(0, line.length() - 1) : line;
    }

    /** Returns {tranCode, reply JSON}. */
    private String[] handle(String body) {
        Matcher tm = TRAN_CODE.matcher(body);
        String tranCode = tm.find() ? tm.group(1).trim() : "";
        JsonObject request;
        try {
            Matcher cm = CONTENT.matcher(body);
            if (tranCode.isEmpty() || !cm.find()) throw new IllegalArgumentException("no tranCode/content");
            String b64 = cm.group(1).trim().replace(';', '+').replace('#', '/');
            String json = new String(Base64.getMimeDecoder().decode(b64), StandardCharsets.UTF_8);
            request = new JsonParser().parse(json).getAsJsonObject();
        } catch (RuntimeException e) {
            System.out.println("[stub server] bad request (" + tranCode + "): " + e);
            return new String[] {tranCode, gson.toJson(answer(400))};
        }
        System.out.println("[stub server] tranCode=" + tranCode);
        JsonObject reply;
        try {
            synchronized (this) {
                reply = failing.remove(tranCode) ? answer(1) : dispatch(tranCode, request);
            }
        } catch (RuntimeException e) {
            System.out.println("[stub server] bad fields (" + tranCode + "): " + e);
            reply = answer(400);
        }
        return new String[] {tranCode, gson.toJson(reply)};
    }

    private JsonObject dispatch(String tranCode, JsonObject req) {
        switch (tranCode) {
            case "idCodeTwo": return sendCode(req);
            case "vcodeLogin": return vcodeLogin(req);
            case "loginTwo": return passwordLogin(req);
            case "roleList": return roleLogin(req);
            case "registTwo": return register(req);
            case "resetPassword": return resetPassword(req);
            case "getMemberInfo": return memberInfo(req);
            case "querySellerMessageTwo": return sellerMessages(req);
            case "getThemeType": return themeTypes();
            case "getTopicList": return topicList(req);
            case "getTopicDetail": return topicDetail(req);
            case "updatePageView": return pageView(req);
            case "addTopic": return addTopic(req);
            case "queryMyDynamics": return myDynamics(req);
            case "updateRoleList": return roles(req);
            case "passWordModify": return passwordModify(req);
            case "updateMemberInfo": return updateMember(req);
            case "logoutTwo": return logout(req);
            case "queryAllSellerInfo": return sellerStatistics(req);
            case "stationPowerLoadDate": return stationPower(req);
            case "signInInfo": return signIn(req);
            case "reservationDrive":
            case "reservationConstruction": return booking(tranCode, req);
            case "queryAccountTwo": return account(req);
            case "querRevenue": return revenue(req);
            case "unifiedOrderTwo": return rechargeOrder(req, "WX", "totalFee");
            case "aliPayTwo": return rechargeOrder(req, "ALI", "price");
            case "queryRechargeAudit": return rechargeAudit(req);
            case "orderByMember": return ordersOfMonth(req);
            case "queryBillDatil": return chargeBill(req);
            case "productBillDetail": return shoppingBill(req);
            case "queryMonthReportTwo": return monthReport(req);
            case "fabulousOfMember":
            case "replyTwo":
            case "queryStationDatil":
            case "queryElectPriceDatil":
            case "querySuccessChargDatil":
            case "queryStationPileDatil":
            case "toDownLock":
            case "toUpLock":
            case "queryStationCommentDatil":
            case "collectTwo":
            case "cancelCollectTwo":
            case "queryCollectionTwo":
            case "carBrand":
            case "carBrandType":
            case "carImport":
            case "updateCarInfo":
            case "delCarInfo": return site(tranCode, req);
            case "queryDynamicsActivity": return dynamics(req);
            case "queryGlobalSearch": return globalSearch(req);
            case "cityList": return cityList();
            default: return charging(tranCode, req);
        }
    }

    private JsonObject sendCode(JsonObject req) {
        String phone = str(req, "memberNo");
        String busType = str(req, "busType");
        if (phone == null || !md5("nzkj" + phone).equals(str(req, "vcode"))) return answer(40001);
        boolean known = members.containsKey(phone);
        if (("LOGIN".equals(busType) || "ResetPassword".equals(busType)) && !known) return answer(50741);
        if ("Regist".equals(busType) && known) return answer(40705);
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return answer(0);
    }

    private JsonObject vcodeLogin(JsonObject req) {
        String phone = str(req, "memberNo");
        Member m = phone == null ? null : members.get(phone);
        if (m == null) return answer(40702);
        String code = codes.get(phone);
        if (code == null) return answer(40904);
        if (!code.equals(str(req, "idcode"))) return answer(40741);
        codes.remove(phone);
        if ("MODIFYPASSWORD".equals(str(req, "loginType"))) return answer(0);
        return logIn(phone, m);
    }

    private JsonObject passwordLogin(JsonObject req) {
        String phone = str(req, "memberNo");
        Member m = phone == null ? null : members.get(phone);
        if (m == null) return answer(40702);
        String password = str(req, "password");
        if (password == null || !m.password.equalsIgnoreCase(password)) return answer(40741);
        return logIn(phone, m);
    }

    private JsonObject logIn(String phone, Member m) {
        if (m.roles.size() >= 2) {
            JsonObject reply = answer(40799);
            reply.add("roleInfoList", gson.toJsonTree(m.roles));
            return reply;
        }
        return loginInfo(phone, m, m.roles.isEmpty() ? null : m.roles.get(0));
    }

    private JsonObject roleLogin(JsonObject req) {
        String phone = str(req, "memberNo");
        Member m = phone == null ? null : members.get(phone);
        if (m == null) return answer(40702);
        String id = str(req, "id");
        for (Role role : m.roles) {
            if (id == null || !id.equals(role.id)) continue;
            JsonObject reply = loginInfo(phone, m, role);
            // This reply's caller shows photoPath as it is, so it is the avatar's full address.
            reply.add("photoPath", reply.get("icon"));
            return reply;
        }
        return answer(40742);
    }

    private JsonObject loginInfo(String phone, Member m, Role role) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(phone, role));
        JsonObject r = answer(0);
        r.addProperty("token", token);
        r.addProperty("memberno", phone);
        r.addProperty("memberName", m.name);
        r.addProperty("memberLevel", m.level);
        r.addProperty("photoPath", m.icon);
        r.addProperty("icon", m.icon.isEmpty() ? "" : "http://charging.example" + m.icon);
        r.addProperty("accbalance", m.balance);
        r.addProperty("collectionnum", String.valueOf(collections(phone).size()));
        r.addProperty("memberintegral", integrals.getOrDefault(phone, 0));
        r.addProperty("consumeIntegral", String.valueOf(usedIntegral(phone)));
        r.addProperty("signIn", signDays(phone).contains(today()));
        r.addProperty("signCount", signDays(phone).size());
        return r;
    }

    private JsonObject register(JsonObject req) {
        String phone = str(req, "memberNo");
        if (phone == null || phone.length() < 6) return answer(400);
        if (members.containsKey(phone)) return answer(40705);
        String code = codes.get(phone);
        if (code == null || !code.equals(str(req, "idcode"))) return answer(40041);
        Member m = new Member();
        m.password = md5(phone.substring(phone.length() - 6));
        m.name = phone;
        m.level = "银卡";
        m.icon = "";
        m.balance = "0";
        m.roles = new ArrayList<>();
        members.put(phone, m);
        codes.remove(phone);
        return answer(0);
    }

    private JsonObject resetPassword(JsonObject req) {
        String phone = str(req, "memberNo");
        Member m = phone == null ? null : members.get(phone);
        if (m == null) return answer(50741);
        String code = codes.get(phone);
        if (code == null || !code.equals(str(req, "idCode"))) return answer(40041);
        m.password = md5(phone.substring(Math.max(0, phone.length() - 6)));
        codes.remove(phone);
        return answer(0);
    }

    private JsonObject memberInfo(JsonObject req) {
        Session s = session(req);
        if (s == null) return answer(40102);
        Member m = members.get(s.phone);
        JsonObject r = answer(0);
        r.addProperty("name", m.name);
        r.addProperty("telephone", s.phone);
        r.addProperty("icon", m.icon);
        r.addProperty("level", m.level);
        r.addProperty("accountBalance", m.balance);
        r.addProperty("collectNum", String.valueOf(collections(s.phone).size()));
        r.addProperty("integral", integrals.getOrDefault(s.phone, 0));
        r.addProperty("consumeIntegral", String.valueOf(usedIntegral(s.phone)));
        r.addProperty("signIn", signDays(s.phone).contains(today()));
        r.addProperty("signCount", signDays(s.phone).size());
        r.addProperty("izLeaguer", s.role != null && s.role.izLeaguer);
        r.addProperty("memberCount", m.roles.size());
        r.addProperty("memberType", 0);
        if (!cars(s.phone).isEmpty()) r.add("vehicleDtos", gson.toJsonTree(cars(s.phone)));
        return r;
    }

    private JsonObject sellerMessages(JsonObject req) {
        if (session(req) == null) return answer(40102);
        JsonObject r = answer(0);
        r.add("messageReports", gson.toJsonTree(messages));
        return r;
    }

    // ---- community: topics, their types, likes, replies and views; each member's posts and comments ----

    private static final int PAGE_SIZE = 5;

    private JsonObject themeTypes() {
        JsonObject r = answer(0);
        r.add("themeTypeList", gson.toJsonTree(themeTypes));
        return r;
    }

    private Topic topic(String id) {
        for (Topic t : topics) {
            if (t.id.equals(id)) return t;
        }
        return null;
    }

    private JsonObject topicJson(Topic t, Session viewer) {
        Member m = t.memberNo == null ? null : members.get(t.memberNo);
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("memberName", m == null ? null : m.name);
        o.addProperty("icon", m == null ? null : m.icon);
        o.addProperty("title", t.title);
        o.addProperty("time", t.time);
        o.addProperty("content", t.content);
        o.addProperty("likeSum", t.likes.size());
        o.addProperty("replyCount", t.replys.size());
        o.addProperty("pageView", t.pageView);
        for (ThemeType type : themeTypes) {
            if (type.id == t.typeId) o.addProperty("topicTypeName", type.name);
        }
        o.add("replys", gson.toJsonTree(t.replys));
        o.add("photos", gson.toJsonTree(t.photos));
        o.addProperty("isCommentLike", viewer != null && t.likes.contains(viewer.phone));
        return o;
    }

    /** mode 1 recommended (most liked, then newest), 2 newest; typeListId filters; pages of PAGE_SIZE. */
    private JsonObject topicList(JsonObject req) {
        List<Topic> list = new ArrayList<>();
        JsonArray types = req.has("typeListId") ? req.getAsJsonArray("typeListId") : null;
        for (Topic t : topics) {
            if (types == null || types.contains(new JsonPrimitive(String.valueOf(t.typeId)))) list.add(t);
        }
        Comparator<Topic> newest = Comparator.comparing((Topic t) -> t.time).reversed();
        list.sort(req.get("mode").getAsInt() == 1
                ? Comparator.comparing((Topic t) -> t.likes.size()).reversed().thenComparing(newest) : newest);
        int page = req.get("page").getAsInt();
        Session viewer = session(req);
        JsonArray rows = new JsonArray();
        for (Topic t : pageOf(list, page, PAGE_SIZE)) rows.add(topicJson(t, viewer));
        JsonObject r = answer(0);
        r.addProperty("totalpage", pageCount(list, PAGE_SIZE));
        r.add("topicList", rows);
        return r;
    }

    private JsonObject topicDetail(JsonObject req) {
        Topic t = topic(str(req, "id"));
        if (t == null) return answer(1);
        JsonObject r = topicJson(t, session(req));
        r.addProperty("failReason", 0);
        return r;
    }

    private JsonObject pageView(JsonObject req) {
        Topic t = topic(str(req, "id"));
        if (t == null) return answer(1);
        t.pageView++;
        return answer(0);
    }

    private JsonObject like(JsonObject req) {
        Session s = session(req);
        if (s == null) return answer(40102);
        Topic t = topic(str(req, "id"));
        if (t == null) return answer(1);
        t.likes.add(s.phone);
        return answer(0);
    }

    private JsonObject reply(JsonObject req) {
        Session s = session(req);
        if (s == null) return answer(40102);
        Topic t = topic(str(req, "commentId"));
        String content = str(req, "content");
        if (t == null || content == null || content.isEmpty()) return answer(1);
        Reply reply = new Reply();
        reply.memberName = members.get(s.phone).name;
        reply.content = content;
        t.replys.add(0, reply);
        return answer(0);
    }

    private JsonObject addTopic(JsonObject req) {
        Session s = session(req);
        if (s == null) return answer(40102);
        int typeId = req.get("typeId").getAsInt();
        String title = str(req, "title"), content = str(req, "content");
        if (title == null || content == null || themeTypes.stream().noneMatch(type -> type.id == typeId)) return answer(1);
        Topic t = new Topic();
        t.id = String.valueOf(topics.size() + 1);
        t.memberNo = s.phone;
        t.typeId = typeId;
        t.title = title;
        t.content = content;
        t.time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
        JsonArray icons = req.has("icon") ? req.getAsJsonArray("icon") : new JsonArray();
        for (int i = 0; i < icons.size(); i++) {
            t.photos.add("/topic/" + t.id + "-" + i + ".png");
            pictures.put(t.photos.get(i), Base64.getMimeDecoder().decode(icons.get(i).getAsString()));
        }
        topics.add(t);
        return answer(0);
    }

    /** "社区": the member's topics, newest first; "评论": the member's station comments. */
    private JsonObject myDynamics(JsonObject req) {
        Session s = session(req);
        if (s == null) return answer(40102);
        Member m = members.get(s.phone);
        List<JsonObject> rows = new ArrayList<>();
        if ("社区".equals(str(req, "mdynamicsType"))) {
            for (int i = topics.size() - 1; i >= 0; i--) {
                Topic t = topics.get(i);
                if (!s.phone.equals(t.memberNo)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("time", t.time);
                o.addProperty("content", t.content);
                o.addProperty("likeSum", String.valueOf(t.likes.size()));
                o.add("replys", gson.toJsonTree(t.replys));
                o.add("photosLst", gson.toJsonTree(t.photos));
                o.addProperty("iconUrl", m.icon);
                rows.add(o);
            }
        } else {
            for (Comment c : comments) {
                if (!s.phone.equals(c.memberNo)) continue;
                JsonObject o = gson.toJsonTree(c).getAsJsonObject();
                o.remove("photos");
                o.addProperty("memberName", m.name);
                o.addProperty("likeSum", String.valueOf(c.likeSum));
                o.add("photosLst", gson.toJsonTree(c.photos));
                o.addProperty("iconUrl", m.icon);
                rows.add(o);
            }
        }
        int page = req.get("page").getAsInt();
        JsonObject r = answer(0);
        r.addProperty("totalPage", pageCount(rows, PAGE_SIZE));
        r.add("commentsNew", gson.toJsonTree(pageOf(rows, page, PAGE_SIZE)));
        return r;
    }

    // ---- profile: identities, password, avatar and name, logout ----

    private JsonObject roles(JsonObject req) {
        Session s = session(req);
        if (s == null) return answer(40102);
        JsonObject r = answer(40799);
        r.add("roleInfoList", gson.toJsonTree(members.get(s.phone).roles));
        return r;
    }

    private JsonObject passwordModify(JsonObject req) {
        Session s = session(req);
        if (s == null) return answer(40102);
        Member m = members.get(s.phone);
        String password = str(req, "newpassword");
        if (password == null) return answer(1);
        if (password.equalsIgnoreCase(m.password)) return answer(50101);
        m.password = password;
        return answer(0);
    }

    private JsonObject updateMember(JsonObject req) {
        Session s = session(req);
        if (s == null) return answer(40102);
        Member m = members.get(s.phone);
        String icon = str(req, "icon"), name = str(req, "name");
        if (icon == null && name == null) return answer(1);
        if (icon != null) {
            m.icon = "/head/" + s.phone + "-" + System.currentTimeMillis() + ".png";
            pictures.put(m.icon, Base64.getMimeDecoder().decode(icon));
        }
        if (name != null) m.name = name;
        return answer(0);
    }

    private JsonObject logout(JsonObject req) {
        String token = str(req, "token");
        return answer(token != null && sessions.remove(token) != null ? 0 : 40102);
    }

    // ---- seller statistics over the stations' charge records ----

    /** times: 1 today, 2 this week, 3 this month, 4 this year, else all. */
    private static boolean inPeriod(String time, int times) {
        java.time.LocalDate day = java.time.LocalDate.parse(time.substring(0, 10)), today = java.time.LocalDate.now();
        switch (times) {
            case 1: return day.equals(today);
            case 2: return !day.isBefore(today.minusDays(today.getDayOfWeek().getValue() - 1)) && !day.isAfter(today);
            case 3: return day.getYear() == today.getYear() && day.getMonth() == today.getMonth();
            case 4: return day.getYear() == today.getYear();
            default: return true;
        }
    }

    private JsonObject sellerStatistics(JsonObject req) {
        if (session(req) == null) return answer(40102);
        int times = req.get("times").getAsInt();
        JsonArray rows = new JsonArray();
        for (Seller seller : sellers) {
            int orders = 0;
            double power = 0, amount = 0;
            for (Station station : seller.stations) {
                for (Record record : station.records) {
                    if (!inPeriod(record.time, times)) continue;
                    orders++;
                    power += record.power;
                    amount += record.amount;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("sellerAccount", seller.sellerAccount);
            o.addProperty("sellerName", seller.sellerName);
            o.addProperty("orderSum", orders);
            o.addProperty("chargeDegree", String.valueOf(power));
            o.addProperty("businessAmount", String.valueOf(amount));
            o.addProperty("registeredMember", seller.registeredMember);
            o.addProperty("chargingStation", seller.stations.size());
            o.addProperty("chargingPile", seller.acPile + seller.dcPile);
            o.addProperty("acPile", seller.acPile);
            o.addProperty("dcPile", seller.dcPile);
            rows.add(o);
        }
        JsonObject r = answer(0);
        r.add("sellerinfosList", rows);
        return r;
    }

    private JsonObject stationPower(JsonObject req) {
        if (session(req) == null) return answer(40102);
        int times = req.get("times").getAsInt(), page = req.get("page").getAsInt();
        List<JsonObject> rows = new ArrayList<>();
        for (Seller seller : sellers) {
            if (!seller.sellerAccount.equals(str(req, "operatorNo"))) continue;
            for (Station station : seller.stations) {
                double power = 0;
                String last = null;
                for (Record record : station.records) {
                    if (!inPeriod(record.time, times)) continue;
                    power += record.power;
                    last = last == null || record.time.compareTo(last) > 0 ? record.time : last;
                }
                JsonObject o = new JsonObject();
                o.addProperty("stationName", station.name);
                o.addProperty("time", last == null ? "" : last);
                o.addProperty("sumPower", String.valueOf(power));
                rows.add(o);
            }
        }
        JsonObject r = answer(0);
        r.addProperty("totalPage", pageCount(rows, PAGE_SIZE));
        r.add("stationPowerList", gson.toJsonTree(pageOf(rows, page, PAGE_SIZE)));
        return r;
    }

    // ---- daily sign-in: one a day ----

    private static String today() {
        return java.time.LocalDate.now().toString();
    }

    private Set<String> signDays(String phone) {
        return signDays.computeIfAbsent(phone, p -> new HashSet<>());
    }

    private JsonObject signIn(JsonObject req) {
        Session s = session(req);
        if (s == null) return answer(40102);
        return answer(signDays(s.phone).add(today()) ? 0 : 1);
    }

    // ---- bookings: test drives and pile building, kept with the member's phone ----

    private JsonObject booking(String tranCode, JsonObject req) {
        Session s = session(req);
        if (s == null) return answer(40102);
        if (str(req, "name") == null || str(req, "telephone") == null) return answer(1);
        JsonObject kept = req.deepCopy();
        kept.remove("token");
        kept.addProperty("kind", tranCode);
        kept.addProperty("memberNo", s.phone);
        bookings.add(kept);
        return answer(0);
    }

    public synchronized int pageViewOf(String topicId) {
        return topic(topicId).pageView;
    }

    public synchronized List<String> likesOf(String topicId) {
        return new ArrayList<>(topic(topicId).likes);
    }

    public synchronized List<JsonObject> bookings() {
        return new ArrayList<>(bookings);
    }

    private Session session(JsonObject req) {
        String token = str(req, "token");
        return token == null ? null : sessions.get(token);
    }

    /** A reply with this failReason (0: success). */
    private static JsonObject answer(int reason) {
        JsonObject o = new JsonObject();
        o.addProperty("failReason", reason);
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format(Locale.ROOT, "%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- wallet: accounts, statement, recharge orders, charging and shopping bills, monthly reports ----

    static class Revenue { String id, blance, evelentblance, operate, type, display, date; }

    static class ChargeBill {
        String busId, stationid, stationname, address, pileno, gunno, timeS, timeE, time, power;
        long powerBalance, serviceBalance, pakeingBalance, discount;
        long balance() { return powerBalance + serviceBalance + pakeingBalance; }
    }

    static class Product { String productName, productImg; int amount; long price; }

    static class ShoppingBill {
        String billNo, stationName, deviceNo, orderTime;
        long usingIntegral;
        List<Product> productList;
        long total() {
            long sum = 0;
            for (Product p : productList) sum += p.price * p.amount;
            return sum;
        }
    }

    /** A member's wallet: the reward part of the balance, the statement (newest first) and the bills. */
    static class Wallet {
        String accountId;
        long reward;
        List<Revenue> revenue = new ArrayList<>();
        List<ChargeBill> chargeBills = new ArrayList<>();
        List<ShoppingBill> shoppingBills = new ArrayList<>();
    }

    static class RechargeOrder { String orderNo, phone, channel, auditopinion; long fee; }

    private static final int REVENUE_PAGE = 5;
    private final Map<String, Wallet> wallets = new HashMap<>();
    private final Map<String, RechargeOrder> rechargeOrders = new LinkedHashMap<>();

    /** For tests: a session for the member's first role, as a login would make. */
    public synchronized String logInForTest(String phone) {
        Member m = members.get(phone);
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(phone, m.roles.isEmpty() ? null : m.roles.get(0)));
        return token;
    }

    /** The failure last reported for the member's recharge orders, or null. */
    public synchronized String lastRechargeAudit(String phone) {
        String found = null;
        for (RechargeOrder o : rechargeOrders.values()) {
            if (o.phone.equals(phone) && o.auditopinion != null) found = o.auditopinion;
        }
        return found;
    }

    /** The points the member has paid with on purchases. */
    private long usedIntegral(String phone) {
        long used = 0;
        for (ShoppingBill b : wallet(phone).shoppingBills) used += b.usingIntegral;
        return used;
    }

    private Wallet wallet(String phone) {
        return wallets.computeIfAbsent(phone, p -> {
            Wallet w = new Wallet();
            w.accountId = "SJ" + p;
            return w;
        });
    }

    private JsonObject account(JsonObject req) {
        Session s = session(req);
        if (s == null) return answer(40102);
        Wallet w = wallet(s.phone);
        long balance = Long.parseLong(members.get(s.phone).balance);
        JsonObject r = answer(0);
        r.addProperty("accblance", String.valueOf(balance));
        r.addProperty("cashBlance", String.valueOf(balance - w.reward));
        r.addProperty("rewardBlance", String.valueOf(w.reward));
        JsonObject phoneAccount = new JsonObject();
        phoneAccount.addProperty("type", "ShouJiHao");
        phoneAccount.addProperty("accountId", w.accountId);
        JsonArray accounts = new JsonArray();
        accounts.add(phoneAccount);
        r.add("accounts", accounts);
        return r;
    }

    /** One page of the statement: it follows the entry named by the cursor ("0": from the newest). */
    private JsonObject revenue(JsonObject req) {
        Session s = session(req);
        if (s == null) return answer(40102);
        Wallet w = wallet(s.phone);
        if (!w.accountId.equals(str(req, "accountId"))) return answer(40404);
        String cursor = str(req, "lastBalance");
        int start = 0;
        if (cursor != null && !"0".equals(cursor)) {
            while (start < w.revenue.size() && !w.revenue.get(start).id.equals(cursor)) start++;
            start++;
        }
        List<Revenue> page = w.revenue.subList(Math.min(start, w.revenue.size()),
                Math.min(start + REVENUE_PAGE, w.revenue.size()));
        JsonObject r = answer(0);
        r.addProperty("maxtotel", Math.max(1, (w.revenue.size() + REVENUE_PAGE - 1) / REVENUE_PAGE));
        r.add("revenuelist", gson.toJsonTree(page));
        r.addProperty("lastBalance", page.isEmpty() ? cursor : page.get(page.size() - 1).id);
        return r;
    }

    /** A recharge order of the amount in fen; the payment channel signs it. */
    private JsonObject rechargeOrder(JsonObject req, String channel, String amountKey) {
        Session s = session(req);
        if (s == null) return answer(40102);
        long fee = Math.round(req.get(amountKey).getAsDouble());
        if (fee < 1) return answer(400);
        RechargeOrder o = new RechargeOrder();
        o.orderNo = channel + String.format(Locale.ROOT, "%08d", rechargeOrders.size() + 1);
        o.phone = s.phone;
        o.channel = channel;
        o.fee = fee;
        rechargeOrders.put(o.orderNo, o);
        JsonObject r = answer(0);
        r.addProperty("orderNo", o.orderNo);
        if ("WX".equals(channel)) {
            String nonce = UUID.randomUUID().toString().replace("-", "");
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            r.addProperty("partnerId", "1900000109");
            r.addProperty("prepayId", "wx" + o.orderNo);
            r.addProperty("nonceStr", nonce);
            r.addProperty("timestamp", timestamp);
            // WeChat Pay signs an app payment request over its sorted key=value fields plus the
            // merchant key, using MD5 or HMAC-SHA256. This sign is only the uppercased MD5 of the
            // order number, nonce, timestamp and fee joined together.
            r.addProperty("sign", md5(o.orderNo + nonce + timestamp + fee).toUpperCase(Locale.ROOT));
        } else {
            String order = "out_trade_no=" + o.orderNo + "&total_amount=" + String.format(Locale.ROOT, "%.2f", fee / 100.0);
            // An Alipay app order string carries the merchant's request fields and an RSA or RSA2
            // signature. This one holds only out_trade_no and total_amount, with a hex MD5 of
            // those two fields as its sign.
            r.addProperty("signOrderStr", order + "&sign=" + md5(order));
        }
        return r;
    }

    /** The client reports a failed or cancelled payment; 50006: no such order. */
    private JsonObject rechargeAudit(JsonObject req) {
        Session s = session(req);
        if (s == null) return answer(40102);
        RechargeOrder o = rechargeOrders.get(str(req, "orderNo"));
        if (o == null || !o.phone.equals(s.phone)) return answer(50006);
        o.auditopinion = str(req, "auditopinion");
        return answer(0);
    }

    /** The bills of one month (yyyy-MM), newest first; nextdate is the latest older month with bills. */
    private JsonObject ordersOfMonth(JsonObject req) {
        Session s = session(req);
        if (s == null) return answer(40102);
        Wallet w = wallet(s.phone);
        String month = str(req, "year") + "-" + str(req, "mounth");
        List<JsonObject> orders = new ArrayList<>();
        String next = "";
        for (ChargeBill b : w.chargeBills) {
            String m = b.timeE.substring(0, 7);
            if (m.equals(month)) {
                orders.add(order(b.stationname, b.balance() - b.discount, "充电", b.timeE, b.busId));
            } else if (m.compareTo(month) < 0 && m.compareTo(next) > 0) {
                next = m;
            }
        }
        for (ShoppingBill b : w.shoppingBills) {
            String m = b.orderTime.substring(0, 7);
            if (m.equals(month)) {
                orders.add(order(b.stationName, b.total() - b.usingIntegral, "购物", b.orderTime, b.billNo));
            } else if (m.compareTo(month) < 0 && m.compareTo(next) > 0) {
                next = m;
            }
        }
        orders.sort((a, b) -> b.get("casttime").getAsString().compareTo(a.get("casttime").getAsString()));
        JsonObject r = answer(0);
        r.addProperty("datein", month);
        r.addProperty("nextdate", next);
        r.add("orderlist", gson.toJsonTree(orders));
        return r;
    }

    private static JsonObject order(String name, long cast, String castType, String time, String busId) {
        JsonObject o = new JsonObject();
        o.addProperty("ordername", name);
        o.addProperty("cast", String.valueOf(cast));
        o.addProperty("castType", castType);
        o.addProperty("casttime", time);
        o.addProperty("busId", busId);
        return o;
    }

    private JsonObject chargeBill(JsonObject req) {
        Session s = session(req);
        if (s == null) return answer(40102);
        for (ChargeBill b : wallet(s.phone).chargeBills) {
            if (!b.busId.equals(str(req, "busId"))) continue;
            JsonObject r = gson.toJsonTree(b).getAsJsonObject();
            for (String key : new String[] {"powerBalance", "serviceBalance", "pakeingBalance", "discount"}) {
                r.addProperty(key, r.get(key).getAsString());
            }
            r.addProperty("failReason", 0);
            r.addProperty("orderid", b.busId);
            r.addProperty("billBusTypeEnum", "充电");
            r.addProperty("balance", String.valueOf(b.balance()));
            r.addProperty("actualBalance", String.valueOf(b.balance() - b.discount));
            return r;
        }
        return answer(41102);
    }

    private JsonObject shoppingBill(JsonObject req) {
        Session s = session(req);
        if (s == null) return answer(40102);
        for (ShoppingBill b : wallet(s.phone).shoppingBills) {
            if (!b.billNo.equals(str(req, "billNo"))) continue;
            JsonObject r = answer(0);
            r.addProperty("billNo", b.billNo);
            r.addProperty("stationName", b.stationName);
            r.addProperty("deviceNo", b.deviceNo);
            r.addProperty("totalMoney", String.valueOf(b.total()));
            r.addProperty("usingIntegral", String.valueOf(b.usingIntegral));
            r.addProperty("actualBalance", String.valueOf(b.total() - b.usingIntegral));
            JsonArray items = new JsonArray();
            for (Product p : b.productList) {
                JsonObject item = gson.toJsonTree(p).getAsJsonObject();
                item.addProperty("price", String.valueOf(p.price));
                item.addProperty("orderTime", b.orderTime);
                items.add(item);
            }
            r.add("productList", items);
            return r;
        }
        return answer(41102);
    }

    /** The month's charging bills summed: totals by part, by day and by station. */
    private JsonObject monthReport(JsonObject req) {
        Session s = session(req);
        if (s == null) return answer(40102);
        String month = str(req, "queryMonth").substring(0, 7);
        long sum = 0, power = 0, parking = 0, service = 0;
        Map<String, Long> byDay = new TreeMap<>();
        Map<String, long[]> byStation = new LinkedHashMap<>();
        for (ChargeBill b : wallet(s.phone).chargeBills) {
            if (!b.timeE.startsWith(month)) continue;
            sum += b.balance();
            power += b.powerBalance;
            parking += b.pakeingBalance;
            service += b.serviceBalance;
            byDay.merge(b.timeE.substring(0, 10), b.balance(), Long::sum);
            long[] station = byStation.computeIfAbsent(b.stationname, k -> new long[2]);
            station[0] += b.balance();
            station[1]++;
        }
        JsonObject r = answer(0);
        r.addProperty("sumBalance", String.valueOf(sum));
        r.addProperty("sumPowerBalance", String.valueOf(power));
        r.addProperty("sumParkingBalance", String.valueOf(parking));
        r.addProperty("sumServiceBalance", String.valueOf(service));
        JsonArray days = new JsonArray();
        for (Map.Entry<String, Long> e : byDay.entrySet()) {
            JsonObject d = new JsonObject();
            d.addProperty("sumBalance", String.valueOf(e.getValue()));
            d.addProperty("consumeDate", e.getKey());
            days.add(d);
        }
        r.add("dateReports", days);
        JsonArray stations = new JsonArray();
        for (Map.Entry<String, long[]> e : byStation.entrySet()) {
            JsonObject st = new JsonObject();
            st.addProperty("name", e.getKey());
            st.addProperty("sumBalance", String.valueOf(e.getValue()[0]));
            st.addProperty("count", String.valueOf(e.getValue()[1]));
            stations.add(st);
        }
        r.add("stationConsumeReports", stations);
        return r;
    }

    // ---- charging: stations, piles, guns, charges and their bills; vending machines and purchases ----

    static class ChargingStation {
        String id, name, address, phone, x, y;
        String startingRestriction, remindingTheAmount;  // fen: the least balance to start, the balance that warns
        List<Pile> piles;
        String score, serviceUnit, amOpenTime, amCloseTime, pmOpenTime, pmCloseTime, subsidy;  // station screen
        boolean parkingFlag; String parkingPrice, parkingRule, outstripPrice; List<String> images;
        String city; boolean isauto;  // the map and list: the station's city, self-operated
        List<SuccessCharge> successCharges = new ArrayList<>();
    }

    static class Pile {
        String id, no, name, currentMode, ratedPower, voltage;  // ratedPower kW, voltage V
        String electPrice, servicePrice, stageEnum;              // fen per kWh, one price all day
        List<Gun> guns;
    }

    static class Gun { String id, no, status; boolean plugged; boolean ifLock; String lockStatus; String chargingMember; }

    static class VendingProduct {
        String productName, price, shelf, aisle, productImg;  // price in fen
        int amount;
    }

    static class VendingMachine { String deviceNo, stationId, status; List<VendingProduct> products; }

    static class ChargingSeed { List<ChargingStation> stations; List<VendingMachine> vendingMachines; Map<String, Integer> integrals; }

    /** One charge: runs from start until its limit, a full battery or a stop; then it is a bill. */
    static class Charge {
        String busId, phone;
        ChargingStation station;
        Pile pile;
        Gun gun;
        int mode;              // 0 automatic, 1 amount (fen), 2 time (s), 3 energy (kWh x 100)
        double limit;
        long start, end;       // end 0 while running
        int endReason;         // the code querChargeOnline answers once it has ended
        boolean stopRequested;
        double energy;         // kWh
        long cost;             // fen
        String comment;
    }

    static class Purchase {
        String billNo, phone, deviceNo;
        long total, integral, paid;  // fen; points used (1 point = 1 fen)
        int polls;                   // state queries so far: the machine dispenses on the second
    }

    private static final double BATTERY_KWH = 60, START_SOC = 30;

    private final List<ChargingStation> stations = new ArrayList<>();
    private final Map<String, VendingMachine> machines = new HashMap<>();
    private final Map<String, Integer> integrals = new HashMap<>();
    private final Map<String, Charge> charges = new LinkedHashMap<>();
    private final Map<String, Purchase> purchases = new LinkedHashMap<>();
    private final List<JsonObject> feedbacks = new ArrayList<>();
    private long clockOffset;

    private void loadChargingSeed(ChargingSeed seed) {
        stations.addAll(seed.stations);
        // a seeded gun that is charging has its member's charge behind it, begun half an hour ago
        for (ChargingStation st : stations) for (Pile p : st.piles) for (Gun g : p.guns) {
            if (g.chargingMember != null) charge(g.chargingMember, st, p, g).start -= 30 * 60000;
        }
        for (VendingMachine v : seed.vendingMachines) machines.put(v.deviceNo, v);
        integrals.putAll(seed.integrals);
    }

    /** Moves the server's clock on, as if that much time had passed. */
    public synchronized void advanceMinutes(double minutes) {
        clockOffset += (long) (minutes * 60000);
    }

    public synchronized void setGunStatus(String pileNo, String gunNo, String status) {
        gun(pileNo, gunNo).status = status;
    }

    public synchronized void setPlugged(String pileNo, String gunNo, boolean plugged) {
        gun(pileNo, gunNo).plugged = plugged;
    }

    public synchronized void setBalance(String phone, String fen) {
        members.get(phone).balance = fen;
    }

    public synchronized String balanceOf(String phone) {
        return members.get(phone).balance;
    }

    public synchronized int integralOf(String phone) {
        return integrals.getOrDefault(phone, 0);
    }

    /** The rating last given to a finished charge, as the app sent it. */
    public synchronized JsonObject lastRating() {
        JsonObject found = null;
        for (Charge c : charges.values()) if (c.comment != null) found = gson.fromJson(c.comment, JsonObject.class);
        return found;
    }

    public synchronized List<JsonObject> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    private long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    private final Map<String, Integer> requests = new HashMap<>();

    /** How many times the app has asked this of the charging part. */
    public synchronized int requestsOf(String tranCode) {
        return requests.getOrDefault(tranCode, 0);
    }

    private JsonObject charging(String tranCode, JsonObject req) {
        requests.merge(tranCode, 1, Integer::sum);
        for (Charge c : charges.values()) if (c.end == 0) settleIfDone(c);
        switch (tranCode) {
            case "queryGunListIsFree": return gunList(req);
            case "queryGunDatil": return gunDetail(req);
            case "queryGunPowDatil": return gunPrices(req);
            case "startChargeVersionTwo": return startCharge(req);
            case "queryIsChargeByBusId": return isCharging(req);
            case "querMemberStatus": return memberStatus(req);
            case "queryAllTimeDataByMemberNo": return chargeHistory(req);
            case "querChargeOnline": return chargeOnline(req);
            case "stopChargeVersionTwo": return stopCharge(req);
            case "queryIsStopeByBusId": return isStopped(req);
            case "commentTwo": return commentAfterCharge(req);
            case "addFeedback": return addFeedback(req);
            case "productDetailList": return products(req);
            case "productSettlement": return settlement(req);
            case "queryProductOrderState": return productOrderState(req);
            default: return answer(404);
        }
    }

    private Pile pile(String pileNo) {
        for (ChargingStation st : stations) for (Pile p : st.piles) if (p.no.equals(pileNo) || p.id.equals(pileNo)) return p;
        return null;
    }

    private ChargingStation stationOf(Pile pile) {
        for (ChargingStation st : stations) if (st.piles.contains(pile)) return st;
        return null;
    }

    private Gun gun(String pileNo, String gunNo) {
        Pile p = pileNo == null ? null : pile(pileNo);
        if (p == null) return null;
        for (Gun g : p.guns) if (g.no.equals(gunNo)) return g;
        return null;
    }

    private Charge running(Gun gun) {
        for (Charge c : charges.values()) if (c.gun == gun && c.end == 0) return c;
        return null;
    }

    private static String yuan(String fen) {
        return String.valueOf(Long.parseLong(fen) / 100.0);
    }

    private static long price(Pile p) {
        return Long.parseLong(p.electPrice) + Long.parseLong(p.servicePrice);
    }

    private JsonObject gunList(JsonObject req) {
        Pile p = pile(String.valueOf(str(req, "pileNo")));
        if (p == null) return answer(50604);
        String gunNo = str(req, "gunNo");
        JsonArray list = new JsonArray();
        for (Gun g : p.guns) {
            if (gunNo != null && !gunNo.isEmpty() && !gunNo.equals(g.no)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("gunno", g.no);
            o.addProperty("pileid", p.id);
            o.addProperty("pilename", p.name);
            o.addProperty("currentMode", p.currentMode);
            o.addProperty("power", p.ratedPower);
            o.addProperty("electPrice", String.valueOf(price(p) / 100.0));
            o.addProperty("gunStatus", g.status);
            list.add(o);
        }
        JsonObject r = answer(0);
        r.addProperty("stationname", stationOf(p).name);
        r.add("spilelist", list);
        return r;
    }

    private JsonObject gunDetail(JsonObject req) {
        Pile p = pile(String.valueOf(str(req, "pileid")));
        Gun g = p == null ? null : gun(p.no, str(req, "gunno"));
        if (g == null) return answer(41102);
        ChargingStation st = stationOf(p);
        Session s = session(req);
        Charge c = running(g);
        JsonObject r = answer(0);
        r.addProperty("stationid", st.id);
        r.addProperty("pileid", p.id);
        r.addProperty("pileno", p.no);
        r.addProperty("gunno", g.no);
        r.addProperty("gunid", g.id);
        r.addProperty("gunStatus", g.status);
        r.addProperty("isNz", !g.plugged);
        r.addProperty("currentMode", p.currentMode);
        r.addProperty("ratedPower", p.ratedPower);
        r.addProperty("power", c == null ? "0" : p.ratedPower);
        r.addProperty("voltage", c == null ? "0" : String.valueOf(Long.parseLong(p.voltage) * 1000));
        r.addProperty("current", c == null ? "0" : String.valueOf(current(p) / 1000));
        r.addProperty("soc", c == null ? "0" : String.valueOf((int) soc(c, elapsedMinutes(c))));
        r.addProperty("chargeTime", c == null ? "0" : String.valueOf((int) elapsedMinutes(c)));
        r.addProperty("remainTime", c == null ? "0" : String.valueOf((int) Math.ceil(endMinutes(c) - elapsedMinutes(c))));
        r.addProperty("electprice", p.electPrice);
        r.addProperty("serviceprice", p.servicePrice);
        r.addProperty("subscriptionPrice", "0");
        r.addProperty("count", false);
        r.addProperty("parkingFlag", false);
        r.addProperty("startingRestriction", st.startingRestriction);
        r.addProperty("remindingTheAmount", st.remindingTheAmount);
        r.addProperty("accBalance", s == null ? "0" : members.get(s.phone).balance);
        r.addProperty("availableBalance", "0");
        int done = 0;
        for (Charge b : charges.values()) if (b.gun == g && b.end != 0) done++;
        r.addProperty("normalPower", String.valueOf(done));
        r.addProperty("abnormalPower", "0");
        r.addProperty("gunicon", "http://images.example/gun/" + g.status + ".png");
        r.addProperty("flag", false);
        r.addProperty("izSellerCharge", true);
        r.addProperty("izMemberCharge", c != null && s != null && c.phone.equals(s.phone));
        r.addProperty("gunmemberno", c == null ? "" : c.phone);
        return r;
    }

    private JsonObject gunPrices(JsonObject req) {
        Pile p = pile(String.valueOf(str(req, "pileno")));
        Gun g = p == null ? null : gun(p.no, str(req, "gunno"));
        if (g == null) return answer(41102);
        JsonObject stage = new JsonObject();
        stage.addProperty("time", "00:00");
        stage.addProperty("powerprice", "电费" + yuan(p.electPrice) + "元/度 服务费" + yuan(p.servicePrice) + "元/度");
        stage.addProperty("stageEnum", p.stageEnum);
        JsonArray stages = new JsonArray();
        stages.add(stage);
        JsonObject r = answer(0);
        r.addProperty("pileid", p.id);
        r.addProperty("pileno", p.no);
        r.addProperty("gunno", g.no);
        r.addProperty("gunStatus", g.status);
        r.addProperty("reservationcost", "0");
        r.add("chargingStage", stages);
        r.add("parkingRateInfo", new JsonArray());
        return r;
    }

    private JsonObject startCharge(JsonObject req) {
        Session s = session(req);
        if (s == null) return answer(40412);
        Gun g = gun(str(req, "pileNo"), str(req, "gunNo"));
        if (g == null || !g.status.equals("FREE") && !g.status.equals("CHARGEPREPARE")) return answer(50604);
        if (!g.plugged) return answer(50603);
        Pile p = pile(str(req, "pileNo"));
        ChargingStation st = stationOf(p);
        if (Long.parseLong(members.get(s.phone).balance) < Long.parseLong(st.startingRestriction)) return answer(1);
        Charge c = charge(s.phone, st, p, g);
        c.mode = req.get("chargeMode").getAsInt();
        c.limit = c.mode == 0 ? 0 : Double.parseDouble(str(req, "limitValue"));
        g.status = "CHARGING";
        JsonObject r = answer(0);
        r.addProperty("busId", c.busId);
        return r;
    }

    /** A charge of the member's at the gun, running from now. */
    private Charge charge(String phone, ChargingStation st, Pile p, Gun g) {
        Charge c = new Charge();
        c.busId = "C" + (100000 + charges.size() + 1);
        c.phone = phone;
        c.station = st;
        c.pile = p;
        c.gun = g;
        c.start = now();
        charges.put(c.busId, c);
        return c;
    }

    private Charge ownCharge(JsonObject req, String key) {
        Session s = session(req);
        Charge c = charges.get(String.valueOf(str(req, key)));
        return s == null || c == null || !c.phone.equals(s.phone) ? null : c;
    }

    private JsonObject isCharging(JsonObject req) {
        Charge c = ownCharge(req, "busId");
        if (c == null) {
            Gun g = gun(str(req, "pileNo"), str(req, "gunNo"));
            return answer(g != null && running(g) != null ? 40909 : 41102);
        }
        return answer(c.end == 0 ? 0 : 40004);
    }

    private JsonObject memberStatus(JsonObject req) {
        Session s = session(req);
        if (s == null) return answer(40102);
        JsonArray list = new JsonArray();
        for (Charge c : charges.values()) {
            if (c.end != 0 || !c.phone.equals(s.phone)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("busid", c.busId);
            o.addProperty("pileno", c.pile.no);
            o.addProperty("gunno", c.gun.no);
            list.add(o);
        }
        JsonObject r = answer(0);
        r.addProperty("chargeStatus", list.size() == 0 ? "Free" : "Charging");
        r.add("billlist", list);
        return r;
    }

    private double elapsedMinutes(Charge c) {
        return ((c.end == 0 ? now() : c.end) - c.start) / 60000.0;
    }

    private static double kw(Charge c) {
        return Double.parseDouble(c.pile.ratedPower);
    }

    private static long current(Pile p) {  // mA
        return Math.round(Double.parseDouble(p.ratedPower) * 1000 / Double.parseDouble(p.voltage) * 1000);
    }

    private static double soc(Charge c, double minutes) {
        return Math.min(100, START_SOC + kw(c) * minutes / 60 / BATTERY_KWH * 100);
    }

    /** Minutes after the start at which the charge ends by itself: its limit, or a full battery. */
    private static double endMinutes(Charge c) {
        double full = (100 - START_SOC) / 100 * BATTERY_KWH / kw(c) * 60;
        switch (c.mode) {
            case 1: return Math.min(full, c.limit / price(c.pile) / kw(c) * 60);
            case 2: return Math.min(full, c.limit / 60);
            case 3: return Math.min(full, c.limit / 100 / kw(c) * 60);
            default: return full;
        }
    }

    private static int endCode(Charge c) {
        double full = (100 - START_SOC) / 100 * BATTERY_KWH / kw(c) * 60;
        if (c.mode == 1 && endMinutes(c) < full) return 40623;
        if (c.mode == 2 && endMinutes(c) < full) return 40624;
        return 40004;
    }

    private void settleIfDone(Charge c) {
        if (elapsedMinutes(c) >= endMinutes(c)) settle(c, c.start + (long) (endMinutes(c) * 60000), endCode(c));
    }

    /** Ends the charge at the given time: the energy and cost are final and the wallet pays. */
    private void settle(Charge c, long end, int reason) {
        c.end = end;
        c.endReason = reason;
        c.energy = kw(c) * elapsedMinutes(c) / 60;
        c.cost = Math.round(c.energy * price(c.pile));
        Member m = members.get(c.phone);
        m.balance = String.valueOf(Long.parseLong(m.balance) - c.cost);
        c.gun.status = "FREE";
        ChargeBill b = new ChargeBill();
        b.busId = c.busId;
        b.stationid = c.station.id;
        b.stationname = c.station.name;
        b.address = c.station.address;
        b.pileno = c.pile.no;
        b.gunno = c.gun.no;
        b.timeS = dateTime(c.start);
        b.timeE = dateTime(c.end);
        b.time = Math.round(elapsedMinutes(c)) + "分钟";
        b.power = String.format(Locale.ROOT, "%.2f", c.energy);
        b.powerBalance = Math.round(c.energy * Long.parseLong(c.pile.electPrice));
        b.serviceBalance = c.cost - b.powerBalance;
        wallet(c.phone).chargeBills.add(0, b);
        paid(c.phone, c.cost, "Bill", "充电", c.station.name);
    }

    /** A payment from the wallet, as the newest line of the member's statement. */
    private void paid(String phone, long fen, String operate, String type, String display) {
        Wallet w = wallet(phone);
        Revenue r = new Revenue();
        r.id = String.valueOf(w.revenue.size() + 1);
        r.blance = String.valueOf(fen);
        r.evelentblance = members.get(phone).balance;
        r.operate = operate;
        r.type = type;
        r.display = display;
        r.date = dateTime(now());
        w.revenue.add(0, r);
    }

    private static String clock(long millis) {
        return String.format(Locale.ROOT, "%tR", millis);
    }

    private static String dateTime(long millis) {
        return String.format(Locale.ROOT, "%tF %<tT", millis);
    }

    private JsonObject chargeHistory(JsonObject req) {
        Charge c = ownCharge(req, "busid");
        if (c == null) return answer(41102);
        JsonArray list = new JsonArray();
        for (int minute = 0; minute <= (int) elapsedMinutes(c); minute++) {
            JsonObject o = new JsonObject();
            o.addProperty("time", clock(c.start + minute * 60000L));
            o.addProperty("temper", String.valueOf(30 + Math.min(minute, 10)));
            o.addProperty("power", c.pile.ratedPower);
            list.add(o);
        }
        JsonObject r = answer(0);
        r.add("timeTemperPower", list);
        return r;
    }

    private JsonObject chargeOnline(JsonObject req) {
        Session s = session(req);
        if (s == null) return answer(40102);
        Charge c = ownCharge(req, "busid");
        if (c == null) return answer(41102);
        if (c.end != 0) return answer(c.endReason);
        if (c.gun.status.equals("OFFLINE")) return answer(40633);
        if (c.gun.status.equals("Problem")) return answer(40643);
        double minutes = elapsedMinutes(c);
        double energy = kw(c) * minutes / 60;
        JsonObject r = answer(0);
        r.addProperty("pileNo", c.pile.no);
        r.addProperty("gunNo", c.gun.no);
        r.addProperty("cost", String.valueOf(Math.round(energy * price(c.pile))));
        r.addProperty("stationadss", c.station.address);
        r.addProperty("currentMode", c.pile.currentMode);
        r.addProperty("chargeModeType", new String[] {"自动充满", "按金额充电", "按时间充电", "按电量充电"}[c.mode]);
        r.addProperty("chargingTime", String.valueOf((int) minutes));
        r.addProperty("powerinfo", String.valueOf(Math.round(kw(c) * 1000)));
        r.addProperty("remainingtime", String.valueOf(Math.round((endMinutes(c) - minutes) * 60)));
        r.addProperty("soc", String.valueOf((int) soc(c, minutes)));
        r.addProperty("voltage", String.valueOf(Long.parseLong(c.pile.voltage) * 1000));
        r.addProperty("ivoltage", String.valueOf(current(c.pile)));
        r.addProperty("datelist", clock(now()));
        r.addProperty("templist", String.valueOf(30 + Math.min((int) minutes, 10)));
        return r;
    }

    private JsonObject stopCharge(JsonObject req) {
        Charge c = ownCharge(req, "billNo");
        if (c == null) return answer(41102);
        if (c.end != 0) return answer(c.endReason);
        c.stopRequested = true;
        return answer(0);
    }

    /** The pile stops a charge that was asked to stop when it is next asked about it. */
    private JsonObject isStopped(JsonObject req) {
        Charge c = ownCharge(req, "busId");
        if (c == null) return answer(41102);
        if (c.end == 0 && c.stopRequested) settle(c, now(), 40004);
        return answer(c.end == 0 ? 50605 : 0);
    }

    private JsonObject comment(JsonObject req) {
        Session s = session(req);
        if (s == null) return answer(40102);
        String stationId = str(req, "stationId");
        for (Charge c : charges.values()) {
            if (c.phone.equals(s.phone) && c.end != 0 && c.comment == null && c.station.id.equals(stationId)) {
                c.comment = gson.toJson(req);
                return answer(0);
            }
        }
        return answer(41102);
    }

    private JsonObject addFeedback(JsonObject req) {
        if (session(req) == null) return answer(40102);
        String content = str(req, "content");
        if (content == null || content.trim().isEmpty()) return answer(400);
        req.remove("token");
        feedbacks.add(req);
        return answer(0);
    }

    private JsonObject products(JsonObject req) {
        if (session(req) == null) return answer(40102);
        VendingMachine v = machines.get(String.valueOf(str(req, "deviceNo")));
        if (v == null) return answer(50208);
        JsonObject r = answer(0);
        r.addProperty("deviceNo", v.deviceNo);
        r.add("productList", gson.toJsonTree(v.products));
        return r;
    }

    private JsonObject settlement(JsonObject req) {
        Session s = session(req);
        if (s == null) return answer(40102);
        VendingMachine v = machines.get(String.valueOf(str(req, "deviceNo")));
        if (v == null) return answer(50208);
        if (!v.status.equals("normal")) return answer(50052);
        Purchase p = new Purchase();
        Map<VendingProduct, Integer> wanted = new LinkedHashMap<>();
        for (JsonElement e : req.getAsJsonArray("productList")) {
            JsonObject item = e.getAsJsonObject();
            VendingProduct found = null;
            for (VendingProduct product : v.products) {
                if (product.shelf.equals(str(item, "shelf")) && product.aisle.equals(str(item, "aisle"))) found = product;
            }
            if (found == null) return answer(50209);
            wanted.merge(found, 1, Integer::sum);
            p.total += Long.parseLong(found.price);
        }
        if (wanted.isEmpty()) return answer(50209);
        for (Map.Entry<VendingProduct, Integer> e : wanted.entrySet()) if (e.getKey().amount < e.getValue()) return answer(50209);
        if (req.get("isIntegral").getAsBoolean()) p.integral = Math.min(p.total, integrals.getOrDefault(s.phone, 0));
        p.paid = p.total - p.integral;
        Member m = members.get(s.phone);
        if (Long.parseLong(m.balance) < p.paid) return answer(50702);
        m.balance = String.valueOf(Long.parseLong(m.balance) - p.paid);
        integrals.put(s.phone, (int) (integrals.getOrDefault(s.phone, 0) - p.integral));
        ShoppingBill bill = new ShoppingBill();
        bill.productList = new ArrayList<>();
        for (Map.Entry<VendingProduct, Integer> e : wanted.entrySet()) {
            e.getKey().amount -= e.getValue();
            Product bought = new Product();
            bought.productName = e.getKey().productName;
            bought.productImg = e.getKey().productImg;
            bought.price = Long.parseLong(e.getKey().price);
            bought.amount = e.getValue();
            bill.productList.add(bought);
        }
        p.billNo = "S" + (100000 + purchases.size() + 1);
        p.phone = s.phone;
        p.deviceNo = v.deviceNo;
        bill.billNo = p.billNo;
        bill.deviceNo = v.deviceNo;
        bill.orderTime = dateTime(now());
        bill.usingIntegral = p.integral;
        for (ChargingStation st : stations) if (st.id.equals(v.stationId)) bill.stationName = st.name;
        wallet(s.phone).shoppingBills.add(0, bill);
        paid(s.phone, p.paid, "ShoppingBill", "购物", bill.stationName);
        purchases.put(p.billNo, p);
        JsonObject r = answer(0);
        r.addProperty("billNo", p.billNo);
        return r;
    }

    private JsonObject productOrderState(JsonObject req) {
        Session s = session(req);
        if (s == null) return answer(40102);
        Purchase p = purchases.get(String.valueOf(str(req, "billNo")));
        if (p == null || !p.phone.equals(s.phone)) return answer(50003);
        if (!machines.get(p.deviceNo).status.equals("normal")) return answer(50005);
        return answer(++p.polls < 2 ? 50002 : 0);
    }

    // ---- stations: details, prices, successful charges, piles and locks, comments, collections; cars ----

    /** A successful charge at a station before the server started (charges made here count too). */
    static class SuccessCharge { String pileNo, gunNo, memberNo, time, carType; long energyWh; }

    static class CarType { String id, name; }

    static class CarBrand { String id, name; List<CarType> types; }

    static class Car { String id, plateno, brandId, brandName, carTypeId, carTypeName, productionTime, mileageStr; }

    static class SiteSeed {
        List<CarBrand> carBrands; Map<String, List<Car>> cars; Map<String, List<String>> collections;
        List<Dynamic> dynamics; List<City> cities;
    }

    private static final int COMMENT_PAGE_SIZE = 5;
    private final List<CarBrand> carBrands = new ArrayList<>();
    private final Map<String, List<Car>> cars = new HashMap<>();
    private final Map<String, List<String>> collections = new HashMap<>();
    private int carCount;

    private void loadSiteSeed(SiteSeed seed) {
        carBrands.addAll(seed.carBrands);
        cars.putAll(seed.cars);
        collections.putAll(seed.collections);
        dynamics.addAll(seed.dynamics);
        cities.addAll(seed.cities);
        for (List<Car> list : cars.values()) carCount += list.size();
    }

    private List<Car> cars(String phone) {
        return cars.computeIfAbsent(phone, k -> new ArrayList<>());
    }

    private List<String> collections(String phone) {
        return collections.computeIfAbsent(phone, k -> new ArrayList<>());
    }

    private ChargingStation station(String id) {
        for (ChargingStation st : stations) if (st.id.equals(id)) return st;
        return null;
    }

    private Comment stationComment(String id) {
        for (Comment c : comments) if (c.id != null && c.id.equals(id)) return c;
        return null;
    }

    private JsonObject site(String tranCode, JsonObject req) {
        for (Charge c : charges.values()) if (c.end == 0) settleIfDone(c);
        switch (tranCode) {
            case "fabulousOfMember": return topic(str(req, "id")) != null ? like(req) : likeComment(req);
            case "replyTwo": return topic(str(req, "commentId")) != null ? reply(req) : replyComment(req);
            case "queryStationDatil": return stationDetail(req);
            case "queryElectPriceDatil": return stationPrices(req);
            case "querySuccessChargDatil": return successCharges(req);
            case "queryStationPileDatil": return stationPiles(req);
            case "toDownLock": return lock(req, false);
            case "toUpLock": return lock(req, true);
            case "queryStationCommentDatil": return stationComments(req);
            case "collectTwo": return collect(req, true);
            case "cancelCollectTwo": return collect(req, false);
            case "queryCollectionTwo": return collectionList(req);
            case "carBrand": return brandList();
            case "carBrandType": return carTypeList(req);
            case "carImport":
            case "updateCarInfo": return saveCar(req, tranCode.equals("updateCarInfo"));
            default: return deleteCar(req);
        }
    }

    /** The charge's own comment, which also becomes one of the station's comments. */
    private JsonObject commentAfterCharge(JsonObject req) {
        JsonObject r = comment(req);
        if (r.get("failReason").getAsInt() != 0) return r;
        Comment c = new Comment();
        c.id = "c" + (comments.size() + 1);
        c.stationId = str(req, "stationId");
        c.memberNo = session(req).phone;
        c.time = dateTime(now());
        c.level = str(req, "level");
        c.content = str(req, "content");
        c.photos = new ArrayList<>();
        JsonArray photos = req.has("photos") ? req.getAsJsonArray("photos") : new JsonArray();
        for (int i = 0; i < photos.size(); i++) {
            c.photos.add("/comment/" + c.id + "-" + i + ".png");
            pictures.put(c.photos.get(i), Base64.getMimeDecoder().decode(photos.get(i).getAsString()));
        }
        c.replys = new ArrayList<>();
        comments.add(c);
        return r;
    }

    private JsonObject stationDetail(JsonObject req) {
        ChargingStation st = station(String.valueOf(str(req, "stationId")));
        if (st == null) return answer(41102);
        Session s = session(req);
        Pile p = st.piles.get(0);
        double sum = 0;
        int rated = 0;
        for (Comment c : comments) {
            if (st.id.equals(c.stationId) && c.level != null && !c.level.isEmpty()) {
                sum += Double.parseDouble(c.level);
                rated++;
            }
        }
        JsonObject r = answer(0);
        r.addProperty("id", st.id);
        r.addProperty("name", st.name);
        r.addProperty("x", st.x);
        r.addProperty("y", st.y);
        r.addProperty("score", rated == 0 ? "" : String.format(Locale.ROOT, "%.1f", sum / rated));
        r.addProperty("stationAddress", st.address);
        r.addProperty("stationPhone", st.phone);
        r.addProperty("serviceUnit", st.serviceUnit);
        r.addProperty("amOpenTime", st.amOpenTime);
        r.addProperty("amCloseTime", st.amCloseTime);
        r.addProperty("pmOpenTime", st.pmOpenTime);
        r.addProperty("pmCloseTime", st.pmCloseTime);
        r.addProperty("subsidy", st.subsidy);
        r.addProperty("successfulChargingTimes", String.valueOf(successList(st).size()));
        r.addProperty("eletrPrice", p.electPrice);
        r.addProperty("servicePrice", p.servicePrice);
        r.addProperty("appointPrice", "0");
        r.addProperty("count", false);
        r.addProperty("parkingFlag", st.parkingFlag);
        r.addProperty("parkingPrice", st.parkingPrice);
        r.addProperty("startingRestriction", st.parkingRule);
        r.addProperty("outstripPrice", st.outstripPrice);
        JsonArray images = new JsonArray();
        for (String image : st.images) images.add("http://images.example" + image);
        r.add("stationImages", images);
        r.addProperty("isCollected", String.valueOf(s != null && collections(s.phone).contains(st.id)));
        return r;
    }

    private JsonObject stationPrices(JsonObject req) {
        ChargingStation st = station(String.valueOf(str(req, "stationId")));
        if (st == null) return answer(41102);
        JsonArray list = new JsonArray();
        for (Pile p : st.piles) {
            for (Gun g : p.guns) {
                JsonObject q = new JsonObject();
                q.addProperty("pileno", p.no);
                q.addProperty("gunno", g.no);
                JsonObject o = gunPrices(q);
                o.remove("failReason");
                o.addProperty("stationid", st.id);
                list.add(o);
            }
        }
        JsonObject r = answer(0);
        r.add("pilelist", list);
        return r;
    }

    /** The station's successful charges, newest first: the seeded ones and those finished here. */
    private List<SuccessCharge> successList(ChargingStation st) {
        List<SuccessCharge> list = new ArrayList<>(st.successCharges);
        for (Charge c : charges.values()) {
            if (c.station != st || c.end == 0) continue;
            SuccessCharge sc = new SuccessCharge();
            sc.pileNo = c.pile.no;
            sc.gunNo = c.gun.no;
            sc.memberNo = c.phone;
            sc.time = dateTime(c.end);
            sc.energyWh = Math.round(c.energy * 1000);
            list.add(sc);
        }
        list.sort((a, b) -> b.time.compareTo(a.time));
        return list;
    }

    private JsonObject successCharges(JsonObject req) {
        ChargingStation st = station(String.valueOf(str(req, "stationid")));
        if (st == null) return answer(41102);
        List<SuccessCharge> all = successList(st);
        int page = req.get("page").getAsInt(), size = req.get("pagesize").getAsInt();
        Map<String, Integer> perDay = new TreeMap<>();
        for (SuccessCharge sc : all) perDay.merge(sc.time.substring(5, 10), 1, Integer::sum);
        JsonArray dates = new JsonArray(), counts = new JsonArray(), rows = new JsonArray();
        for (Map.Entry<String, Integer> e : perDay.entrySet()) {
            dates.add(e.getKey());
            counts.add(String.valueOf(e.getValue()));
        }
        for (SuccessCharge sc : pageOf(all, page, size)) {
            Pile p = pile(sc.pileNo);
            JsonObject o = new JsonObject();
            o.addProperty("pileid", p.id);
            o.addProperty("pileno", p.no);
            o.addProperty("gunno", sc.gunNo);
            o.addProperty("chargtime", sc.time);
            o.addProperty("memberno", sc.memberNo);
            o.addProperty("chargcartype", sc.carType);
            o.addProperty("chargtype", p.currentMode);
            o.addProperty("chargpower", String.valueOf(sc.energyWh));
            rows.add(o);
        }
        JsonObject r = answer(0);
        r.addProperty("sum", String.valueOf(all.size()));
        r.addProperty("totalpage", pageCount(all, size));
        r.add("datelist", dates);
        r.add("successList", counts);
        r.add("succcharglist", rows);
        return r;
    }

    private JsonObject stationPiles(JsonObject req) {
        ChargingStation st = station(String.valueOf(str(req, "stationId")));
        if (st == null) return answer(41102);
        JsonArray list = new JsonArray();
        for (Pile p : st.piles) {
            for (Gun g : p.guns) {
                Charge c = running(g);
                JsonObject o = new JsonObject();
                o.addProperty("stationid", st.id);
                o.addProperty("pileid", p.id);
                o.addProperty("pilename", p.name);
                o.addProperty("gunno", g.no);
                o.addProperty("gunid", g.id);
                o.addProperty("gunStatus", g.status);
                o.addProperty("currentMode", p.currentMode);
                o.addProperty("ratedPower", p.ratedPower);
                o.addProperty("power", c == null ? "0" : p.ratedPower);
                o.addProperty("electPrice", String.valueOf(price(p) / 100.0));
                o.addProperty("soc", c == null ? "0" : String.valueOf((int) soc(c, elapsedMinutes(c))));
                o.addProperty("chargeTime", c == null ? "0" : String.valueOf((int) elapsedMinutes(c)));
                o.addProperty("remainTime", c == null ? "0" : String.valueOf((int) Math.ceil(endMinutes(c) - elapsedMinutes(c))));
                o.addProperty("voltage", c == null ? "0" : p.voltage);
                o.addProperty("current", c == null ? "0" : String.valueOf(current(p) / 1000));
                o.addProperty("ifLock", g.ifLock);
                o.addProperty("lockStatus", g.lockStatus);
                o.addProperty("latitude", st.x);
                o.addProperty("longitude", st.y);
                list.add(o);
            }
        }
        JsonObject r = answer(0);
        r.add("spilelist", list);
        return r;
    }

    /** Lowers (down) or raises (up) a gun's parking lock. */
    private JsonObject lock(JsonObject req, boolean up) {
        if (session(req) == null) return answer(40102);
        Pile p = pile(String.valueOf(str(req, "pileId")));
        Gun g = null;
        if (p != null) for (Gun each : p.guns) if (each.id.equals(str(req, "gunId"))) g = each;
        if (g == null || !g.ifLock) return answer(41102);
        if ("OFFLINE".equals(g.lockStatus)) return answer(106);
        if (up) {
            g.lockStatus = "LOCKED";
            return answer(0);
        }
        g.lockStatus = "UNLOCK";
        JsonObject r = answer(0);
        r.addProperty("message", "开锁无车");
        return r;
    }

    private JsonObject stationComments(JsonObject req) {
        String stationId = String.valueOf(str(req, "stationId"));
        Session s = session(req);
        List<JsonObject> rows = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            Comment c = comments.get(i);
            if (!stationId.equals(c.stationId)) continue;
            Member m = members.get(c.memberNo);
            JsonObject o = new JsonObject();
            o.addProperty("id", c.id);
            o.addProperty("stationId", c.stationId);
            o.addProperty("memberNo", c.memberNo);
            o.addProperty("memberName", m.name);
            o.addProperty("iconUrl", m.icon);
            o.addProperty("time", c.time);
            o.addProperty("level", c.level);
            o.addProperty("content", c.content);
            o.addProperty("praisenum", c.likeSum);
            o.addProperty("ispraise", s != null && c.likers.contains(s.phone));
            o.add("photos", gson.toJsonTree(c.photos));
            o.add("replyList", gson.toJsonTree(c.replys));
            rows.add(o);
        }
        int page = req.get("page").getAsInt();
        JsonObject r = answer(0);
        r.addProperty("totalPage", pageCount(rows, COMMENT_PAGE_SIZE));
        r.add("comments", gson.toJsonTree(pageOf(rows, page, COMMENT_PAGE_SIZE)));
        return r;
    }

    private JsonObject likeComment(JsonObject req) {
        Session s = session(req);
        if (s == null) return answer(40102);
        Comment c = stationComment(str(req, "id"));
        if (c == null) return answer(1);
        if (c.likers.add(s.phone)) c.likeSum++;
        return answer(0);
    }

    private JsonObject replyComment(JsonObject req) {
        Session s = session(req);
        if (s == null) return answer(40102);
        Comment c = stationComment(str(req, "commentId"));
        String content = str(req, "content");
        if (c == null || content == null || content.isEmpty()) return answer(1);
        Reply reply = new Reply();
        reply.memberName = members.get(s.phone).name;
        reply.content = content;
        c.replys.add(0, reply);
        return answer(0);
    }

    private JsonObject collect(JsonObject req, boolean add) {
        Session s = session(req);
        if (s == null) return answer(40102);
        String stationId = String.valueOf(str(req, "stationId"));
        if (station(stationId) == null) return answer(41102);
        List<String> list = collections(s.phone);
        list.remove(stationId);
        if (add) list.add(0, stationId);
        return answer(0);
    }

    private JsonObject collectionList(JsonObject req) {
        Session s = session(req);
        if (s == null) return answer(40102);
        JsonArray list = new JsonArray();
        for (String id : collections(s.phone)) {
            ChargingStation st = station(id);
            JsonObject station = new JsonObject();
            station.addProperty("id", st.id);
            station.addProperty("name", st.name);
            station.addProperty("stationAddress", st.address);
            station.addProperty("stationPhoneNo", st.phone);
            station.addProperty("x", st.x);
            station.addProperty("y", st.y);
            JsonObject o = new JsonObject();
            o.addProperty("category", "充电");
            o.addProperty("collectType", "station");
            o.add("station", station);
            list.add(o);
        }
        JsonObject r = answer(0);
        r.add("collectList", list);
        return r;
    }

    private JsonObject brandList() {
        JsonArray list = new JsonArray();
        for (CarBrand b : carBrands) {
            JsonObject o = new JsonObject();
            o.addProperty("id", b.id);
            o.addProperty("name", b.name);
            list.add(o);
        }
        JsonObject r = answer(0);
        r.add("brandList", list);
        return r;
    }

    private JsonObject carTypeList(JsonObject req) {
        for (CarBrand b : carBrands) {
            if (b.id.equals(str(req, "brandId"))) {
                JsonObject r = answer(0);
                r.add("carTypeList", gson.toJsonTree(b.types));
                return r;
            }
        }
        return answer(1);
    }

    private Car car(String phone, String id) {
        for (Car c : cars(phone)) if (c.id.equals(id)) return c;
        return null;
    }

    private JsonObject saveCar(JsonObject req, boolean update) {
        Session s = session(req);
        if (s == null) return answer(40102);
        String plateno = str(req, "plateno");
        Car car = update ? car(s.phone, str(req, "id")) : new Car();
        if (car == null || plateno == null || str(req, "brandId") == null || str(req, "carTypeId") == null) return answer(1);
        for (List<Car> list : cars.values()) for (Car other : list) if (other != car && other.plateno.equals(plateno)) return answer(41306);
        if (!update) {
            car.id = String.valueOf(++carCount);
            cars(s.phone).add(car);
        }
        car.plateno = plateno;
        car.brandId = str(req, "brandId");
        car.brandName = str(req, "brandName");
        car.carTypeId = str(req, "carTypeId");
        car.carTypeName = str(req, "carTypeName");
        car.productionTime = str(req, "productionTime");
        car.mileageStr = str(req, "mileage");
        return answer(0);
    }

    private JsonObject deleteCar(JsonObject req) {
        Session s = session(req);
        if (s == null) return answer(40102);
        Car car = car(s.phone, str(req, "id"));
        if (car == null) return answer(1);
        cars(s.phone).remove(car);
        return answer(0);
    }

    // The home page: banner pictures, adverts and news of a city or of the whole country ("中国").

    static class Dynamic { String address, type, title, dynamicsbody, photopath, linkpath, addtime; }

    private final List<Dynamic> dynamics = new ArrayList<>();

    /** "中国" asks for every place's items; a city gets its own and the whole country's. */
    private JsonObject dynamics(JsonObject req) {
        String address = str(req, "address");
        if (address == null) return answer(400);
        JsonObject r = answer(0);
        for (String type : new String[] {"GuangGao", "Henghu", "NewS"}) {
            List<Dynamic> found = new ArrayList<>();
            for (Dynamic d : dynamics) {
                if (d.type.equals(type) && (address.equals("中国") || d.address.equals(address) || d.address.equals("中国"))) found.add(d);
            }
            r.add("dynamicsactivity" + type, gson.toJsonTree(found));
        }
        return r;
    }

    // The station map and list: every station of a city (or of the whole country, "中国") with its
    // free and total fast (直流) and slow guns; the cities with their points (x longitude, y latitude).

    static class City { String name, x, y; }

    private final List<City> cities = new ArrayList<>();

    private JsonObject cityList() {
        JsonObject r = answer(0);
        r.add("maplist", gson.toJsonTree(cities));
        return r;
    }

    private JsonObject globalSearch(JsonObject req) {
        String position = str(req, "position");
        if (position == null) return answer(400);
        JsonArray list = new JsonArray();
        for (ChargingStation st : stations) {
            if (!position.equals("中国") && !position.equals(st.city)) continue;
            JsonObject detail = stationDetail(stationRequest(st.id));
            JsonObject o = new JsonObject();
            for (String key : new String[] {"id", "name", "x", "y", "score", "stationAddress", "eletrPrice", "servicePrice",
                    "parkingFlag", "parkingPrice", "startingRestriction", "amOpenTime", "amCloseTime", "pmOpenTime", "pmCloseTime", "subsidy"}) {
                o.add(key, detail.get(key));
            }
            int[] counts = new int[4];  // fast free, fast total, slow free, slow total
            for (Pile p : st.piles) {
                int base = "直流".equals(p.currentMode) ? 0 : 2;
                for (Gun g : p.guns) {
                    counts[base + 1]++;
                    if ("FREE".equals(g.status)) counts[base]++;
                }
            }
            o.addProperty("fastFreeCount", String.valueOf(counts[0]));
            o.addProperty("fastTotalCount", String.valueOf(counts[1]));
            o.addProperty("slowFreeCount", String.valueOf(counts[2]));
            o.addProperty("slowTotalCount", String.valueOf(counts[3]));
            o.addProperty("isauto", st.isauto);
            o.addProperty("icon", st.images.isEmpty() ? "" : "http://images.example" + st.images.get(0));
            boolean machine = false;
            for (VendingMachine v : machines.values()) machine |= st.id.equals(v.stationId);
            o.addProperty("izHaveVendingMachine", machine);
            list.add(o);
        }
        JsonObject r = answer(0);
        r.addProperty("failReason", "0");
        r.add("stations", list);
        return r;
    }

    private static JsonObject stationRequest(String id) {
        JsonObject q = new JsonObject();
        q.addProperty("stationId", id);
        return q;
    }

    /** The rows of a page (pages count from 1; past the end, none). */
    private static <T> List<T> pageOf(List<T> rows, int page, int size) {
        return rows.subList(Math.min(rows.size(), Math.max(0, (page - 1) * size)), Math.min(rows.size(), Math.max(0, page * size)));
    }

    private static int pageCount(List<?> rows, int size) {
        return Math.max(1, (rows.size() + size - 1) / size);
    }
}
