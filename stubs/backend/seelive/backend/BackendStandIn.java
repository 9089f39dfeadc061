// Stand-in for the app's backend server (the real one can't be had): an HTTP server on 127.0.0.1 serving
// every /htsb endpoint the app calls, working from stubs/backend/backend.properties and orders kept in memory.
package seelive.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

/** The backend stand-in: {@link #start(int)} it, point the app's root URL at {@link #rootUrl()}. */
public final class BackendStandIn {

    /** One authentication order, from the form that made it to the face capture. */
    private static final class Order {
        String merchantOrderId;
        String webOrder;
        String accNbr;
        String idNum;
        String name;
        String linkNum;
        Map<String, String> addresses = new LinkedHashMap<>();
        boolean cardsIn;
        boolean signed;
        boolean faceIn;
    }

    /** Writes the answers; HTML escaping off, so a Base64 field's "=" stays as it is. */
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Properties settings = new Properties();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final HttpServer server;
    private final ExecutorService executor;
    private int seq;
    private byte[] sampleImage;
    private byte[] apk;

    private BackendStandIn(int port) throws IOException {
        String file = System.getProperty("stubs.dir", "stubs") + "/backend/backend.properties";
        try (InputStream in = new FileInputStream(file)) {
            settings.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/htsb/", this::handle);
        server.start();
    }

    public static BackendStandIn start(int port) {
        try {
            return new BackendStandIn(port);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    public String rootUrl() {
        return "http://127.0.0.1:" + port() + "/htsb";
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/htsb".length());
        boolean get = "GET".equals(ex.getRequestMethod());
        try {
            if (get && path.startsWith("/lls/livingDiscernConfig/")) {
                send(ex, "application/json;charset=UTF-8",
                        config(path.substring("/lls/livingDiscernConfig/".length())).getBytes(StandardCharsets.UTF_8));
            } else if (get && path.equals("/img/" + settings.getProperty("config.LTSB_ICCIMG.img"))) {
                send(ex, "image/jpeg", sampleImage());
            } else if (get && path.equals(apkPath())) {
                send(ex, "application/vnd.android.package-archive", apk());
            } else if (!get && path.startsWith("/lls/")) {
                String answer = post(path.substring("/lls/".length()), form(ex));
                if (answer == null) {
                    status(ex, 404);
                } else {
                    send(ex, "application/json;charset=UTF-8", answer.getBytes(StandardCharsets.UTF_8));
                }
            } else {
                status(ex, 404);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status(ex, 500);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void status(HttpExchange ex, int code) throws IOException {
        ex.sendResponseHeaders(code, -1);
    }

    /** The form as RequestTask writes it: key=value pairs split on & and the first =, values URL-encoded (UTF-8). */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        InputStream in = ex.getRequestBody();
        while ((n = in.read(chunk)) != -1) {
            buf.write(chunk, 0, n);
        }
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : new String(buf.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private synchronized String config(String key) {
        String content = settings.getProperty("config." + key);
        if (content == null) {
            return answer(0, "没有该配置项：" + key);
        }
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("configContent", content);
        String img = settings.getProperty("config." + key + ".img");
        config.put("configImg", img == null ? "" : rootUrl() + "/img/" + img);
        return answer(1, "成功", "contentConfig", config);
    }

    private synchronized String post(String endpoint, Map<String, String> form) {
        switch (endpoint) {
            case "upgradeHtsbInfo":
                return upgrade(form);
            case "livingDiscernInfoRecord": {
                List<Map<String, Object>> failures = check(form, "accNbr", false, "iccId", "linkMan");
                if (!failures.isEmpty()) {
                    return answer(0, "资料校验未通过", "list", failures);
                }
                return answer(1, "资料提交成功", "merchantOrderId", newOrder(form, "accNbr", "linkMan").merchantOrderId);
            }
            case "livingDiscernApprove":
                return approve(form, "accNbr", "iccId");
            case "nonCardNumber":
                return approve(form, "accessNum", null);
            case "broadbandLivingApprove":
                return broadband(form);
            case "choiceBroadbandLiving": {
                Order order = orders.get(form.get("merchantOrderId"));
                String address = order == null ? null : order.addresses.get(form.get("webOrder"));
                if (address == null) {
                    return answer(0, "所选地址不属于该订单");
                }
                order.webOrder = form.get("webOrder");
                return answer(1, "地址已确认", "merchantOrderId", order.merchantOrderId);
            }
            case "uploadIdentityCard":
                return uploadIdentityCard(form);
            case "updateCardInfo": {
                Order order = orders.get(form.get("merchantOrderId"));
                String name = decrypt(form.get("name"));
                if (order == null) {
                    return answer(0, "订单不存在");
                }
                if (name == null || name.trim().isEmpty()) {
                    return answer(0, "请输入机主姓名");
                }
                order.name = name.trim();
                return answer(1, "姓名已更新", "merchantOrderId", order.merchantOrderId);
            }
            case "signature":
                return signature(form);
            case "livingDiscern": {
                Order order = orders.get(form.get("merchantOrderId"));
                if (order == null) {
                    return answer(0, "订单不存在");
                }
                if (!decodes(form.get("dataPackage"))) {
                    return answer(0, "人脸照片无法识别，请重新拍摄");
                }
                order.faceIn = true;
                return answer(1, "实人认证资料已提交，请等待审核结果", "merchantOrderId", order.merchantOrderId,
                        "linkNum", order.linkNum.isEmpty() ? "" : encrypt(order.linkNum));
            }
            case "querylivingDiscern":
                return query(form.get("accNbr"));
            case "saveHTSBLinkNum": {
                Order order = orders.get(form.get("merchantOrderId"));
                String linkNum = decrypt(form.get("linkNum"));
                if (order == null) {
                    return answer(0, "订单不存在");
                }
                if (!digits(linkNum, 11)) {
                    return answer(0, "联系号码须为11位数字");
                }
                order.linkNum = linkNum;
                return answer(1, "联系号码已保存，认证结果将以短信发送到该号码");
            }
            default:
                return null;
        }
    }

    private String upgrade(Map<String, String> form) {
        int sent;
        try {
            sent = Integer.parseInt(form.get("versionCode").trim());
        } catch (RuntimeException e) {
            return answer(0, "版本号不正确");
        }
        int newest = Integer.parseInt(settings.getProperty("upgrade.versionCode").trim());
        if (newest <= sent) {
            return answer(0, "当前已是最新版本");
        }
        Map<String, Object> upgrade = new LinkedHashMap<>();
        upgrade.put("versionCode", String.valueOf(newest));
        upgrade.put("upgradeContent", settings.getProperty("upgrade.content"));
        upgrade.put("downLoadUrl", rootUrl() + apkPath());
        upgrade.put("isEnForce", "1".equals(settings.getProperty("upgrade.forced", "0").trim()) ? "1" : "0");
        return answer(1, "发现新版本", "livingDiscernUpgrade", upgrade);
    }

    /** AuthAty and SecAuthAty: the form's checks, the first failure's message or a new order. */
    private String approve(Map<String, String> form, String numberKey, String iccKey) {
        List<Map<String, Object>> failures = check(form, numberKey, false, iccKey, "linkMan");
        if (!failures.isEmpty()) {
            return answer(0, (String) failures.get(0).get("message"));
        }
        return answer(1, "资料提交成功", "merchantOrderId", newOrder(form, numberKey, "linkMan").merchantOrderId);
    }

    private String broadband(Map<String, String> form) {
        List<Map<String, Object>> failures = check(form, "accessNum", true, null, "linkNum");
        if (!failures.isEmpty()) {
            return answer(0, (String) failures.get(0).get("message"));
        }
        Order order = newOrder(form, "accessNum", "linkNum");
        String addresses = settings.getProperty("broadband." + order.idNum);
        if (addresses == null) {
            return answer(1, "资料提交成功", "merchantOrderId", order.merchantOrderId);
        }
        List<Map<String, Object>> ftyList = new ArrayList<>();
        for (String address : addresses.split(";")) {
            String webOrder = "W" + stamp() + next();
            order.addresses.put(webOrder, address.trim());
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("address", address.trim());
            item.put("webOrder", webOrder);
            ftyList.add(item);
        }
        return answer(1, "资料提交成功", "merchantOrderId", order.merchantOrderId, "ftyList", ftyList);
    }

    private String uploadIdentityCard(Map<String, String> form) {
        Order order = orders.get(form.get("merchantOrderId"));
        if (order == null) {
            return answer(0, "订单不存在，请重新提交资料");
        }
        if (!decodes(form.get("positiveImg"))) {
            return answer(0, "身份证人像面照片无法识别，请重新拍摄");
        }
        if (!decodes(form.get("reverseImg"))) {
            return answer(0, "身份证国徽面照片无法识别，请重新拍摄");
        }
        order.cardsIn = true;
        return answer(1, "身份证照片上传成功", "name", encrypt(order.name), "identityNum", encrypt(order.idNum),
                "webOrder", order.webOrder);
    }

    private String signature(Map<String, String> form) {
        Order order = lastOrder(each -> each.webOrder.equals(form.get("webOrder")));
        if (order == null) {
            return answer(0, "订单不存在");
        }
        if (!decodes(form.get("img"))) {
            return answer(0, "签名图片无法识别，请重新签名");
        }
        if (!datagram(form.get("xmlFile"))) {
            return answer(0, "签名数据不正确，请重新签名");
        }
        order.signed = true;
        return answer(1, "签名已确认", "webOrder", order.webOrder);
    }

    private String query(String accNbr) {
        Order order = lastOrder(each -> accNbr != null && !accNbr.isEmpty() && accNbr.equals(each.accNbr));
        if (order == null) {
            return answer(0, "未查到该号码的实人认证记录");
        }
        if (!order.faceIn) {
            return answer(0, "该号码的实人认证尚未完成");
        }
        String state = "实人认证资料已提交：身份证照片" + (order.cardsIn ? "已收到" : "未收到") + "，电子签名"
                + (order.signed ? "已收到" : "未收到") + "，人脸照片已收到，"
                + (order.cardsIn && order.signed ? "正在审核" : "资料不全，请重新认证");
        return answer(1, state, "webOrder", order.webOrder);
    }

    /** The newest order that matches, or null. */
    private Order lastOrder(Predicate<Order> matches) {
        Order last = null;
        for (Order each : orders.values()) {
            if (matches.test(each)) {
                last = each;
            }
        }
        return last;
    }

    /**
     * The form checks in order: number (code 3), ICCID tail (4), ID number (5), name (6), contact (7).
     * A null iccKey skips the ICCID; an optional number or contact is checked only when sent.
     */
    private List<Map<String, Object>> check(Map<String, String> form, String numberKey, boolean numberOptional,
                                             String iccKey, String contactKey) {
        List<Map<String, Object>> failures = new ArrayList<>();
        if (!(numberOptional && !form.containsKey(numberKey)) && !digits(decrypt(form.get(numberKey)), 11)) {
            failures.add(failure(3, "请输入正确的11位入网号码"));
        }
        if (iccKey != null && !digits(decrypt(form.get(iccKey)), 6)) {
            failures.add(failure(4, "请输入ICCID后六位数字"));
        }
        if (!idNumber(decrypt(form.get("linkIdCardNum")))) {
            failures.add(failure(5, "身份证号码不正确"));
        }
        String name = decrypt(form.get("linkName"));
        if (name == null || name.trim().isEmpty()) {
            failures.add(failure(6, "请输入机主姓名"));
        }
        String contact = form.containsKey(contactKey) ? decrypt(form.get(contactKey)) : "";
        if (contact == null || !(contact.isEmpty() || digits(contact, 11))) {
            failures.add(failure(7, "联系号码须为11位数字"));
        }
        return failures;
    }

    private static Map<String, Object> failure(int code, String message) {
        Map<String, Object> failure = new LinkedHashMap<>();
        failure.put("code", code);
        failure.put("message", message);
        return failure;
    }

    private Order newOrder(Map<String, String> form, String numberKey, String contactKey) {
        Order order = new Order();
        order.merchantOrderId = "HTSB" + stamp() + next();
        order.webOrder = "W" + stamp() + next();
        order.accNbr = form.containsKey(numberKey) ? decrypt(form.get(numberKey)) : "";
        order.idNum = decrypt(form.get("linkIdCardNum")).toUpperCase();
        order.name = decrypt(form.get("linkName")).trim();
        order.linkNum = form.containsKey(contactKey) ? decrypt(form.get(contactKey)) : "";
        orders.put(order.merchantOrderId, order);
        return order;
    }

    private static String stamp() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    private String next() {
        return String.format("%04d", ++seq);
    }

    private static boolean digits(String s, int length) {
        return s != null && s.length() == length && s.chars().allMatch(Character::isDigit);
    }

    /** 18 characters: 17 digits and the ISO 7064 MOD 11-2 check character. */
    private static boolean idNumber(String s) {
        if (s == null || s.length() != 18 || !digits(s.substring(0, 17), 17)) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (s.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(s.charAt(17));
    }

    private static byte[] base64(String s) {
        try {
            return s == null || s.isEmpty() ? null : Base64.getMimeDecoder().decode(s);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static boolean decodes(String b64) {
        byte[] bytes = base64(b64);
        try {
            return bytes != null && ImageIO.read(new ByteArrayInputStream(bytes)) != null;
        } catch (IOException e) {
            return false;
        }
    }

    /** The signature library's upload datagram: XML whose root is BJCAROOT, holding the encrypted data. */
    private static boolean datagram(String b64) {
        byte[] bytes = base64(b64);
        if (bytes == null) {
            return false;
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(bytes));
            return "BJCAROOT".equals(doc.getDocumentElement().getTagName())
                    && doc.getElementsByTagName("EncData").getLength() == 1;
        } catch (Exception e) {
            return false;
        }
    }

    private Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(settings.getProperty("des.key").trim().getBytes(StandardCharsets.US_ASCII), "DESede"));
        return cipher;
    }

    /**
     * The plain text of a 3DES field, or null when it is missing or not this key's ciphertext; an
     * empty field stays empty, as the app's ThreeDESUtil sends an empty value (an empty contact).
     */
    private String decrypt(String b64) {
        if ("".equals(b64)) {
            return b64;
        }
        byte[] bytes = base64(b64);
        try {
            return bytes == null ? null : new String(cipher(Cipher.DECRYPT_MODE).doFinal(bytes), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private String encrypt(String plain) {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String apkPath() {
        return "/apk/seelive-" + settings.getProperty("upgrade.versionCode").trim() + ".apk";
    }

    /** A small package file for the download: a zip with a manifest and some filler, made once. */
    private synchronized byte[] apk() {
        if (apk == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                zip.write(("<manifest package=\"com.fennotec.seelive\" android:versionCode=\""
                        + settings.getProperty("upgrade.versionCode").trim() + "\"/>").getBytes(StandardCharsets.UTF_8));
                zip.putNextEntry(new ZipEntry("classes.dex"));
                byte[] filler = new byte[48 * 1024];
                new Random(7).nextBytes(filler);
                zip.write(filler);
                zip.closeEntry();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            apk = out.toByteArray();
        }
        return apk;
    }

    /** The ICCID sample picture: a SIM card holder with the last six digits of its ICCID marked, made once. */
    private synchronized byte[] sampleImage() {
        if (sampleImage == null) {
            BufferedImage img = new BufferedImage(670, 400, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 670, 400);
            g.setColor(new Color(0xE8EEF5));
            g.fillRoundRect(20, 20, 630, 360, 40, 40);
            g.setColor(new Color(0xC9A84C));
            g.fillRoundRect(60, 70, 120, 95, 16, 16);
            g.setColor(Color.DARK_GRAY);
            g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 34));
            g.drawString("ICCID", 60, 250);
            g.drawString("8986 0318 7012 34", 60, 310);
            g.setColor(Color.RED);
            g.drawString("567890", 430, 310);
            g.drawRect(420, 274, 145, 48);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "jpg", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            sampleImage = out.toByteArray();
        }
        return sampleImage;
    }

    /** {"result":{"code":N,"message":"..."}, then the fields given as name, value pairs. */
    private static String answer(int code, String message, Object... fields) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", code);
        result.put("message", message);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", result);
        for (int i = 0; i < fields.length; i += 2) {
            answer.put((String) fields[i], fields[i + 1]);
        }
        return GSON.toJson(answer);
    }
}
