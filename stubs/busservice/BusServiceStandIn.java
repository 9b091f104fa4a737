/*
 * Stand-in for the bus service server (ApiClient.BASE_URL: every ApiService path under /appServer/),
 * which can't be had here. A small HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver) that
 * answers BaseEntity JSON and does the work itself: SMS codes (printed to its log), login, tokens
 * with a sliding expiry (HTTP 401 on the calls that need one), per-user state, cities and pay ways
 * from its data file (stubs/busservice/data.json), binding a pay way through a sign page,
 * certificates for the key the app sends (signed with its own 1024-bit RSA key, in the layout
 * com.garlavex.crypto.CertSignature checks), paged rides and withholding. Its billing is a stand-in
 * too: withholding leaves a ride unpaid unless a test's own call setBillingPays(true) was made.
 * Rides come in as a bus terminal reports them: recordRide(..) or POST terminal/ride.
 *
 * Start: mvn -q compile exec:java -Dexec.mainClass=busservice.BusServiceStandIn -Dexec.args="--port 8080"
 */
package busservice;

import com.braledor.traffic.haikou.data.entity.CertEntity;
import com.braledor.traffic.haikou.data.entity.CityEntity;
import com.braledor.traffic.haikou.data.entity.LoginEntity;
import com.braledor.traffic.haikou.data.entity.PayWayEntity;
import com.braledor.traffic.haikou.data.entity.SignUrlEntity;
import com.braledor.traffic.haikou.data.entity.TransEntity;
import com.braledor.traffic.haikou.data.entity.UpdateEntity;
import com.braledor.traffic.haikou.data.entity.UserStateEntity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.RSAKeyGenParameterSpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BusServiceStandIn {

    private static final String ROOT = "/appServer/";

    /** The data file's contents. */
    static class Data {
        List<CityEntity> cities;
        String defaultCity;
        List<PayWayEntity> pays;
        int tokenDays;
        long certSeconds;
        int qrVersion;
        int keyVersion;
        int keyIndex;
        int newUserTickets;
        int ticketCents;
        UpdateEntity newest;
    }

    private static class User {
        String phone;
        String cityCode;
        String payId;
        Set<String> opened = new HashSet<>();
        int ticket;
        int point;
        List<TransEntity> rides = new ArrayList<>(); // oldest first
    }

    /** An answer other than "0000" (or an HTTP status other than 200). */
    private static class Fail extends RuntimeException {
        final int status;
        final String code;

        Fail(int status, String code, String msg) {
            super(msg);
            this.status = status;
            this.code = code;
        }

        Fail(String code, String msg) {
            this(200, code, msg);
        }
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Data data;
    private final RSAPrivateKey key;
    private final HttpServer http;
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> tokenPhone = new HashMap<>();
    private final Map<String, Long> tokenExpiry = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String[]> signs = new HashMap<>(); // sign page id -> {phone, payId}
    private boolean billingPays;
    private int rideSeq;

    private BusServiceStandIn(int port, String dataFile) throws IOException, GeneralSecurityException {
        data = gson.fromJson(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8), Data.class);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(new RSAKeyGenParameterSpec(1024, RSAKeyGenParameterSpec.F4));
        key = (RSAPrivateKey) generator.generateKeyPair().getPrivate();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext(ROOT, this::handle);
        http.start();
    }

    /**
     * Starts a stand-in on 127.0.0.1 (port 0: a free one), reading the data file named by the
     * system property "bus.service.data" (default stubs/busservice/data.json, from the project folder).
     */
    public static BusServiceStandIn start(int port) throws IOException, GeneralSecurityException {
        return new BusServiceStandIn(port, System.getProperty("bus.service.data", "stubs/busservice/data.json"));
    }

    public static void main(String[] args) throws Exception {
        int port = 8080;
        for (int i = 0; i + 1 < args.length; i++) {
            if ("--port".equals(args[i])) {
                port = Integer.parseInt(args[i + 1]);
            }
        }
        BusServiceStandIn server = start(port);
        log("listening at " + server.getUrl() + " (a ride: POST " + server.getUrl()
                + "terminal/ride {\"phone\",\"lineName\",\"amount\"})");
        Thread.currentThread().join();
    }

    /** The base URL for ApiClient ("bus.service.url"), ending in /appServer/. */
    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + ROOT;
    }

    public void stop() {
        http.stop(0);
    }

    /** The code last sent to this phone and not yet used, or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** Billing stand-in: withholding pays only after this was set to true. */
    public synchronized void setBillingPays(boolean pays) {
        billingPays = pays;
    }

    /**
     * A ride reported by a bus terminal: one of the user's tickets (if any) takes off up to
     * ticketCents, the rest is withheld at once (paid only while billing pays, else unpaid).
     * Returns the ride's transId.
     */
    public synchronized String recordRide(String phone, String lineName, int amountCents) {
        User u = user(phone(phone));
        int discount = u.ticket > 0 ? Math.min(amountCents, data.ticketCents) : 0;
        if (discount > 0) {
            u.ticket--;
        }
        TransEntity ride = new TransEntity();
        String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        ride.setTransId(now + String.format("%04d", ++rideSeq));
        ride.setLineName(lineName);
        ride.setTransTime(now);
        ride.setTransAmount(String.valueOf(amountCents));
        ride.setRealAmount(String.valueOf(amountCents - discount));
        ride.setDiscountAmount(String.valueOf(discount));
        ride.setPayName(u.payId == null ? "" : pay(u.payId).getPayName());
        if (amountCents == discount) {
            ride.setPayStatus("1");
            ride.setReturnCode("0000");
        } else {
            withhold(u, ride);
        }
        u.rides.add(ride);
        log("ride " + ride.getTransId() + " of " + phone + " on " + lineName + ": " + ride.getRealAmount()
                + " cents, " + ("1".equals(ride.getPayStatus()) ? "paid" : "unpaid"));
        return ride.getTransId();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(ROOT.length());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (path.startsWith("sign/")) {
                signPage(ex, path.substring(5));
                return;
            }
            int status = 200;
            Map<String, Object> answer = new LinkedHashMap<>();
            try {
                JsonObject json = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
                Object result;
                synchronized (this) {
                    result = dispatch(path, json, ex.getRequestHeaders().getFirst("Auth-Token"));
                }
                answer.put("result", "0000");
                answer.put("msg", "成功");
                answer.put("data", result);
            } catch (Fail f) {
                status = f.status;
                answer.put("result", f.code);
                answer.put("msg", f.getMessage());
            } catch (RuntimeException e) {
                status = 400;
                answer.put("result", "FFFF");
                answer.put("msg", "请求有误: " + e);
            }
            log(path + " -> " + status + " " + answer.get("result"));
            reply(ex, status, "application/json;charset=UTF-8", gson.toJson(answer));
        } finally {
            ex.close();
        }
    }

    private Object dispatch(String path, JsonObject body, String token) {
        switch (path) {
            case "channel/user/code":
                return sendCode(str(body, "phone"));
            case "channel/user/login":
                return login(str(body, "phone"), str(body, "code"));
            case "channel/city/query":
                return data.cities;
            case "channel/city/def":
                return cityDef(find(token), str(body, "cityCode"));
            case "channel/app/version":
                return data.newest;
            case "terminal/ride":
                return recordRide(str(body, "phone"), str(body, "lineName"), Integer.parseInt(str(body, "amount")));
            case "channel/user/state":
                return state(auth(token));
            case "channel/pay/list":
                return payList(auth(token));
            case "channel/pay/def":
                return payDef(auth(token), str(body, "payId"));
            case "channel/pay/bind":
                return payBind(auth(token), str(body, "payId"));
            case "channel/cer/apply":
                return applyCert(auth(token), str(body, "keyN"));
            case "channel/trans/query":
                return queryTrans(auth(token), str(body, "pageNum"), str(body, "pageSize"));
            case "channel/trans/payWithhold":
                return payWithhold(auth(token), str(body, "transId"));
            default:
                throw new Fail(404, "FFFF", "no such path: " + path);
        }
    }

    private Object sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone(phone), code);
        log("SMS code for " + phone + ": " + code);
        return null;
    }

    private LoginEntity login(String phone, String code) {
        if (code == null || !code.equals(codes.get(phone))) {
            throw new Fail("0002", "验证码错误");
        }
        codes.remove(phone);
        user(phone);
        String token = hex(bytes(16));
        long expiry = System.currentTimeMillis() + data.tokenDays * 86_400_000L;
        tokenPhone.put(token, phone);
        tokenExpiry.put(token, expiry);
        log(phone + " logged in");
        LoginEntity login = new LoginEntity();
        login.setToken(token);
        login.setExpireTime(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(expiry)));
        return login;
    }

    /** The user of a known, unexpired token (its expiry slides on), or null. */
    private User find(String token) {
        Long expiry = token == null ? null : tokenExpiry.get(token);
        if (expiry == null || expiry < System.currentTimeMillis()) {
            return null;
        }
        tokenExpiry.put(token, System.currentTimeMillis() + data.tokenDays * 86_400_000L);
        return users.get(tokenPhone.get(token));
    }

    private User auth(String token) {
        User u = find(token);
        if (u == null) {
            throw new Fail(401, "0401", "登录已失效，请重新登录");
        }
        return u;
    }

    private User user(String phone) {
        User u = users.get(phone);
        if (u == null) {
            u = new User();
            u.phone = phone;
            u.ticket = data.newUserTickets;
            users.put(phone, u);
        }
        return u;
    }

    /** "1" usable; "0" while a ride is unpaid. */
    private UserStateEntity state(User u) {
        UserStateEntity state = new UserStateEntity();
        boolean owes = false;
        for (TransEntity ride : u.rides) {
            owes |= !"1".equals(ride.getPayStatus());
        }
        state.setUserState(owes ? "0" : "1");
        state.setTicket(u.ticket);
        state.setPoint(u.point);
        return state;
    }

    private CityEntity cityDef(User u, String cityCode) {
        if (cityCode == null) {
            return city(u != null && u.cityCode != null ? u.cityCode : data.defaultCity);
        }
        CityEntity city = city(cityCode);
        if (u != null) {
            u.cityCode = cityCode;
        }
        return city;
    }

    private List<PayWayEntity> payList(User u) {
        List<PayWayEntity> list = new ArrayList<>();
        for (PayWayEntity p : data.pays) {
            PayWayEntity way = new PayWayEntity();
            way.setPayId(p.getPayId());
            way.setPayName(p.getPayName());
            way.setOpened(u.opened.contains(p.getPayId()));
            list.add(way);
        }
        return list;
    }

    private Map<String, String> payDef(User u, String payId) {
        if (payId != null) {
            pay(payId);
            if (!u.opened.contains(payId)) {
                throw new Fail("0004", "该支付方式未开通");
            }
            u.payId = payId;
        } else if (u.payId == null) {
            throw new Fail("0005", "未设置默认支付方式");
        }
        Map<String, String> def = new LinkedHashMap<>();
        def.put("payId", u.payId);
        def.put("payName", pay(u.payId).getPayName());
        return def;
    }

    private SignUrlEntity payBind(User u, String payId) {
        pay(payId);
        if (u.opened.contains(payId)) {
            throw new Fail("0006", "该支付方式已开通");
        }
        String id = hex(bytes(8));
        signs.put(id, new String[]{u.phone, payId});
        SignUrlEntity sign = new SignUrlEntity();
        sign.setSignNotifyUrl(getUrl() + "sign/" + id);
        return sign;
    }

    /** GET shows the sign form, POST binds the pay way (and makes it the default when none is). */
    private void signPage(HttpExchange ex, String id) throws IOException {
        String html;
        int status = 200;
        synchronized (this) {
            String[] sign = signs.get(id);
            if (sign == null) {
                status = 404;
                html = "<p>签约链接已失效</p>";
            } else if ("POST".equals(ex.getRequestMethod())) {
                signs.remove(id);
                User u = users.get(sign[0]);
                u.opened.add(sign[1]);
                if (u.payId == null) {
                    u.payId = sign[1];
                }
                log(sign[0] + " bound " + pay(sign[1]).getPayName());
                html = "<p id=\"done\">" + pay(sign[1]).getPayName() + " 开通成功</p>";
            } else {
                html = "<h3>开通" + pay(sign[1]).getPayName() + "免密支付</h3><p>用户 " + sign[0]
                        + "</p><form method=\"post\"><button id=\"confirm\" type=\"submit\">确认开通</button></form>";
            }
        }
        reply(ex, status, "text/html;charset=UTF-8",
                "<html><head><meta charset=\"utf-8\"><title>签约</title></head><body>" + html + "</body></html>");
    }

    /**
     * keyCer: 137 bytes (0 key version, 1..4 issue time, 8 key index, 9..136 this server's modulus)
     * + our signature of a block ending in their SHA-1. cer: our signature of a block carrying the
     * key index, phone, issue time, expiry (29..32) and the first 95 bytes of keyN, + 27 bytes:
     * keyN's last byte, the block's SHA-1, padding.
     */
    private CertEntity applyCert(User u, String keyN) {
        if (keyN == null || !keyN.matches("[0-9A-Fa-f]{192}")) {
            throw new Fail("0007", "公钥格式有误");
        }
        byte[] n = new BigInteger(keyN, 16).toByteArray();
        n = Arrays.copyOfRange(n, n.length - 96, n.length);
        long now = System.currentTimeMillis() / 1000;
        long expiry = now + data.certSeconds;

        byte[] keyData = new byte[137];
        keyData[0] = (byte) data.keyVersion;
        putInt(keyData, 1, now);
        keyData[8] = (byte) data.keyIndex;
        System.arraycopy(fixed(key.getModulus(), 128), 0, keyData, 9, 128);
        byte[] keyBlock = block();
        System.arraycopy(sha1(keyData), 0, keyBlock, 108, 20);

        byte[] cerBlock = block();
        cerBlock[1] = (byte) data.keyIndex;
        System.arraycopy(u.phone.getBytes(StandardCharsets.US_ASCII), 0, cerBlock, 2, 11);
        putInt(cerBlock, 13, now);
        putInt(cerBlock, 29, expiry);
        System.arraycopy(n, 0, cerBlock, 33, 95);
        byte[] tail = new byte[27];
        Arrays.fill(tail, (byte) 0xBB);
        tail[0] = n[95];
        System.arraycopy(sha1(cerBlock), 0, tail, 1, 20);

        CertEntity cert = new CertEntity();
        cert.setQRVersion(data.qrVersion);
        cert.setKeyVersion(data.keyVersion);
        cert.setKeyCer(hex(concat(keyData, sign(keyBlock))));
        cert.setCer(hex(concat(sign(cerBlock), tail)));
        cert.setCurTime(expiry);
        log("certificate for " + u.phone + " until " + new Date(expiry * 1000));
        return cert;
    }

    private List<TransEntity> queryTrans(User u, String pageNum, String pageSize) {
        int page = pageNum == null ? 1 : Integer.parseInt(pageNum);
        int size = pageSize == null ? 20 : Integer.parseInt(pageSize);
        if (page < 1 || size < 1) {
            throw new Fail("0008", "分页参数有误");
        }
        List<TransEntity> rides = new ArrayList<>(u.rides);
        Collections.reverse(rides);
        int from = Math.min((page - 1) * size, rides.size());
        return rides.subList(from, Math.min(from + size, rides.size()));
    }

    private Object payWithhold(User u, String transId) {
        for (TransEntity ride : u.rides) {
            if (ride.getTransId().equals(transId)) {
                if ("1".equals(ride.getPayStatus())) {
                    throw new Fail("0010", "该交易已支付");
                }
                if (!withhold(u, ride)) {
                    throw new Fail(ride.getReturnCode(), "扣款失败，请稍后重试");
                }
                return null;
            }
        }
        throw new Fail("0009", "交易不存在");
    }

    /** The billing stand-in: pays only while billingPays is set. */
    private boolean withhold(User u, TransEntity ride) {
        if (!billingPays) {
            ride.setPayStatus("0");
            ride.setReturnCode("0011");
            return false;
        }
        ride.setPayStatus("1");
        ride.setReturnCode("0000");
        u.point += Integer.parseInt(ride.getRealAmount()) / 100;
        return true;
    }

    private CityEntity city(String cityCode) {
        for (CityEntity city : data.cities) {
            if (city.getCityCode().equals(cityCode)) {
                return city;
            }
        }
        throw new Fail("0003", "暂不支持该城市");
    }

    private PayWayEntity pay(String payId) {
        for (PayWayEntity p : data.pays) {
            if (p.getPayId().equals(payId)) {
                return p;
            }
        }
        throw new Fail("0004", "不支持的支付方式");
    }

    private static String phone(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new Fail("0001", "手机号格式有误");
        }
        return phone;
    }

    /** 128 bytes: 0x6A (below the modulus' first byte, whose top bit is set), then 0xBB. */
    private static byte[] block() {
        byte[] block = new byte[128];
        Arrays.fill(block, (byte) 0xBB);
        block[0] = 0x6A;
        return block;
    }

    /** Raw RSA with the private key. */
    private byte[] sign(byte[] block) {
        return fixed(new BigInteger(1, block).modPow(key.getPrivateExponent(), key.getModulus()), 128);
    }

    private static byte[] fixed(BigInteger value, int length) {
        byte[] b = value.toByteArray();
        byte[] out = new byte[length];
        int n = Math.min(b.length, length);
        System.arraycopy(b, b.length - n, out, length - n, n);
        return out;
    }

    private static void putInt(byte[] b, int at, long value) {
        for (int i = 0; i < 4; i++) {
            b[at + i] = (byte) (value >>> (24 - 8 * i));
        }
    }

    private static byte[] sha1(byte[] b) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(b);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    private byte[] bytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x));
        }
        return sb.toString();
    }

    private static String str(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : null;
    }

    private static void reply(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
    }

    private static void log(String msg) {
        System.out.println("[bus-service] " + msg);
    }
}
