/*
 * Replacement for the apps' server, which can't be had: a small HTTP server (the JDK's
 * com.sun.net.httpserver) on a loopback port that answers every endpoint ShipperApi calls, with
 * JSON shaped like the apps' beans (success and message beside the payload), from its own store
 * in memory. Fixed lists and the first users and offers come from its data file,
 * freight-server.json. Auth codes are printed to its log instead of being sent by SMS. It also
 * answers AMap's geocoding (/v3/geocode/geo) from the data file's table of places.
 *
 * Start: java -cp ... net.freight.server.FreightServer [port]   (0 or nothing: a free port)
 */
package net.freight.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class FreightServer {

    static final int PAGE_SIZE = 10;

    private final HttpServer http;
    private final JsonObject data;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, JsonObject> contacts = new LinkedHashMap<>();
    private final Map<String, JsonObject> bills = new LinkedHashMap<>();
    private final Map<String, String> authCodes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<JsonObject> words = new ArrayList<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private final Random random = new Random();

    public static void main(String[] args) throws IOException {
        FreightServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Freight server at " + server.url());
    }

    public static FreightServer start(int port) throws IOException {
        return new FreightServer(port);
    }

    private FreightServer(int port) throws IOException {
        try (InputStream in = FreightServer.class.getResourceAsStream("/freight-server.json")) {
            data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        String now = now();
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject().deepCopy();
            user.addProperty("regTime", now);
            users.put(user.get("id").getAsString(), user);
        }
        for (JsonElement e : data.getAsJsonArray("contacts")) {
            contacts.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject().deepCopy());
        }
        for (JsonElement e : data.getAsJsonArray("bills")) {
            JsonObject bill = e.getAsJsonObject().deepCopy();
            placeBill(bill);
            bill.addProperty("addTime", now);
            bill.addProperty("sendTimes", 1);
            bills.put(bill.get("id").getAsString(), bill);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::handle);
        http.start();
    }

    /** The server's root, e.g. http://127.0.0.1:PORT/ */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Everything the server has printed, auth codes among it. */
    public List<String> log() {
        return log;
    }

    /** The version record that VersionLoad answers. */
    public JsonObject version() {
        return data.getAsJsonObject("version");
    }

    private void print(String line) {
        log.add(line);
        System.out.println("[freight-server] " + line);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            parseQuery(ex.getRequestURI().getRawQuery(), params);
            if ("POST".equals(ex.getRequestMethod())) {
                parseBody(ex, params, files);
            }
            if (path.startsWith("/App/") && path.endsWith(".ashx")) {
                String name = path.substring(5, path.length() - 5);
                JsonObject answer;
                synchronized (this) {
                    answer = api(name, params, files);
                }
                if (answer == null) {
                    send(ex, 404, "text/plain", "no endpoint " + name);
                } else {
                    send(ex, 200, "application/json;charset=utf-8", answer.toString());
                }
            } else if (path.equals("/v3/geocode/geo")) {
                // A request with no address parameter passes null on, which gives count "0" and an
                // empty geocodes array with status "1", whereas AMap treats address as a required
                // parameter and reports its absence as an error.
                send(ex, 200, "application/json;charset=utf-8", geocode(params.get("address")).toString());
            } else if (path.equals("/UploadFile/About/About.html")) {
                send(ex, 200, "text/html;charset=utf-8", data.get("aboutPage").getAsString());
            } else if (path.startsWith("/UploadFile/SysMsg/")) {
                JsonObject msg = find(data.getAsJsonArray("sysMsgs"), "id", path.split("/")[3]);
                if (msg == null) {
                    send(ex, 404, "text/plain", "no message");
                } else {
                    send(ex, 200, "text/html;charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>"
                            + msg.get("title").getAsString() + "</title></head><body><h3>" + msg.get("title").getAsString()
                            + "</h3><p>" + msg.get("content").getAsString() + "</p></body></html>");
                }
            } else if (path.startsWith("/UploadFile/") && uploads.containsKey(path)) {
                send(ex, 200, "application/octet-stream", uploads.get(path));
            } else if (path.equals("/" + version().get("versionDriverName").getAsString())) {
                send(ex, 200, "application/vnd.android.package-archive", apk());
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            print("error: " + e);
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseQuery(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void parseBody(HttpExchange ex, Map<String, String> params, Map<String, byte[]> files) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                if (headerEnd < 0) {
                    continue;
                }
                String headers = part.substring(0, headerEnd);
                String content = part.substring(headerEnd + 4, part.length() - 2);
                String name = headerValue(headers, "name");
                String fileName = headerValue(headers, "filename");
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (fileName != null) {
                    files.put(name, bytes);
                } else if (name != null) {
                    params.put(name, new String(bytes, StandardCharsets.UTF_8));
                }
            }
        } else {
            parseQuery(new String(body, StandardCharsets.UTF_8), params);
        }
    }

    private static String headerValue(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = headers.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int start = i + key.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- endpoints

    private JsonObject api(String name, Map<String, String> p, Map<String, byte[]> files) throws Exception {
        switch (name) {
            case "UserLogin": {
                JsonObject user = userByLogin(p.get("loginCode"));
                if (user == null) return fail("账号不存在");
                if (!user.get("loginPwd").getAsString().equals(p.get("loginPwd"))) return fail("密码错误");
                user.addProperty("lastTime", now());
                return withUser(ok("登录成功"), user);
            }
            case "AuthCodeSend": {
                String phone = p.get("phone");
                if (phone == null || !phone.matches("1\\d{10}")) return fail("手机号格式不正确");
                String code = String.format("%06d", random.nextInt(1000000));
                authCodes.put(phone, code);
                print("SMS to " + phone + ": 验证码 " + code);
                return ok("验证码已发送");
            }
            case "UserRegister": {
                String phone = p.get("loginCode");
                if (!codeMatches(phone, p.get("authCode"))) return fail("验证码错误");
                if (userByLogin(phone) != null) return fail("该手机号已注册");
                JsonObject user = new JsonObject();
                user.addProperty("id", empty(p.get("id")) ? UUID.randomUUID().toString() : p.get("id"));
                user.addProperty("loginCode", phone);
                user.addProperty("loginPwd", p.get("loginPwd"));
                user.addProperty("type", Integer.parseInt(p.get("type")));
                user.addProperty("name", p.get("name"));
                user.addProperty("state", 0);
                user.addProperty("regTime", now());
                user.addProperty("address", "");
                user.addProperty("remark", "");
                user.addProperty("avatar", "");
                users.put(user.get("id").getAsString(), user);
                authCodes.remove(phone);
                return withUser(ok("注册成功"), user);
            }
            case "PwdFind": {
                JsonObject user = userByLogin(p.get("loginCode"));
                if (user == null) return fail("账号不存在");
                if (!codeMatches(p.get("loginCode"), p.get("authCode"))) return fail("验证码错误");
                user.addProperty("loginPwd", desDecrypt(p.get("loginPwd")));
                authCodes.remove(p.get("loginCode"));
                return ok("密码已重置");
            }
            case "UserLoad": {
                JsonObject user = users.get(p.get("id"));
                return user == null ? fail("用户不存在") : withUser(ok(""), user);
            }
            case "UserEdit": {
                JsonObject user = users.get(p.get("id"));
                if (user == null) return fail("用户不存在");
                if (p.containsKey("newLoginPwd")) {
                    if (!user.get("loginPwd").getAsString().equals(p.get("orgLoginPwd"))) return fail("原登录密码错误");
                    user.addProperty("loginPwd", p.get("newLoginPwd"));
                }
                for (String key : new String[]{"name", "address", "remark", "avatar", "imgName1", "imgName2", "imgName3", "licenceCode"}) {
                    if (p.containsKey(key)) user.addProperty(key, p.get(key));
                }
                if (!empty(p.get("state"))) user.addProperty("state", Integer.parseInt(p.get("state")));
                return ok("修改成功");
            }
            case "VersionLoad": {
                JsonObject answer = ok("");
                for (Map.Entry<String, JsonElement> e : version().entrySet()) answer.add(e.getKey(), e.getValue());
                return answer;
            }
            case "BillList":
                return list(ok(""), billList(p));
            case "BillEdit": {
                JsonObject bill = saveBill(p);
                JsonObject answer = ok("保存成功");
                answer.add("item", bill);
                return answer;
            }
            case "BillPublic": {
                JsonObject bill = bills.get(p.get("id"));
                if (bill == null) return fail("货源不存在");
                if (bill.get("state").getAsInt() == 0) {
                    JsonObject copy = bill.deepCopy();
                    copy.addProperty("id", UUID.randomUUID().toString());
                    copy.addProperty("sendTimes", 0);
                    bill = copy;
                    bills.put(copy.get("id").getAsString(), copy);
                }
                bill.addProperty("state", 1);
                bill.addProperty("addTime", now());
                bill.addProperty("sendTimes", bill.get("sendTimes").getAsInt() + 1);
                return ok("发布成功");
            }
            case "BillClose": {
                JsonObject bill = bills.get(p.get("id"));
                if (bill == null) return fail("货源不存在");
                bill.addProperty("state", 2);
                return ok("已关闭");
            }
            case "BillDelete":
                return bills.remove(p.get("id")) == null ? fail("货源不存在") : ok("已删除");
            case "BillContact": {
                JsonObject bill = bills.get(p.get("id"));
                if (bill == null) return fail("货源不存在");
                bill.addProperty("contactTimes", intOf(bill, "contactTimes") + 1);
                return ok("");
            }
            case "SysMsgList": {
                JsonArray msgs = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("sysMsgs")) {
                    JsonObject msg = e.getAsJsonObject().deepCopy();
                    msg.remove("content");
                    msgs.add(msg);
                }
                return list(ok(""), msgs);
            }
            case "ContactsList": {
                JsonArray list = new JsonArray();
                for (JsonObject c : contacts.values()) {
                    if (c.get("userId").getAsString().equals(p.get("userId"))) list.add(c);
                }
                return list(ok(""), list);
            }
            case "ContactsEdit": {
                if (users.get(p.get("userId")) == null) return fail("用户不存在");
                if (!codeMatches(p.get("phone"), p.get("authCode"))) return fail("验证码错误");
                if (!empty(p.get("phoneBack")) && !codeMatches(p.get("phoneBack"), p.get("authCodeBack"))) return fail("备用手机验证码错误");
                JsonObject contact = new JsonObject();
                for (String key : new String[]{"id", "userId", "contactor", "phone", "tel", "phoneBack"}) {
                    contact.addProperty(key, p.containsKey(key) ? p.get(key) : "");
                }
                int isDefault = "1".equals(p.get("isDefault")) ? 1 : 0;
                if (isDefault == 1) {
                    for (JsonObject c : contacts.values()) {
                        if (c.get("userId").getAsString().equals(p.get("userId"))) c.addProperty("isDefault", 0);
                    }
                }
                contact.addProperty("isDefault", isDefault);
                contacts.put(contact.get("id").getAsString(), contact);
                return ok("保存成功");
            }
            case "ContactsDelete": {
                JsonObject contact = contacts.get(p.get("id"));
                if (contact == null || !contact.get("userId").getAsString().equals(p.get("userId"))) return fail("联系人不存在");
                contacts.remove(p.get("id"));
                return ok("删除成功");
            }
            case "GoodsTypeList":
                return list(ok(""), data.getAsJsonArray("goodsTypes"));
            case "CarModelList":
                return list(ok(""), data.getAsJsonArray("carModels"));
            case "CarLenList":
                return list(ok(""), data.getAsJsonArray("carLengths"));
            case "InfoTypeList":
                return list(ok(""), data.getAsJsonArray("helpTypes"));
            case "InfoList": {
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("helpInfos")) {
                    if (e.getAsJsonObject().get("typeId").getAsString().equals(p.get("typeId"))) list.add(e);
                }
                return list(ok(""), list);
            }
            case "FileUpload": {
                String userId = p.get("userId");
                if (users.get(userId) == null) return fail("用户不存在");
                JsonArray names = new JsonArray();
                List<String> keys = new ArrayList<>(files.keySet());
                Collections.sort(keys);
                for (String key : keys) {
                    String fileName = UUID.randomUUID().toString().replace("-", "") + ".jpg";
                    uploads.put("/UploadFile/User/" + userId + "/" + fileName, files.get(key));
                    names.add(fileName);
                }
                return list(ok("上传成功"), names);
            }
            case "WordsEdit": {
                if (users.get(p.get("userId")) == null) return fail("用户不存在");
                if (empty(p.get("remark"))) return fail("留言不能为空");
                JsonObject word = new JsonObject();
                word.addProperty("id", p.get("id"));
                word.addProperty("userId", p.get("userId"));
                word.addProperty("remark", p.get("remark"));
                word.addProperty("addTime", now());
                words.removeIf(w -> w.get("id").getAsString().equals(p.get("id")));
                words.add(word);
                print("words from " + p.get("userId") + ": " + p.get("remark"));
                return ok("留言成功");
            }
            default:
                return null;
        }
    }

    private JsonArray billList(Map<String, String> p) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject bill : bills.values()) {
            if (!matches(bill, "state", p.get("state")) || !matches(bill, "ownerId", p.get("ownerId"))
                    || !matches(bill, "srcProvinceId", p.get("srcProvinceId")) || !matches(bill, "srcCityId", p.get("srcCityId"))
                    || !matches(bill, "srcDistrictId", p.get("srcDistrictId"))
                    || !matches(bill, "destProvinceId", p.get("destProvinceId1")) || !matches(bill, "destCityId", p.get("destCityId1"))
                    || !matches(bill, "destDistrictId", p.get("destDistrictId1"))) {
                continue;
            }
            String model = p.get("modelId");
            if (!empty(model) && !model.equals(str(bill, "modelId1")) && !model.equals(str(bill, "modelId2"))
                    && !model.equals(str(bill, "modelId3"))) {
                continue;
            }
            String len = p.get("minLen");
            if (!empty(len)) {
                double wanted = Double.parseDouble(len);
                double min = bill.get("minLen").getAsDouble();
                double max = Math.max(min, bill.get("maxLen").getAsDouble());
                if (wanted < min || wanted > max) continue;
            }
            found.add(bill);
        }
        Collections.sort(found, (a, b) -> b.get("addTime").getAsString().compareTo(a.get("addTime").getAsString()));
        int page = empty(p.get("page")) ? 1 : Integer.parseInt(p.get("page"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            list.add(billView(found.get(i)));
        }
        return list;
    }

    private JsonObject saveBill(Map<String, String> p) {
        JsonObject bill = bills.containsKey(p.get("id")) ? bills.get(p.get("id")) : new JsonObject();
        for (String key : new String[]{"id", "ownerId", "contactId", "goodsType", "remark", "modelId1", "modelId2", "modelId3",
                "srcProvinceId", "srcCityId", "srcDistrictId", "srcAddress", "srcAddress2",
                "destProvinceId", "destCityId", "destDistrictId", "destAddress", "destAddress2"}) {
            if (p.containsKey(key)) bill.addProperty(key, p.get(key));
        }
        for (String key : new String[]{"minWeight", "maxWeight", "minVolume", "maxVolume", "minLen", "maxLen", "amount",
                "srcLat", "srcLng", "destLat", "destLng"}) {
            if (p.containsKey(key)) bill.addProperty(key, empty(p.get(key)) ? 0 : Double.parseDouble(p.get(key)));
        }
        if (!bill.has("sendTimes")) bill.addProperty("sendTimes", 0);
        int state = empty(p.get("state")) ? 0 : Integer.parseInt(p.get("state"));
        bill.addProperty("state", state);
        bill.addProperty("addTime", now());
        if (state == 1) bill.addProperty("sendTimes", bill.get("sendTimes").getAsInt() + 1);
        bills.put(bill.get("id").getAsString(), bill);
        if (state == 1 && "1".equals(p.get("saveAs"))) {
            JsonObject often = bill.deepCopy();
            often.addProperty("id", UUID.randomUUID().toString());
            often.addProperty("state", 0);
            often.addProperty("sendTimes", 0);
            bills.put(often.get("id").getAsString(), often);
        }
        return billView(bill);
    }

    /** A bill as the apps read it: with its owner's and its contact's details and its age in minutes. */
    private JsonObject billView(JsonObject bill) {
        JsonObject view = bill.deepCopy();
        JsonObject owner = users.get(str(bill, "ownerId"));
        if (owner != null) {
            view.addProperty("ownerName", str(owner, "name"));
            view.addProperty("ownerAvatar", str(owner, "avatar"));
            view.addProperty("ownerAddress", str(owner, "address"));
        }
        JsonObject contact = contacts.get(str(bill, "contactId"));
        if (contact != null) {
            for (String key : new String[]{"contactor", "phone", "tel", "phoneBack"}) {
                view.addProperty(key, str(contact, key));
            }
        }
        for (int i = 1; i <= 3; i++) {
            JsonObject model = find(data.getAsJsonArray("carModels"), "id", str(bill, "modelId" + i));
            view.addProperty("modelTitle" + i, model == null ? "" : model.get("title").getAsString());
        }
        try {
            long added = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str(bill, "addTime")).getTime();
            view.addProperty("minutes", (System.currentTimeMillis() - added) / 60000);
        } catch (java.text.ParseException e) {
            view.addProperty("minutes", 0);
        }
        return view;
    }

    private void placeBill(JsonObject bill) {
        String[] src = location(str(bill, "srcAddress"));
        String[] dest = location(str(bill, "destAddress"));
        if (src != null) {
            bill.addProperty("srcLng", Double.parseDouble(src[0]));
            bill.addProperty("srcLat", Double.parseDouble(src[1]));
        }
        if (dest != null) {
            bill.addProperty("destLng", Double.parseDouble(dest[0]));
            bill.addProperty("destLat", Double.parseDouble(dest[1]));
        }
    }

    /** "lng,lat" of the most precise part of an address such as 广东省-深圳市-南山区 that the table knows. */
    private String[] location(String address) {
        if (address == null) {
            return null;
        }
        JsonObject places = data.getAsJsonObject("places");
        String[] parts = address.split("-");
        for (int i = parts.length - 1; i >= 0; i--) {
            if (places.has(parts[i])) {
                return places.get(parts[i]).getAsString().split(",");
            }
        }
        return null;
    }

    /**
     * Answers only from the data file's places table, taking the dash-separated parts of the
     * address from the last back to the first and using the first part the table knows; every
     * other query parameter is ignored, the key among them. AMap's own geocoding service requires
     * a valid key and answers a missing or wrong one with status "0", while here status is "1"
     * even when no key is sent.
     */
    private JsonObject geocode(String address) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "1");
        answer.addProperty("info", "OK");
        answer.addProperty("infocode", "10000");
        JsonArray geocodes = new JsonArray();
        String[] location = location(address);
        if (location != null) {
            JsonObject geo = new JsonObject();
            // Each geocode carries only formatted_address, which is the given address with its
            // dashes removed, and location; AMap's entries also give fields such as province,
            // city, district, adcode and level, so code that reads those gets nothing from this
            // stub.
            geo.addProperty("formatted_address", address.replace("-", ""));
            geo.addProperty("location", location[0] + "," + location[1]);
            geocodes.add(geo);
        }
        answer.addProperty("count", String.valueOf(geocodes.size()));
        answer.add("geocodes", geocodes);
        return answer;
    }

    private String desDecrypt(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        byte[] key = data.get("desKey").getAsString().getBytes(StandardCharsets.UTF_8);
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
        return new String(cipher.doFinal(java.util.Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    /** A small zip standing in for the APK of the version record. */
    private byte[] apk() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // The archive holds this one entry and nothing else, so it has no AndroidManifest.xml,
            // no compiled code and no signature, and Android's package installer would refuse it
            // even though it is served with the APK content type.
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(version().get("versionDriver").getAsString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    // ---------------------------------------------------------------- helpers

    private boolean codeMatches(String phone, String code) {
        return phone != null && code != null && code.equals(authCodes.get(phone));
    }

    private JsonObject userByLogin(String loginCode) {
        for (JsonObject user : users.values()) {
            if (user.get("loginCode").getAsString().equals(loginCode)) {
                return user;
            }
        }
        return null;
    }

    private static boolean matches(JsonObject bill, String key, String wanted) {
        return empty(wanted) || wanted.equals(str(bill, key));
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int intOf(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null ? 0 : e.getAsInt();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject withUser(JsonObject answer, JsonObject user) {
        answer.add("user", user);
        return answer;
    }

    private static JsonObject list(JsonObject answer, JsonArray list) {
        answer.add("list", list);
        return answer;
    }
}
