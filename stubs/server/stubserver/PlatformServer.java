// Stand-in for the charging platform's server, which can't be had: a small in-memory
// implementation of the calls the app makes (SMS codes, login, roles, registration,
// password reset, member info, seller messages), speaking the app's raw-socket XML/Base64 protocol.
package stubserver;

import com.google.gson.*;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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

    static class Seed { Map<String, Member> members; List<Message> messages; Map<String, Wallet> wallets; }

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
    private ServerSocket serverSocket;
    private Thread acceptThread;

    public static PlatformServer start(int port) {
        PlatformServer server = new PlatformServer();
        try {
            server.loadSeed();
            ServerSocket ss = new ServerSocket();
            ss.setReuseAddress(true);
            ss.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
            server.serverSocket = ss;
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
        try {
            acceptThread.join(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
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
        Seed seed;
        try (Reader r = Files.newBufferedReader(Paths.get("stubs/server/seed.json"), StandardCharsets.UTF_8)) {
            seed = gson.fromJson(r, Seed.class);
        }
        members.putAll(seed.members);
        messages.addAll(seed.messages);
        wallets.putAll(seed.wallets);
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
            return new String[] {tranCode, gson.toJson(fail(400))};
        }
        System.out.println("[stub server] tranCode=" + tranCode);
        JsonObject reply;
        try {
            synchronized (this) {
                reply = dispatch(tranCode, request);
            }
        } catch (RuntimeException e) {
            System.out.println("[stub server] bad fields (" + tranCode + "): " + e);
            reply = fail(400);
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
            case "queryAccountTwo": return account(req);
            case "querRevenue": return revenue(req);
            case "unifiedOrderTwo": return rechargeOrder(req, "WX", "totalFee");
            case "aliPayTwo": return rechargeOrder(req, "ALI", "price");
            case "queryRechargeAudit": return rechargeAudit(req);
            case "orderByMember": return ordersOfMonth(req);
            case "queryBillDatil": return chargeBill(req);
            case "productBillDetail": return shoppingBill(req);
            case "queryMonthReportTwo": return monthReport(req);
            default: return fail(404);
        }
    }

    private JsonObject sendCode(JsonObject req) {
        String phone = str(req, "memberNo");
        String busType = str(req, "busType");
        if (phone == null || !md5("nzkj" + phone).equals(str(req, "vcode"))) return fail(40001);
        boolean known = members.containsKey(phone);
        if (("LOGIN".equals(busType) || "ResetPassword".equals(busType)) && !known) return fail(50741);
        if ("Regist".equals(busType) && known) return fail(40705);
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return fail(0);
    }

    private JsonObject vcodeLogin(JsonObject req) {
        String phone = str(req, "memberNo");
        Member m = phone == null ? null : members.get(phone);
        if (m == null) return fail(40702);
        String code = codes.get(phone);
        if (code == null) return fail(40904);
        if (!code.equals(str(req, "idcode"))) return fail(40741);
        codes.remove(phone);
        return logIn(phone, m);
    }

    private JsonObject passwordLogin(JsonObject req) {
        String phone = str(req, "memberNo");
        Member m = phone == null ? null : members.get(phone);
        if (m == null) return fail(40702);
        String password = str(req, "password");
        if (password == null || !m.password.equalsIgnoreCase(password)) return fail(40741);
        return logIn(phone, m);
    }

    private JsonObject logIn(String phone, Member m) {
        if (m.roles.size() >= 2) {
            JsonObject reply = fail(40799);
            reply.add("roleInfoList", gson.toJsonTree(m.roles));
            return reply;
        }
        return loginInfo(phone, m, m.roles.isEmpty() ? null : m.roles.get(0));
    }

    private JsonObject roleLogin(JsonObject req) {
        String phone = str(req, "memberNo");
        Member m = phone == null ? null : members.get(phone);
        if (m == null) return fail(40702);
        String id = str(req, "id");
        for (Role role : m.roles) {
            if (id != null && id.equals(role.id)) return loginInfo(phone, m, role);
        }
        return fail(40742);
    }

    private JsonObject loginInfo(String phone, Member m, Role role) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(phone, role));
        JsonObject r = fail(0);
        r.addProperty("token", token);
        r.addProperty("memberno", phone);
        r.addProperty("memberName", m.name);
        r.addProperty("memberLevel", m.level);
        r.addProperty("photoPath", m.icon);
        r.addProperty("accbalance", m.balance);
        r.addProperty("collectionnum", "0");
        r.addProperty("memberintegral", 0);
        r.addProperty("consumeIntegral", "0");
        r.addProperty("signIn", false);
        r.addProperty("signCount", 0);
        return r;
    }

    private JsonObject register(JsonObject req) {
        String phone = str(req, "memberNo");
        if (phone == null || phone.length() < 6) return fail(400);
        if (members.containsKey(phone)) return fail(40705);
        String code = codes.get(phone);
        if (code == null || !code.equals(str(req, "idcode"))) return fail(40041);
        Member m = new Member();
        m.password = md5(phone.substring(phone.length() - 6));
        m.name = phone;
        m.level = "普通";
        m.icon = "";
        m.balance = "0";
        m.roles = new ArrayList<>();
        members.put(phone, m);
        codes.remove(phone);
        return fail(0);
    }

    private JsonObject resetPassword(JsonObject req) {
        String phone = str(req, "memberNo");
        Member m = phone == null ? null : members.get(phone);
        if (m == null) return fail(50741);
        String code = codes.get(phone);
        if (code == null || !code.equals(str(req, "idCode"))) return fail(40041);
        m.password = md5(phone.substring(Math.max(0, phone.length() - 6)));
        codes.remove(phone);
        return fail(0);
    }

    private JsonObject memberInfo(JsonObject req) {
        Session s = session(req);
        if (s == null) return fail(40102);
        Member m = members.get(s.phone);
        JsonObject r = fail(0);
        r.addProperty("name", m.name);
        r.addProperty("telephone", s.phone);
        r.addProperty("icon", m.icon);
        r.addProperty("level", m.level);
        r.addProperty("accountBalance", m.balance);
        r.addProperty("collectNum", "0");
        r.addProperty("integral", 0);
        r.addProperty("consumeIntegral", "0");
        r.addProperty("signIn", false);
        r.addProperty("signCount", 0);
        r.addProperty("izLeaguer", s.role != null && s.role.izLeaguer);
        r.addProperty("memberCount", 0);
        r.addProperty("memberType", 0);
        r.add("vehicleDtos", new JsonArray());
        return r;
    }

    private JsonObject sellerMessages(JsonObject req) {
        if (session(req) == null) return fail(40102);
        JsonObject r = fail(0);
        r.add("messageReports", gson.toJsonTree(messages));
        return r;
    }

    private Session session(JsonObject req) {
        String token = str(req, "token");
        return token == null ? null : sessions.get(token);
    }

    private static JsonObject fail(int reason) {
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

    private Wallet wallet(String phone) {
        return wallets.computeIfAbsent(phone, p -> {
            Wallet w = new Wallet();
            w.accountId = "SJ" + p;
            return w;
        });
    }

    private JsonObject account(JsonObject req) {
        Session s = session(req);
        if (s == null) return fail(40102);
        Wallet w = wallet(s.phone);
        long balance = Long.parseLong(members.get(s.phone).balance);
        JsonObject r = fail(0);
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
        if (s == null) return fail(40102);
        Wallet w = wallet(s.phone);
        if (!w.accountId.equals(str(req, "accountId"))) return fail(40404);
        String cursor = str(req, "lastBalance");
        int start = 0;
        if (cursor != null && !"0".equals(cursor)) {
            while (start < w.revenue.size() && !w.revenue.get(start).id.equals(cursor)) start++;
            start++;
        }
        List<Revenue> page = w.revenue.subList(Math.min(start, w.revenue.size()),
                Math.min(start + REVENUE_PAGE, w.revenue.size()));
        JsonObject r = fail(0);
        r.addProperty("maxtotel", Math.max(1, (w.revenue.size() + REVENUE_PAGE - 1) / REVENUE_PAGE));
        r.add("revenuelist", gson.toJsonTree(page));
        r.addProperty("lastBalance", page.isEmpty() ? cursor : page.get(page.size() - 1).id);
        return r;
    }

    /** A recharge order of the amount in fen; the payment channel signs it. */
    private JsonObject rechargeOrder(JsonObject req, String channel, String amountKey) {
        Session s = session(req);
        if (s == null) return fail(40102);
        long fee = Math.round(req.get(amountKey).getAsDouble());
        if (fee < 1) return fail(400);
        RechargeOrder o = new RechargeOrder();
        o.orderNo = channel + String.format(Locale.ROOT, "%08d", rechargeOrders.size() + 1);
        o.phone = s.phone;
        o.channel = channel;
        o.fee = fee;
        rechargeOrders.put(o.orderNo, o);
        JsonObject r = fail(0);
        r.addProperty("orderNo", o.orderNo);
        if ("WX".equals(channel)) {
            String nonce = UUID.randomUUID().toString().replace("-", "");
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            r.addProperty("partnerId", "1900000109");
            r.addProperty("prepayId", "wx" + o.orderNo);
            r.addProperty("nonceStr", nonce);
            r.addProperty("timestamp", timestamp);
            r.addProperty("sign", md5(o.orderNo + nonce + timestamp + fee).toUpperCase(Locale.ROOT));
        } else {
            String order = "out_trade_no=" + o.orderNo + "&total_amount=" + String.format(Locale.ROOT, "%.2f", fee / 100.0);
            r.addProperty("signOrderStr", order + "&sign=" + md5(order));
        }
        return r;
    }

    /** The client reports a failed or cancelled payment; 50006: no such order. */
    private JsonObject rechargeAudit(JsonObject req) {
        Session s = session(req);
        if (s == null) return fail(40102);
        RechargeOrder o = rechargeOrders.get(str(req, "orderNo"));
        if (o == null || !o.phone.equals(s.phone)) return fail(50006);
        o.auditopinion = str(req, "auditopinion");
        return fail(0);
    }

    /** The bills of one month (yyyy-MM), newest first; nextdate is the latest older month with bills. */
    private JsonObject ordersOfMonth(JsonObject req) {
        Session s = session(req);
        if (s == null) return fail(40102);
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
        JsonObject r = fail(0);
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
        if (s == null) return fail(40102);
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
        return fail(41102);
    }

    private JsonObject shoppingBill(JsonObject req) {
        Session s = session(req);
        if (s == null) return fail(40102);
        for (ShoppingBill b : wallet(s.phone).shoppingBills) {
            if (!b.billNo.equals(str(req, "billNo"))) continue;
            JsonObject r = fail(0);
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
        return fail(41102);
    }

    /** The month's charging bills summed: totals by part, by day and by station. */
    private JsonObject monthReport(JsonObject req) {
        Session s = session(req);
        if (s == null) return fail(40102);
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
        JsonObject r = fail(0);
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
}
