/*
 * Stand-in for the app's servers, which can't be reached here: the HTTP API at http://api.example/
 * (lib_common ApiService, module_main LaunchPageApi and the Retrofit interfaces of module_news,
 * module_recommend, module_pay, module_mine and module_forum), the match feeds on
 * www.sportsfeed.example (module_live MatchApi) and match-feed.example (NewsApi.getMatchList), the
 * APK host download.example, the image hosts, the H5 pages the WebViews open, and the live-chat
 * WebSocket server of module_live's ChatSocketManager (1001 login, 1002 send, 1003 push).
 *
 * The app's setting sends http://<host>/<path>?<query> to http://127.0.0.1:<port>/<host>/<path>?<query>,
 * so requests are routed on "<host>/<path>". Data lives in memory, seeded from the file named by the
 * system property stub.seed (default stubs/server/seed.json); "${stub}" in it becomes this server's
 * base URL. Answers are computed from that state and the request.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class StubServer {

    private static final String OK = "_0000";
    /** Insufficient balance (buyExplain.php) and "already registered" (phoneRegistered.php). */
    private static final String E_1001 = "1001";
    private static final String E_AUTH = "1002";
    private static final String E_NONE = "1003";
    private static final String E_PARAM = "1004";
    private static final String E_CODE = "1005";
    private static final String E_DONE = "1006";
    private static final String JSON = "application/json; charset=utf-8";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ChatServer chat;
    private final String base;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> prefixRoutes = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();

    private final JsonObject seed;
    private final List<JsonObject> users;
    private final List<JsonObject> newsItems;
    private final List<JsonObject> topicItems = new ArrayList<>();
    private final List<JsonObject> newsComments;
    private final List<JsonObject> messages;
    private final List<JsonObject> experts;
    private final List<JsonObject> recMatches;
    private final List<JsonObject> tips;
    private final List<JsonObject> forumModules;
    private final List<JsonObject> posts;
    private final List<JsonObject> forumComments;
    private final List<JsonObject> liveMatches;
    private final List<JsonObject> purchases = new ArrayList<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    /** Likes, follows, collections, browse history and read flags, each a set under one key. */
    private final Map<String, Set<String>> sets = new HashMap<>();
    private final Map<String, List<JsonObject>> trades = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Set<String> timeTokens = new HashSet<>();
    private final Map<String, Integer> searchCounts = new HashMap<>();
    private final Map<String, Blob> uploads = new HashMap<>();
    private long nextId = 100000;

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    static class Req {
        String host;
        String path;
        final Map<String, String> params = new HashMap<>();
        final List<Part> files = new ArrayList<>();

        String s(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(s(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    static class Part {
        String name;
        String fileName;
        String type;
        byte[] data;
    }

    static class Blob {
        final String type;
        final byte[] data;

        Blob(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    private StubServer(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        String path = System.getProperty("stub.seed", "stubs/server/seed.json");
        String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        seed = GSON.fromJson(text.replace("${stub}", base), JsonObject.class);
        users = objs(seed.get("users"));
        JsonObject news = seed.getAsJsonObject("news");
        newsItems = objs(news.get("items"));
        for (JsonObject topic : objs(news.get("topics"))) {
            topicItems.addAll(objs(topic.get("news")));
        }
        newsComments = objs(news.get("comments"));
        messages = objs(seed.get("messages"));
        JsonObject rec = seed.getAsJsonObject("recommend");
        experts = objs(rec.get("experts"));
        recMatches = objs(rec.get("matches"));
        tips = objs(rec.get("tips"));
        JsonObject forum = seed.getAsJsonObject("forum");
        forumModules = objs(forum.get("modules"));
        posts = objs(forum.get("posts"));
        forumComments = objs(forum.get("comments"));
        liveMatches = objs(seed.getAsJsonObject("live").get("matches"));
        routes();
        http.createContext("/", this::dispatch);
        http.start();
        chat = new ChatServer(port == 0 ? 0 : port + 1);
        chat.start();
        if (!chat.started.await(10, TimeUnit.SECONDS) || chat.getPort() == 0) {
            http.stop(0);
            throw new IOException("chat server did not start");
        }
    }

    /** Starts both servers on loopback; port 0 takes any free port (the chat server then too). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (Exception e) {
            throw new IllegalStateException("stub server: " + e, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public int chatPort() {
        return chat.getPort();
    }

    public void stop() {
        http.stop(0);
        try {
            chat.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The SMS code last issued to a phone, as the phone would show it; null if none is pending. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** A test's own top-up: credits coins to a user's balance and records it. */
    public synchronized void credit(String userId, int coins) {
        JsonObject u = user(userId);
        u.addProperty("balance", num(u, "balance") + coins);
        trade(userId, "+" + coins, "充值");
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("stub server http://127.0.0.1:" + server.port() + "/ chat ws://127.0.0.1:" + server.chatPort() + "/");
    }

    private void routes() {
        String a = "api.example/";
        // lib_common ApiService, module_main LaunchPageApi, the APK
        on(a + "getConfig.php", this::getConfig);
        on(a + "rab/app.json", this::appJson);
        on(a + "getNewVersion.php", this::getNewVersion);
        on(a + "getUserBalance.php", this::getUserBalance);
        on(a + "getLaunchPage.php", this::getLaunchPage);
        prefixRoutes.put("download.example/apk/", this::apk);
        // module_news NewsApi
        on(a + "getGXTJ.php", this::getNewsHome);
        on(a + "getNewsByCondition.php", this::getNewsByCondition);
        on(a + "getTopicList.php", this::getTopicList);
        on(a + "getNewsCommentInfo.php", this::getNewsCommentInfo);
        on(a + "isCollect.php", this::isCollect);
        on(a + "doCollect.php", this::doCollect);
        on(a + "giveNewsLike.php", this::giveNewsLike);
        on(a + "giveLike.php", this::giveLike);
        on(a + "queryStarDynComments.php", this::queryStarDynComments);
        on(a + "queryStarDynCommentsAll.php", this::queryStarDynCommentsAll);
        on(a + "comment.php", this::postNewsComment);
        on(a + "queryNewVersionDyn.php", this::queryNewVersionDyn);
        on(a + "queryMyBrowse.php", r -> myNews(r, "browse:"));
        on(a + "queryMyCollect.php", r -> myNews(r, "collect:"));
        on(a + "report.php", this::report);
        on("match-feed.example/getMatch.php", this::newsMatches);
        prefixRoutes.put("h5.example/article/", this::articlePage);
        // module_recommend RecommendApi
        on(a + "getLeagueList.php", this::getLeagueList);
        on(a + "hotAuthors.php", this::hotAuthors);
        on(a + "getHomePageJS.php", this::getHomePageJS);
        on(a + "getExplainListByCondition.php", this::getExplainListByCondition);
        on(a + "getMJJS.php", this::getMJJS);
        on(a + "myInterestLists.php", this::myInterestLists);
        on(a + "getMineMatch.php", this::getMineMatch);
        on(a + "searchFamous.php", this::searchFamous);
        on(a + "interestManage.php", this::interestManage);
        on(a + "getPageLists.php", this::getPageLists);
        on(a + "getFamousExplainBydbno.php", this::getFamousExplainBydbno);
        on(a + "collectItem.php", this::collectItem);
        on(a + "getProjByItmes.php", this::getProjByItmes);
        on(a + "readFamousRecord.php", this::readFamousRecord);
        on(a + "getFamousExplainList.php", this::getFamousExplainList);
        on(a + "buyExplain.php", this::buyExplain);
        on(a + "chargeRecord.php", this::chargeRecord);
        on("web.example/live/home2", this::liveScorePage);
        // module_pay PayApi
        prefixRoutes.put(a + "rab/payinfo/ways/", this::payWays);
        on(a + "phoneCharge.php", this::phoneCharge);
        on("pay.example/wap.php", this::wapPayPage);
        // module_mine AccountApi, MessageApi
        on(a + "phoneLogin.php", this::phoneLogin);
        on(a + "getCurrentTime.php", this::getCurrentTime);
        on(a + "phoneRegistered.php", this::phoneRegistered);
        on(a + "phoneRegisterYZM.php", r -> sendCode(r, r.s("phone"), false));
        on(a + "phoneFindBackPwdYZM.php", r -> sendCode(r, r.s("phone"), true));
        on(a + "oldPhoneYZM.php", r -> sendCode(r, r.s("phone"), true));
        on(a + "newPhoneYZM.php", r -> sendCode(r, r.s("newPhone"), false));
        on(a + "phoneRegisterByMobile.php", this::register);
        on(a + "phoneResetPwd.php", this::resetPassword);
        on(a + "v1/myInfo.php", this::myInfo);
        on(a + "modifyName.php", this::modifyName);
        on(a + "upload.php", this::uploadAvatar);
        on(a + "phoneModifyPwd.php", this::modifyPassword);
        on(a + "validateOldPhone.php", this::validateOldPhone);
        on(a + "changePhone.php", this::changePhone);
        on(a + "myMessage.php", this::myMessage);
        on(a + "modifyUserInfo.php", this::modifyUserInfo);
        on(a + "advise.php", this::advise);
        on("protocol.example/rab/H5/qiuzhi/registerProtocol.html",
                r -> html("用户协议", str(seed.getAsJsonObject("pages"), "protocol")));
        // module_forum ForumApi
        on(a + "bbsHomePage.php", this::bbsHomePage);
        on(a + "getModuleDetail.php", this::getModuleDetail);
        on(a + "getPostHalfDetail.php", this::getPostHalfDetail);
        on(a + "queryPostCommentsAll.php", this::queryPostCommentsAll);
        on(a + "getPostCommentSingleDetail.php", this::getPostCommentSingleDetail);
        on(a + "fileUpload.php", this::fileUpload);
        on(a + "postLike.php", this::postLike);
        on(a + "postCommentLike.php", this::postCommentLike);
        on(a + "myPost.php", this::myPost);
        on(a + "post.php", this::createPost);
        on(a + "getPostReply.php", this::getPostReply);
        on(a + "postComment.php", this::createForumComment);
        on(a + "getPostAllInfo.php", this::getPostAllInfo);
        on(a + "removePost.php", this::removePost);
        on(a + "removePostComment.php", this::removePostComment);
        on("bbs.example/postBody.php", this::postBodyPage);
        prefixRoutes.put("upload.example/", r -> uploads.get(r.host + "/" + r.path));
        // module_live MatchApi
        String live = "www.sportsfeed.example/";
        on(live + "getMatchArea.php", this::getMatchArea);
        on(live + "getMatch.php", this::getLiveMatches);
        on(live + "getMatchDetail.php", this::getMatchDetail);
        on(live + "getMatchChannel.php", this::getMatchChannel);
        on(live + "matchLike.php", this::matchLike);
    }

    private void on(String route, Handler handler) {
        routes.put(route, handler);
    }

    // ============================== HTTP plumbing ==============================

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            Req r = parse(ex);
            String route = r.host + "/" + r.path;
            Object out;
            synchronized (this) {
                Handler h = routes.get(route);
                for (Map.Entry<String, Handler> e : prefixRoutes.entrySet()) {
                    if (h == null && route.startsWith(e.getKey())) {
                        h = e.getValue();
                    }
                }
                if (h == null && route.matches("(?i).*\\.(png|jpe?g|gif|webp)$")) {
                    h = rr -> placeholderImage(route);
                }
                out = h == null ? null : h.handle(r);
            }
            if (out == null) {
                send(ex, 404, JSON, GSON.toJson(err("404", "no such path: " + route)).getBytes(StandardCharsets.UTF_8));
            } else if (out instanceof Blob) {
                send(ex, 200, ((Blob) out).type, ((Blob) out).data);
            } else {
                send(ex, 200, JSON, GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, JSON, GSON.toJson(err("500", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        int slash = path.indexOf('/');
        r.host = slash < 0 ? path : path.substring(0, slash);
        r.path = slash < 0 ? "" : path.substring(slash + 1);
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            parseMultipart(body, type.replaceFirst("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"), r);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.params);
        }
        return r;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, crlf2, start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            Part p = new Part();
            p.data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            for (String line : head.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    p.name = headerValue(line, "name");
                    p.fileName = headerValue(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    p.type = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            if (p.fileName != null || (p.type != null && !p.type.startsWith("text/"))) {
                r.files.add(p);
            } else if (p.name != null) {
                r.params.put(p.name, new String(p.data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerValue(String line, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(line);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ============================== shared helpers ==============================

    /** The app's ApiResponse: status ("_0000" is success), message, data. */
    private static JsonObject resp(String status, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        if (data != null) {
            o.add("data", GSON.toJsonTree(data));
        }
        return o;
    }

    private static JsonObject ok(Object data) {
        return resp(OK, "成功", data);
    }

    private static JsonObject err(String status, String message) {
        return resp(status, message, null);
    }

    /** One page (1-based) of a list; a page past the end is empty. */
    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = (Math.max(page, 1) - 1) * (size < 1 ? 20 : size);
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + (size < 1 ? 20 : size))));
    }

    private static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.add((String) keyValues[i], GSON.toJsonTree(keyValues[i + 1]));
        }
        return o;
    }

    private static JsonObject copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) {
            if (from.has(k)) {
                to.add(k, from.get(k).deepCopy());
            }
        }
        return to;
    }

    private static List<JsonObject> objs(JsonElement array) {
        List<JsonObject> list = new ArrayList<>();
        if (array != null && array.isJsonArray()) {
            for (JsonElement e : array.getAsJsonArray()) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int num(JsonObject o, String key) {
        try {
            return (int) Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Comparator<JsonObject> byText(String key) {
        return (x, y) -> str(x, key).compareTo(str(y, key));
    }

    private static Comparator<JsonObject> byNum(String key) {
        return (x, y) -> Double.compare(dbl(x, key), dbl(y, key));
    }

    private static double dbl(JsonObject o, String key) {
        try {
            return Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static <T> List<T> sorted(List<T> list, Comparator<T> order) {
        List<T> out = new ArrayList<>(list);
        out.sort(order);
        return out;
    }

    private static String now(String format) {
        return new SimpleDateFormat(format).format(new Date());
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private String id() {
        return String.valueOf(++nextId);
    }

    private Set<String> set(String key) {
        return sets.computeIfAbsent(key, k -> new LinkedHashSet<>());
    }

    private static String sha256(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private JsonObject user(String id) {
        for (JsonObject u : users) {
            if (str(u, "id").equals(id)) {
                return u;
            }
        }
        return null;
    }

    private JsonObject userByPhone(String phone) {
        for (JsonObject u : users) {
            if (!phone.isEmpty() && str(u, "phone").equals(phone)) {
                return u;
            }
        }
        return null;
    }

    /** The user named by phone (and userId, when sent) whose password matches; else null. */
    private JsonObject auth(Req r) throws Exception {
        JsonObject u = userByPhone(r.s("phone"));
        if (u == null || !sha256(r.s("password")).equals(str(u, "pwdHash"))) {
            return null;
        }
        return r.s("userId").isEmpty() || r.s("userId").equals(str(u, "id")) ? u : null;
    }

    private static JsonObject userInfo(JsonObject u) {
        JsonObject o = copy(u, new JsonObject(), "address", "area", "city", "id", "image", "name", "province", "sex");
        o.addProperty("phoneNum", str(u, "phone"));
        o.addProperty("pwd", "");
        return o;
    }

    private Blob html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
        return new Blob("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    /** A plain one-colour PNG for any image path that was not uploaded; the colour follows the path. */
    private static Blob placeholderImage(String route) throws IOException {
        // A real image host answers 404 for a file it does not hold. Here, any path ending in an
        // image extension that no route or prefix route claims gets this generated picture
        // instead.
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((route.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int x = 0; x < 96; x++) {
            for (int y = 0; y < 96; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Blob("image/png", out.toByteArray());
    }

    /** Stores an uploaded file and returns the URL it is served back from. */
    private String store(Part p) {
        String name = p.fileName != null ? p.fileName : p.name == null ? "" : p.name;
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')).toLowerCase()
                : p.type != null && p.type.contains("png") ? ".png" : ".jpg";
        String route = "upload.example/" + id() + ext;
        uploads.put(route, new Blob(p.type == null || p.type.contains("*") ? "image/" + (ext.equals(".png") ? "png" : "jpeg") : p.type, p.data));
        return base + "/" + route;
    }

    private void trade(String userId, String money, String desc) {
        trades.computeIfAbsent(userId, k -> new ArrayList<>())
                .add(obj("money", money, "createTime", now("yyyy-MM-dd HH:mm:ss"), "desc", desc));
    }

    // ============================== lib_common, module_main ==============================

    /** getConfig.php: the feature switches, the channel's overrides over the defaults. */
    private Object getConfig(Req r) {
        JsonObject config = seed.getAsJsonObject("config");
        JsonObject out = config.getAsJsonObject("default").deepCopy();
        JsonObject channel = config.getAsJsonObject("channels").getAsJsonObject(r.s("channel"));
        if (channel != null) {
            for (String k : channel.keySet()) {
                out.add(k, channel.get(k));
            }
        }
        return ok(out);
    }

    /** rab/app.json (not wrapped): search hint, and the hot word = the keyword searched most so far. */
    private Object appJson(Req r) {
        JsonObject out = seed.getAsJsonObject("appJson").deepCopy();
        String top = null;
        for (Map.Entry<String, Integer> e : searchCounts.entrySet()) {
            if (top == null || e.getValue() > searchCounts.get(top)) {
                top = e.getKey();
            }
        }
        if (top != null) {
            out.addProperty("searchHot", top);
        }
        return out;
    }

    /** getNewVersion.php: isNew "1" unless the seed's latest version is newer than the client's. */
    private Object getNewVersion(Req r) {
        JsonObject v = seed.getAsJsonObject("version");
        String client = r.s("version");
        boolean newest = compareVersions(client, str(v, "latest")) >= 0;
        JsonObject data = obj("isNew", newest ? "1" : "0", "version", str(v, "latest"),
                "url", "http://download.example/apk/" + str(v, "apk"),
                "forceUpdate", compareVersions(client, str(v, "minimum")) < 0 ? "1" : "0");
        return resp(OK, newest ? "已是最新版本" : str(v, "notes"), data);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? toInt(x[i]) : 0, i < y.length ? toInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** download.example/apk/<name>: the bytes of the version the seed names (a stand-in, not an APK). */
    private Object apk(Req r) {
        JsonObject v = seed.getAsJsonObject("version");
        if (!r.path.equals("apk/" + str(v, "apk"))) {
            return null;
        }
        byte[] data = new byte[num(v, "apkSize")];
        byte[] mark = ("stub apk " + str(v, "latest") + "\n").getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < data.length; i++) {
            data[i] = mark[i % mark.length];
        }
        return new Blob("application/vnd.android.package-archive", data);
    }

    /** getUserBalance.php: the posting user's coin balance; a wrong password is refused. */
    private Object getUserBalance(Req r) throws Exception {
        JsonObject u = auth(r);
        if (u == null) {
            return err(E_AUTH, "账号或密码错误，请重新登录");
        }
        return ok(obj("balance", String.valueOf(num(u, "balance"))));
    }

    /** getLaunchPage.php: the first enabled advert. */
    private Object getLaunchPage(Req r) {
        for (JsonObject p : objs(seed.get("launchPages"))) {
            if (p.get("enabled").getAsBoolean()) {
                return ok(p);
            }
        }
        return err(E_NONE, "暂无启动图");
    }

    // ============================== module_news ==============================

    private static String key(String commentType, String postId) {
        return (commentType.isEmpty() ? "1" : commentType) + ":" + postId;
    }

    /** A news item or a topic entry by id. */
    private JsonObject content(String id) {
        for (JsonObject n : newsItems) {
            if (str(n, "id").equals(id)) {
                return n;
            }
        }
        for (JsonObject n : topicItems) {
            if (str(n, "id").equals(id)) {
                return n;
            }
        }
        return null;
    }

    private JsonObject newsOut(JsonObject n) {
        JsonObject o = n.deepCopy();
        String k = key(str(n, "commentType"), str(n, "id"));
        o.addProperty("commentNum", String.valueOf(commentsOf(k).size()));
        o.addProperty("browseCount", String.valueOf(num(n, "browseCount") + set("browsedBy:" + k).size()));
        return o;
    }

    private List<JsonObject> newsList(String moduleId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : sorted(newsItems, byText("publishDate").reversed())) {
            if (moduleId.isEmpty() || str(n, "moduleId").equals(moduleId)) {
                out.add(newsOut(n));
            }
        }
        return out;
    }

    private List<JsonObject> commentsOf(String k) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : sorted(newsComments, byNum("id").reversed())) {
            if (key(str(c, "commentType"), str(c, "postId")).equals(k)) {
                out.add(c);
            }
        }
        return out;
    }

    private JsonObject newsComment(String id) {
        for (JsonObject c : newsComments) {
            if (str(c, "id").equals(id)) {
                return c;
            }
        }
        return null;
    }

    private JsonObject commentOut(JsonObject c, String uid) {
        JsonArray replies = new JsonArray();
        for (JsonObject x : objs(c.get("cmts"))) {
            JsonObject y = x.deepCopy();
            y.addProperty("userName", str(user(str(x, "userId")), "name"));
            replies.add(y);
        }
        JsonObject u = user(str(c, "userId"));
        Set<String> likers = set("newsCommentLike:" + str(c, "id"));
        JsonObject o = copy(c, new JsonObject(), "id", "commentType", "commentDate", "comment", "userId");
        o.addProperty("sum", String.valueOf(replies.size()));
        o.addProperty("userName", str(u, "name"));
        o.addProperty("userHead", str(u, "image"));
        o.addProperty("userLevel", "1");
        o.addProperty("like", String.valueOf(likers.size()));
        o.addProperty("liked", likers.contains(uid) ? "1" : "0");
        o.add("cmts", replies);
        return o;
    }

    private JsonObject unread(String uid) {
        int[] counts = new int[5];
        for (JsonObject m : messages) {
            if (forUser(m, uid) && !set("read:" + str(m, "id")).contains(uid) && num(m, "type") < 5) {
                counts[num(m, "type")]++;
            }
        }
        return obj("system", counts[2], "replyMe", counts[4], "bug", counts[3], "official", counts[1]);
    }

    private boolean forUser(JsonObject m, String uid) {
        String to = str(m, "userId");
        return user(uid) != null && (to.equals("*") || to.equals(uid));
    }

    /** getGXTJ.php: banners, entry tabs, plates, search texts, the user's unread counts. */
    private Object getNewsHome(Req r) {
        JsonObject news = seed.getAsJsonObject("news");
        JsonObject data = new JsonObject();
        data.add("adver", news.get("banners"));
        data.add("icons", news.get("icons"));
        data.add("tabs", news.get("plates"));
        data.add("search", news.get("search"));
        data.add("message", unread(r.s("userId")));
        List<JsonObject> plates = objs(news.get("plates"));
        data.add("homeNews", GSON.toJsonTree(page(newsList(plates.isEmpty() ? "" : str(plates.get(0), "moduleId")), 1, 3)));
        return ok(data);
    }

    /** getNewsByCondition.php: one plate's news, newest first, paged by page/pagesize. */
    private Object getNewsByCondition(Req r) {
        return ok(page(newsList(r.s("moduleId")), r.i("page", 1), r.i("pagesize", 20)));
    }

    private Object getTopicList(Req r) {
        return ok(seed.getAsJsonObject("news").get("topics"));
    }

    /** getNewsCommentInfo.php: likes, ad, related items, comments; records the user's browsing. */
    private Object getNewsCommentInfo(Req r) {
        String uid = r.s("userId");
        JsonObject item = content(r.s("postId"));
        if (item == null) {
            return err(E_NONE, "内容不存在");
        }
        String k = key(r.s("commentType"), r.s("postId"));
        if (user(uid) != null) {
            set("browse:" + uid).remove(k);
            set("browse:" + uid).add(k);
            set("browsedBy:" + k).add(uid);
        }
        Set<String> likers = set("newsLike:" + k);
        JsonArray articles = new JsonArray();
        for (JsonObject n : newsItems) {
            if (articles.size() < 3 && str(n, "moduleId").equals(str(item, "moduleId")) && n != item) {
                articles.add(obj("id", str(n, "id"), "name", str(n, "title"), "title", str(n, "title"),
                        "cpublishDate", str(n, "publishDate"), "image", str(n, "image").split(",")[0],
                        "url", str(n, "url"), "videoUrl", str(n, "videoUrl"), "type", str(n, "type"),
                        "commentType", str(n, "commentType")));
            }
        }
        JsonArray comments = new JsonArray();
        for (JsonObject c : commentsOf(k)) {
            comments.add(commentOut(c, uid));
        }
        JsonObject data = obj("likes", String.valueOf(num(item, "likes") + likers.size()),
                "liked", likers.contains(uid) ? "1" : "0", "ad", seed.getAsJsonObject("news").get("ad"),
                "articles", articles, "comments", comments);
        return ok(data);
    }

    private Object isCollect(Req r) {
        boolean collected = set("collect:" + r.s("userId")).contains(key(r.s("commentType"), r.s("postId")));
        return ok(obj("isCollect", collected ? "1" : "0"));
    }

    /** doCollect.php: collects, or uncollects an item already collected. */
    private Object doCollect(Req r) {
        if (user(r.s("userId")) == null) {
            return err(E_AUTH, "请先登录");
        }
        if (content(r.s("postId")) == null) {
            return err(E_NONE, "内容不存在");
        }
        Set<String> collected = set("collect:" + r.s("userId"));
        String k = key(r.s("commentType"), r.s("postId"));
        boolean wasCollected = collected.remove(k);
        if (!wasCollected) {
            collected.add(k);
        }
        return ok(obj("isCollect", wasCollected ? "0" : "1"));
    }

    /** giveNewsLike.php: status "1" likes the item, "0" takes the like back. */
    private Object giveNewsLike(Req r) {
        if (user(r.s("userId")) == null) {
            return err(E_AUTH, "请先登录");
        }
        if (content(r.s("postId")) == null) {
            return err(E_NONE, "内容不存在");
        }
        return like(set("newsLike:" + key(r.s("commentType"), r.s("postId"))), r.s("userId"), !"0".equals(r.s("status")));
    }

    /** giveLike.php: status 1 likes a comment, 0 takes the like back. */
    private Object giveLike(Req r) {
        if (user(r.s("userId")) == null) {
            return err(E_AUTH, "请先登录");
        }
        if (newsComment(r.s("cid")) == null) {
            return err(E_NONE, "评论不存在");
        }
        return like(set("newsCommentLike:" + r.s("cid")), r.s("userId"), !"0".equals(r.s("status")));
    }

    private static Object like(Set<String> likers, String uid, boolean like) {
        if (like && likers.contains(uid)) {
            return err(E_DONE, "已点赞");
        }
        if (like) {
            likers.add(uid);
        } else {
            likers.remove(uid);
        }
        return ok(obj("likes", likers.size()));
    }

    /** queryStarDynComments.php (a bare list): the one comment with all its replies. */
    private Object queryStarDynComments(Req r) {
        JsonArray out = new JsonArray();
        JsonObject c = newsComment(r.s("cid"));
        if (c != null) {
            out.add(commentOut(c, r.s("userId")));
        }
        return out;
    }

    private Object queryStarDynCommentsAll(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : commentsOf(key(r.s("commentType"), r.s("postId")))) {
            out.add(commentOut(c, r.s("userId")));
        }
        return ok(out);
    }

    /**
     * comment.php: type 0 comments on an item; 1 replies to the comment cid, 2 to its reply cid (under the same
     * comment); a reply notifies the one replied to.
     */
    private Object postNewsComment(Req r) {
        String uid = r.s("userId");
        if (user(uid) == null) {
            return err(E_AUTH, "请先登录");
        }
        String content = r.s("content").trim();
        if (content.isEmpty()) {
            return err(E_PARAM, "请输入评论内容！");
        }
        if (content(r.s("postId")) == null) {
            return err(E_NONE, "内容不存在");
        }
        String id = id();
        String date = now("MM-dd HH:mm");
        int type = r.i("type", 0);
        if (type == 0) {
            newsComments.add(obj("id", id, "postId", r.s("postId"), "commentType", r.s("commentType"), "userId", uid,
                    "comment", content, "commentDate", date, "cmts", new JsonArray()));
            return ok(obj("id", id));
        }
        JsonObject c = newsComment(r.s("cid"));
        for (JsonObject x : newsComments) {
            for (JsonObject y : objs(x.get("cmts"))) {
                if (c == null && type == 2 && str(y, "id").equals(r.s("cid"))) {
                    c = x;
                }
            }
        }
        if (c == null) {
            return err(E_NONE, "评论不存在");
        }
        String ruid = r.s("ruid").isEmpty() ? str(c, "userId") : r.s("ruid");
        String repliedText = str(c, "comment");
        for (JsonObject x : objs(c.get("cmts"))) {
            if (!ruid.equals(str(c, "userId")) && str(x, "userId").equals(ruid)) {
                repliedText = str(x, "comment");
            }
        }
        c.getAsJsonArray("cmts").add(obj("id", id, "userId", uid, "type", String.valueOf(type), "replyId", ruid,
                "replyName", r.s("rnickName").isEmpty() ? str(user(ruid), "name") : r.s("rnickName"),
                "comment", content, "commentDate", date));
        if (!ruid.equals(uid)) {
            messages.add(obj("id", id(), "userId", ruid, "type", 4, "fromUserId", uid, "did", str(c, "postId"),
                    "cid", str(c, "id"), "commentType", str(c, "commentType"), "commentDate", date,
                    "replyCmt", content, "cmt", repliedText));
        }
        return ok(obj("id", id));
    }

    private Object queryNewVersionDyn(Req r) {
        JsonObject item = content(r.s("postId"));
        return item == null ? err(E_NONE, "内容不存在") : ok(newsOut(item));
    }

    /** queryMyCollect.php / queryMyBrowse.php: newest first, type 1 news, 2 images, 3 videos, 4 others. */
    private Object myNews(Req r, String which) {
        if (user(r.s("userId")) == null) {
            return err(E_AUTH, "请先登录");
        }
        List<String> keys = new ArrayList<>(set(which + r.s("userId")));
        Collections.reverse(keys);
        int type = r.i("type", 0);
        List<JsonObject> out = new ArrayList<>();
        for (String k : keys) {
            JsonObject n = content(k.substring(k.indexOf(':') + 1));
            String t = str(n, "type");
            boolean other = !t.equals("1") && !t.equals("2") && !t.equals("3");
            if (n != null && (type < 1 || type > 4 || (type == 4 ? other : t.equals(String.valueOf(type))))) {
                out.add(newsOut(n));
            }
        }
        return ok(page(out, r.i("pageNo", 1), r.i("pageSize", 20)));
    }

    /** report.php: a reason and a text are required. */
    private Object report(Req r) {
        if (r.s("tag").trim().isEmpty()) {
            return err(E_PARAM, "请选择报错类型！");
        }
        if (r.s("comment").trim().isEmpty()) {
            return err(E_PARAM, "请输入您想投诉或建议的内容！");
        }
        reports.add(obj("id", id(), "type", r.s("type"), "targetId", r.s("targetId"), "tag", r.s("tag"),
                "comment", r.s("comment"), "time", now("yyyy-MM-dd HH:mm:ss")));
        return resp(OK, "反馈成功", null);
    }

    /** match-feed.example/getMatch.php: today's matches for the news strip. */
    private Object newsMatches(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : liveMatches) {
            if (num(m, "dayOffset") == 0) {
                JsonObject o = copy(m, new JsonObject(), "name", "info", "logo1", "logo2", "result", "player1", "player2");
                o.addProperty("id", num(m, "id"));
                o.addProperty("state", num(m, "state"));
                o.addProperty("matchDate", str(m, "time"));
                out.add(o);
            }
        }
        return ok(out);
    }

    /** h5.example/article/ID.html: the article page of a news item or topic entry (the app may add ?userId=). */
    private Object articlePage(Req r) {
        JsonObject n = content(r.path.replaceAll("^article/|\\.html$", ""));
        if (n == null) {
            return null;
        }
        StringBuilder body = new StringBuilder("<h2>" + esc(str(n, "title")) + "</h2><p>" + esc(str(n, "publishDate"))
                + "</p><p>" + esc(str(n, "content")) + "</p>");
        for (String img : str(n, "image").split(",")) {
            if (!img.isEmpty()) {
                body.append("<img style=\"width:100%\" src=\"").append(esc(img)).append("\">");
            }
        }
        body.append("<p><a href=\"javascript:AndroidJS.errorReport(location.href)\">我要报错</a></p>");
        return html(str(n, "title"), body.toString());
    }

    // ============================== module_recommend ==============================

    private JsonObject expert(String idOrName) {
        for (JsonObject e : experts) {
            if (str(e, "authorid").equals(idOrName) || (!idOrName.isEmpty() && str(e, "authName").equals(idOrName))) {
                return e;
            }
        }
        return null;
    }

    private JsonObject tip(String id) {
        for (JsonObject t : tips) {
            if (str(t, "projid").equals(id) || str(t, "dbno").equals(id)) {
                return t;
            }
        }
        return null;
    }

    private JsonObject recMatch(String itemid) {
        for (JsonObject m : recMatches) {
            if (str(m, "itemid").equals(itemid)) {
                return m;
            }
        }
        return null;
    }

    private int followers(String authorId) {
        int n = 0;
        for (JsonObject u : users) {
            n += set("follow:" + str(u, "id")).contains(authorId) ? 1 : 0;
        }
        return n;
    }

    /** One expert for every expert bean: fans = "1" when the user follows, fansum = followers. */
    private JsonObject expertOut(JsonObject e, String uid) {
        JsonObject o = e.deepCopy();
        String id = str(e, "authorid");
        boolean follows = set("follow:" + uid).contains(id);
        int onSale = 0;
        for (JsonObject t : tips) {
            onSale += str(t, "authorid").equals(id) && str(t, "timeType").equals("1") ? 1 : 0;
        }
        o.addProperty("cauthorid", id);
        o.addProperty("fans", follows ? "1" : "0");
        o.addProperty("isFocus", follows ? "1" : "0");
        o.addProperty("fansum", num(e, "fansBase") + followers(id));
        o.addProperty("explans", onSale);
        o.addProperty("explains", String.valueOf(onSale));
        o.addProperty("isTab", "0");
        return o;
    }

    private boolean bought(String uid, String projid) {
        for (JsonObject p : purchases) {
            if (str(p, "userId").equals(uid) && str(p, "projid").equals(projid)) {
                return true;
            }
        }
        return false;
    }

    /** A tip's text and picks show only when it is free or the user bought it. */
    private boolean canSee(JsonObject t, String uid) {
        return "0".equals(str(t, "salepeice")) || bought(uid, str(t, "projid"));
    }

    private JsonArray tipMatches(JsonObject t, boolean see) {
        JsonArray out = new JsonArray();
        for (JsonObject m : objs(t.get("matches"))) {
            JsonObject rm = recMatch(str(m, "matchId"));
            out.add(obj("leagueName", str(rm, "matchname"), "homeTeamIcon", str(rm, "homeTeamIcon"),
                    "matchId", str(m, "matchId"), "guestTeamIcon", str(rm, "guestTeamIcon"), "matchNo", str(rm, "matchNo"),
                    "matchTime", str(rm, "matchtime"), "homeTeam", str(rm, "mname"), "guestTeam", str(rm, "sname"),
                    "items", see ? str(m, "items") : "", "raceNo", str(rm, "raceNo")));
        }
        return out;
    }

    /** A tip as the lists show it (CommentateInfo, and CaseInfo's fields). */
    private JsonObject tipOut(JsonObject t, String uid) {
        boolean see = canSee(t, uid);
        JsonObject o = copy(t, new JsonObject(), "publishDate", "endtime", "begintime", "projid", "salepeice", "timeType",
                "lotterytype", "dh", "title", "plantitle", "won", "plansummary", "issueno", "dbno", "releaseTime");
        copy(expert(str(t, "authorid")), o, "authName", "lznum", "authheadImlUrl", "authTag", "authsummary", "allnum",
                "jtype", "authdescription", "authorid", "hitnum");
        o.addProperty("profit", str(t, "profit"));
        o.addProperty("cprojid", str(t, "projid"));
        o.addProperty("isSee", see ? "1" : "0");
        o.add("matches", tipMatches(t, see));
        return o;
    }

    private List<JsonObject> tipsOut(List<JsonObject> list, String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : list) {
            out.add(tipOut(t, uid));
        }
        return out;
    }

    /** A competition (CompetitionInfo / HomeMatchInfo) with its tip count and the tipsters' heads. */
    private JsonObject matchOut(JsonObject m) {
        JsonObject o = m.deepCopy();
        List<String> heads = new ArrayList<>();
        for (JsonObject t : tips) {
            for (JsonObject tm : objs(t.get("matches"))) {
                if (str(tm, "matchId").equals(str(m, "itemid"))) {
                    heads.add(str(expert(str(t, "authorid")), "authheadImlUrl"));
                }
            }
        }
        o.addProperty("explans", String.valueOf(heads.size()));
        o.addProperty("headImages", String.join(",", heads));
        o.addProperty("formatTime", str(m, "shortTime"));
        return o;
    }

    private List<JsonObject> tipsOnMatch(String itemid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : sorted(tips, byNum("dh").reversed())) {
            for (JsonObject tm : objs(t.get("matches"))) {
                if (str(tm, "matchId").equals(itemid) && !out.contains(t)) {
                    out.add(t);
                }
            }
        }
        return out;
    }

    private List<JsonObject> hotExperts(String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : experts) {
            if (e.has("hot") && e.get("hot").getAsBoolean()) {
                out.add(expertOut(e, uid));
            }
        }
        return sorted(out, byNum("fansum").reversed());
    }

    private Object getLeagueList(Req r) {
        return ok(seed.getAsJsonObject("recommend").get("leagues"));
    }

    /** hotAuthors.php: hot experts' names, a few per page ("换一换"); past the end the page is empty. */
    private Object hotAuthors(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : page(hotExperts(r.s("userId")), r.i("page", 1), num(seed.getAsJsonObject("recommend"), "hotPageSize"))) {
            out.add(obj("name", str(e, "authName")));
        }
        return ok(out);
    }

    /** getHomePageJS.php: tips by popularity; playtype 1 football, 2 basketball; name narrows to an expert. */
    private Object getHomePageJS(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : sorted(tips, byNum("dh").reversed())) {
            if ((r.i("playtype", 0) < 1 || num(t, "playtype") == r.i("playtype", 0))
                    && str(expert(str(t, "authorid")), "authName").contains(r.s("name"))) {
                out.add(t);
            }
        }
        return ok(tipsOut(page(out, r.i("page", 1), r.i("pagesize", 20)), ""));
    }

    /**
     * getExplainListByCondition.php: tips of one sport (playtype), narrowed by price (priceType "1" paid,
     * "0" free), league (matchType) and play (wf), in the order asked (profit, highPrice, lowPrice, dh,
     * else newest first).
     */
    private Object getExplainListByCondition(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : tips) {
            boolean league = r.s("matchType").isEmpty();
            for (JsonObject m : objs(t.get("matches"))) {
                league |= str(recMatch(str(m, "matchId")), "matchname").equals(r.s("matchType"));
            }
            boolean price = r.s("priceType").isEmpty() || (r.s("priceType").equals("0") == str(t, "salepeice").equals("0"));
            if ((r.i("playtype", 0) < 1 || num(t, "playtype") == r.i("playtype", 0)) && league && price
                    && (r.s("wf").isEmpty() || str(t, "wf").equals(r.s("wf")))) {
                out.add(t);
            }
        }
        String order = r.s("order");
        Comparator<JsonObject> c = order.equals("profit") ? byNum("profit").reversed()
                : order.equals("highPrice") ? byNum("salepeice").reversed()
                : order.equals("lowPrice") ? byNum("salepeice")
                : order.equals("dh") ? byNum("dh").reversed() : byText("publishDate").reversed();
        return ok(tipsOut(page(sorted(out, c), r.i("page", 1), r.i("pagesize", 20)), ""));
    }

    /** getMJJS.php: the expert-tips home: banners, tabs, matches, hot experts, hot tips, ad. */
    private Object getMJJS(Req r) {
        JsonObject home = seed.getAsJsonObject("recommend").getAsJsonObject("home");
        List<JsonObject> matches = new ArrayList<>();
        for (JsonObject m : recMatches) {
            if (str(m, "isShow").equals("1")) {
                matches.add(matchOut(m));
            }
        }
        JsonObject data = copy(home, new JsonObject(), "adver", "icons", "ad");
        data.add("matchList", GSON.toJsonTree(matches));
        data.add("famousTj", GSON.toJsonTree(hotExperts("")));
        data.add("hotjs", GSON.toJsonTree(tipsOut(page(sorted(tips, byNum("dh").reversed()), 1, 4), "")));
        data.add("message", unread(""));
        return ok(data);
    }

    /** myInterestLists.php: the experts the user follows, in follow order. */
    private Object myInterestLists(Req r) {
        String uid = r.s("userId");
        if (user(uid) == null) {
            return err(E_AUTH, "请先登录");
        }
        List<JsonObject> out = new ArrayList<>();
        for (String id : set("follow:" + uid)) {
            out.add(expertOut(expert(id), uid));
        }
        return ok(page(out, r.i("page", 1), r.i("pagesize", 20)));
    }

    /** getMineMatch.php: the competitions the user collected, of one playtype (70 football, 71 basketball). */
    private Object getMineMatch(Req r) {
        String uid = r.s("userId");
        if (user(uid) == null) {
            return err(E_AUTH, "请先登录");
        }
        List<JsonObject> out = new ArrayList<>();
        for (String id : set("matchCollect:" + uid)) {
            JsonObject m = recMatch(id);
            if (str(m, "playType").equals(r.s("playtype"))) {
                out.add(matchOut(m));
            }
        }
        return ok(page(out, r.i("page", 1), r.i("pagesize", 20)));
    }

    /** searchFamous.php: experts and tips whose names hold the keyword, plus the hot experts. */
    private Object searchFamous(Req r) {
        String kw = r.s("name").trim();
        String uid = r.s("userId");
        List<JsonObject> auths = new ArrayList<>();
        List<JsonObject> found = new ArrayList<>();
        if (!kw.isEmpty()) {
            searchCounts.put(kw, searchCounts.containsKey(kw) ? searchCounts.get(kw) + 1 : 1);
            for (JsonObject e : experts) {
                if (str(e, "authName").contains(kw)) {
                    auths.add(expertOut(e, uid));
                }
            }
            for (JsonObject t : tips) {
                if (str(t, "title").contains(kw) || str(t, "plantitle").contains(kw)) {
                    found.add(obj("title", str(t, "title"), "projid", str(t, "projid")));
                }
            }
        }
        return ok(obj("hotjs", hotExperts(uid), "auths", auths, "tjs", found));
    }

    /** interestManage.php: type 1 follows the expert, 0 unfollows. */
    private Object interestManage(Req r) {
        String uid = r.s("userId");
        if (user(uid) == null) {
            return err(E_AUTH, "请先登录");
        }
        JsonObject e = expert(r.s("author"));
        if (e == null) {
            return err(E_NONE, "专家不存在");
        }
        if (r.i("type", 1) == 1) {
            set("follow:" + uid).add(str(e, "authorid"));
        } else {
            set("follow:" + uid).remove(str(e, "authorid"));
        }
        return ok(obj("fansum", num(e, "fansBase") + followers(str(e, "authorid"))));
    }

    /**
     * getPageLists.php: fid "all" (by followers), "authhitLists" (by hit rate), "authlzLists" (by streak)
     * rank experts; "jczqProjs" / "jclqProjs" list football / basketball competitions by time.
     */
    private Object getPageLists(Req r) {
        String fid = r.s("fid");
        List<JsonObject> out = new ArrayList<>();
        if (fid.equals("jczqProjs") || fid.equals("jclqProjs")) {
            for (JsonObject m : sorted(recMatches, byText("matchtime"))) {
                if (str(m, "playType").equals(fid.equals("jczqProjs") ? "70" : "71")) {
                    out.add(matchOut(m));
                }
            }
        } else if (fid.equals("all") || fid.equals("authhitLists") || fid.equals("authlzLists")) {
            for (JsonObject e : experts) {
                JsonObject o = expertOut(e, r.s("userId"));
                o.addProperty("rate", dbl(e, "hitnum") / Math.max(1, dbl(e, "allnum")));
                out.add(o);
            }
            out = sorted(out, (fid.equals("all") ? byNum("fansum") : fid.equals("authlzLists") ? byNum("lznum") : byNum("rate")).reversed());
        } else {
            return err(E_PARAM, "未知的列表");
        }
        return ok(page(out, r.i("page", 1), r.i("pagesize", 20)));
    }

    /** getFamousExplainBydbno.php: a tip's detail; text and picks only when the user may see them. */
    private Object getFamousExplainBydbno(Req r) {
        JsonObject t = tip(r.s("planNo"));
        if (t == null) {
            return err(E_NONE, "方案不存在");
        }
        String uid = r.s("userId");
        boolean see = canSee(t, uid);
        JsonObject o = tipOut(t, uid);
        JsonArray forecast = new JsonArray();
        for (JsonObject m : objs(t.get("matches"))) {
            JsonObject rm = recMatch(str(m, "matchId"));
            JsonArray playTypes = m.getAsJsonArray("playTypes").deepCopy();
            for (JsonObject p : objs(playTypes)) {
                for (JsonObject item : objs(p.get("items"))) {
                    item.addProperty("recommend", see && item.get("recommend").getAsBoolean());
                }
            }
            forecast.add(obj("leagueName", str(rm, "matchname"), "items", see ? str(m, "items") : "", "playTypes", playTypes,
                    "homeTeamIcon", str(rm, "homeTeamIcon"), "guestTeamIcon", str(rm, "guestTeamIcon"),
                    "matchTime", str(rm, "matchtime"), "raceNo", str(rm, "raceNo"), "homeTeam", str(rm, "mname"),
                    "guestTeam", str(rm, "sname")));
        }
        JsonObject e = expertOut(expert(str(t, "authorid")), uid);
        o.add("planforecastitems", forecast);
        o.addProperty("plandescription", see ? str(t, "plandescription") : "");
        o.addProperty("currTime", now("yyyy-MM-dd HH:mm:ss"));
        o.addProperty("fans", str(e, "fans"));
        o.addProperty("fansum", str(e, "fansum"));
        return ok(o);
    }

    /** collectItem.php: type 1 collects the competition (term), 0 uncollects. */
    private Object collectItem(Req r) {
        String uid = r.s("userId");
        if (user(uid) == null) {
            return err(E_AUTH, "请先登录");
        }
        if (recMatch(r.s("term")) == null) {
            return err(E_NONE, "赛事不存在");
        }
        if (r.i("type", 1) == 1) {
            set("matchCollect:" + uid).add(r.s("term"));
        } else {
            set("matchCollect:" + uid).remove(r.s("term"));
        }
        return ok(obj("isCollect", String.valueOf(r.i("type", 1))));
    }

    /** getProjByItmes.php: one competition, whether the user collected it, and its tips (itmes). */
    private Object getProjByItmes(Req r) {
        JsonObject m = recMatch(r.s("term"));
        if (m == null) {
            return err(E_NONE, "赛事不存在");
        }
        JsonObject o = matchOut(m);
        o.addProperty("isCollect", set("matchCollect:" + r.s("userId")).contains(r.s("term")) ? "1" : "0");
        o.add("itmes", GSON.toJsonTree(tipsOut(page(tipsOnMatch(r.s("term")), r.i("page", 1), r.i("pagesize", 20)), r.s("userId"))));
        return ok(o);
    }

    /** The user's bought tips, newest first, as CaseInfo (with ordertime). */
    private List<JsonObject> cases(String uid, int sport, int timeType) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = purchases.size() - 1; i >= 0; i--) {
            JsonObject p = purchases.get(i);
            JsonObject t = tip(str(p, "projid"));
            if (str(p, "userId").equals(uid) && (sport < 1 || num(t, "playtype") == sport)
                    && (timeType < 1 || num(t, "timeType") == timeType)) {
                JsonObject o = tipOut(t, uid);
                o.addProperty("ordertime", str(p, "ordertime"));
                o.addProperty("beguntime", str(t, "begintime"));
                out.add(o);
            }
        }
        return out;
    }

    /** readFamousRecord.php: the user's bought tips; playtype 70 football, 71 basketball; type 1-3 by state. */
    private Object readFamousRecord(Req r) throws Exception {
        JsonObject u = auth(r);
        if (u == null) {
            return err(E_AUTH, "账号或密码错误，请重新登录");
        }
        int sport = r.i("playtype", 0) == 70 ? 1 : r.i("playtype", 0) == 71 ? 2 : 0;
        return ok(page(cases(str(u, "id"), sport, r.i("type", 0)), r.i("page", 1), r.i("pagesize", 20)));
    }

    /** getFamousExplainList.php: an expert's detail with stats and tips of one state (type 1-3). */
    private Object getFamousExplainList(Req r) {
        JsonObject e = expert(r.s("author").isEmpty() ? r.s("authorName") : r.s("author"));
        if (e == null) {
            return err(E_NONE, "专家不存在");
        }
        int type = r.i("type", 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : sorted(tips, byText("publishDate").reversed())) {
            if (str(t, "authorid").equals(str(e, "authorid")) && (type < 1 || type > 3 || num(t, "timeType") == type)) {
                list.add(t);
            }
        }
        JsonObject o = expertOut(e, r.s("userId"));
        o.add("explanlists", GSON.toJsonTree(tipsOut(page(list, r.i("page", 1), r.i("pagesize", 20)), r.s("userId"))));
        return ok(o);
    }

    /**
     * buyExplain.php: deducts the price from the posting user's balance and unlocks the tip; "1001" when
     * the balance is short; refused once the match has started.
     */
    private Object buyExplain(Req r) throws Exception {
        JsonObject u = auth(r);
        if (u == null) {
            return err(E_AUTH, "账号或密码错误，请重新登录");
        }
        JsonObject t = tip(r.s("planNo"));
        if (t == null) {
            return err(E_NONE, "方案不存在");
        }
        String uid = str(u, "id");
        if (canSee(t, uid)) {
            return resp(OK, "已购买", null);
        }
        if (!str(t, "timeType").equals("1")) {
            return err(E_PARAM, "比赛已开始，无法购买");
        }
        int price = num(t, "salepeice");
        if (num(u, "balance") < price) {
            return err(E_1001, "余额不足，请充值");
        }
        u.addProperty("balance", num(u, "balance") - price);
        purchases.add(obj("userId", uid, "projid", str(t, "projid"), "ordertime", now("yyyy-MM-dd HH:mm")));
        trade(uid, "-" + price, "购买方案：" + str(t, "plantitle"));
        return resp(OK, "购买成功", null);
    }

    /** chargeRecord.php: the user's coin movements and recharge orders, newest first. */
    private Object chargeRecord(Req r) {
        if (user(r.s("userId")) == null) {
            return err(E_AUTH, "请先登录");
        }
        List<JsonObject> out = new ArrayList<>(trades.containsKey(r.s("userId")) ? trades.get(r.s("userId")) : new ArrayList<JsonObject>());
        Collections.reverse(out);
        return ok(page(out, r.i("page", 1), r.i("pagesize", 20)));
    }

    /** web.example/live/home2: the match tab's live-score page, from today's matches. */
    private Object liveScorePage(Req r) {
        StringBuilder rows = new StringBuilder("<h3>今日比分</h3><table>");
        for (JsonObject m : sorted(liveMatches, byText("time"))) {
            if (num(m, "dayOffset") == 0) {
                String state = num(m, "state") == 0 ? "未开始" : num(m, "state") == 1 ? "进行中" : "已结束";
                rows.append("<tr><td>").append(esc(str(m, "time"))).append("</td><td>").append(esc(str(m, "name")))
                        .append("</td><td>").append(esc(str(m, "player1"))).append(" ").append(esc(str(m, "result")))
                        .append(" ").append(esc(str(m, "player2"))).append("</td><td>").append(state).append("</td></tr>");
            }
        }
        return html("比分直播", rows.append("</table>").toString());
    }

    // ============================== module_pay ==============================

    private JsonObject payList(String channel) {
        JsonObject channels = seed.getAsJsonObject("pay").getAsJsonObject("channels");
        return channels.has(channel) ? channels.getAsJsonObject(channel) : channels.getAsJsonObject("default");
    }

    /** rab/payinfo/ways/{channel}.json (not wrapped): the channel's amounts ("yuan_coins") and pay ways. */
    private Object payWays(Req r) {
        if (!r.path.endsWith(".json")) {
            return null;
        }
        return payList(r.path.substring("rab/payinfo/ways/".length(), r.path.length() - 5));
    }

    /** phoneCharge.php: records an unpaid order for the user (no coins yet) and the way's pay data. */
    private Object phoneCharge(Req r) throws Exception {
        JsonObject u = auth(r);
        if (u == null) {
            return err(E_AUTH, "账号或密码错误，请重新登录");
        }
        JsonObject list = payList(r.s("channel"));
        JsonObject way = null;
        for (JsonObject w : objs(list.get("ways"))) {
            if (str(w, "way").equals(r.s("payWay"))) {
                way = w;
            }
        }
        String coins = null;
        for (JsonElement q : list.getAsJsonArray("quota")) {
            if (q.getAsString().startsWith(r.s("money") + "_")) {
                coins = q.getAsString().substring(r.s("money").length() + 1);
            }
        }
        if (way == null) {
            return err(E_PARAM, "充值方式不存在!");
        }
        if (coins == null) {
            return err(E_PARAM, "请选择充值金额");
        }
        // Nothing here ever marks an order paid or adds its coins, unlike a real pay backend,
        // which credits the user once the payment is confirmed. A balance grows only through
        // credit or shrinks through buyExplain.
        String number = now("yyyyMMddHHmmss") + id();
        orders.add(obj("ordernumber", number, "userId", str(u, "id"), "money", r.s("money"), "coins", coins,
                "payWay", r.s("payWay"), "state", "unpaid"));
        trade(str(u, "id"), "+" + coins, str(way, "title") + "充值" + r.s("money") + "元（未支付）");
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String appid = str(seed.getAsJsonObject("pay"), "wxAppId");
        // These pay fields are made up locally. A real backend gets prepayid from the payment
        // provider and signs the fields with its merchant key, so a payment SDK would not accept
        // this prepayid or sign.
        JsonObject wx = obj("appid", appid, "partnerid", "1900000109", "prepayid", "wx" + number, "package", "Sign=WXPay",
                "noncestr", nonce, "timestamp", time);
        wx.addProperty("sign", sha256(appid + number + nonce + time).substring(0, 32).toUpperCase());
        return ok(obj("ordernumber", number,
                "prepay_url", "1".equals(str(way, "wap")) ? base + "/pay.example/wap.php?ordernumber=" + number : "",
                "payInfo", "out_trade_no=" + number + "&total_amount=" + r.s("money") + "&subject=" + r.s("desc"),
                "payInfos", wx));
    }

    /** pay.example/wap.php: the browser pay page of an order; payment is not available here, so it stays unpaid. */
    private Object wapPayPage(Req r) {
        for (JsonObject o : orders) {
            if (str(o, "ordernumber").equals(r.s("ordernumber"))) {
                return html("支付", "<p>订单号：" + esc(str(o, "ordernumber")) + "</p><p>金额：" + esc(str(o, "money"))
                        + " 元（" + esc(str(o, "coins")) + " 球知币）</p><p>状态：未支付</p>");
            }
        }
        return null;
    }

    // ============================== module_mine ==============================

    /** phoneLogin.php: the user when the phone is registered and the password matches. */
    private Object phoneLogin(Req r) throws Exception {
        JsonObject u = userByPhone(r.s("phone"));
        if (u == null) {
            return err(E_NONE, "该手机号未注册");
        }
        if (!sha256(r.s("password")).equals(str(u, "pwdHash"))) {
            return err(E_AUTH, "密码错误");
        }
        return resp(OK, "登录成功", userInfo(u));
    }

    /** getCurrentTime.php: a time token that, DES-encrypted by the app, must come back as smstoken once. */
    private Object getCurrentTime(Req r) {
        String token = String.valueOf(System.currentTimeMillis());
        timeTokens.add(token);
        return ok(token);
    }

    /** smstoken = Base64(DES/ECB/PKCS5Padding(token, seed desKey)) of a token from getCurrentTime.php. */
    private boolean tokenOk(String smstoken) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(str(seed, "desKey").getBytes(StandardCharsets.UTF_8), "DES"));
            String token = new String(cipher.doFinal(Base64.getMimeDecoder().decode(smstoken)), StandardCharsets.UTF_8);
            return timeTokens.remove(token);
        } catch (Exception e) {
            return false;
        }
    }

    private boolean codeOk(String phone, String code) {
        if (!code.isEmpty() && code.equals(smsCodes.get(phone))) {
            smsCodes.remove(phone);
            return true;
        }
        return false;
    }

    private static boolean phoneValid(String phone) {
        return phone.matches("1\\d{10}");
    }

    /**
     * phoneRegistered.php: "1001" when the phone is registered; "_0000" when it is free, and then the
     * registration code is sent to it at once (the code screen starts its countdown without asking).
     */
    private Object phoneRegistered(Req r) {
        if (!tokenOk(r.s("smstoken"))) {
            return err(E_CODE, "校验失败，请重试");
        }
        if (!phoneValid(r.s("phone"))) {
            return err(E_PARAM, "手机号不合法！");
        }
        if (userByPhone(r.s("phone")) != null) {
            return err(E_1001, "该手机号已注册");
        }
        issueCode(r.s("phone"));
        return resp(OK, "该手机号未注册", null);
    }

    /** The *YZM.php calls: issue a 6-digit code to a phone that must (or must not) be registered. */
    private Object sendCode(Req r, String phone, boolean mustExist) {
        if (!tokenOk(r.s("smstoken"))) {
            return err(E_CODE, "校验失败，请重试");
        }
        if (!phoneValid(phone)) {
            return err(E_PARAM, "手机号不合法！");
        }
        if (mustExist != (userByPhone(phone) != null)) {
            return mustExist ? err(E_NONE, "该手机号未注册") : err(E_DONE, "该手机号已注册");
        }
        issueCode(phone);
        return resp(OK, "验证码已发送", null);
    }

    private void issueCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        // The code is only printed to standard output, where a real server would have it delivered
        // to the phone by SMS. smsCode reads the same pending code back.
        System.out.println("[stub sms] " + phone + " 验证码 " + code);
    }

    /** phoneRegisterByMobile.php: a new user with the phone, the issued code and a password of 6+ characters. */
    private Object register(Req r) throws Exception {
        String phone = r.s("phone");
        if (userByPhone(phone) != null) {
            return err(E_DONE, "该手机号已注册");
        }
        if (r.s("password").length() < 6) {
            return err(E_PARAM, "密码至少6位");
        }
        if (!codeOk(phone, r.s("vphone"))) {
            return err(E_CODE, "验证码错误");
        }
        users.add(obj("id", id(), "phone", phone, "pwdHash", sha256(r.s("password")),
                "name", "球友" + phone.substring(phone.length() - 4), "image", "", "sex", "", "province", "", "city", "",
                "area", "", "address", "", "balance", 0, "channel", r.s("channel")));
        return resp(OK, "注册成功", null);
    }

    /** phoneResetPwd.php: a new password for a registered phone with the issued code. */
    private Object resetPassword(Req r) throws Exception {
        JsonObject u = userByPhone(r.s("phone"));
        if (u == null) {
            return err(E_NONE, "该手机号未注册");
        }
        if (r.s("password").length() < 6) {
            return err(E_PARAM, "密码至少6位");
        }
        if (!codeOk(r.s("phone"), r.s("vphone"))) {
            return err(E_CODE, "验证码错误");
        }
        u.addProperty("pwdHash", sha256(r.s("password")));
        return resp(OK, "密码已重置", null);
    }

    /**
     * v1/myInfo.php: {user: UserInfo, balance, message: unread counts, ad, authors: followed experts,
     * cases: bought tips}.
     */
    private Object myInfo(Req r) {
        JsonObject u = user(r.s("userId"));
        if (u == null) {
            return err(E_AUTH, "请先登录");
        }
        String uid = str(u, "id");
        List<JsonObject> authors = new ArrayList<>();
        for (String id : set("follow:" + uid)) {
            authors.add(expertOut(expert(id), uid));
        }
        return ok(obj("user", userInfo(u), "balance", String.valueOf(num(u, "balance")), "message", unread(uid),
                "ad", seed.getAsJsonObject("recommend").getAsJsonObject("home").get("ad"),
                "authors", authors, "cases", cases(uid, 0, 0)));
    }

    private Object modifyName(Req r) {
        JsonObject u = userByPhone(r.s("phone"));
        String name = r.s("name").trim();
        if (u == null) {
            return err(E_AUTH, "请先登录");
        }
        if (name.isEmpty() || name.length() > 16) {
            return err(E_PARAM, "昵称须为1到16个字");
        }
        u.addProperty("name", name);
        return resp(OK, "修改成功", null);
    }

    /** upload.php: stores the avatar, makes it the user's image and answers its URL. */
    private Object uploadAvatar(Req r) {
        JsonObject u = user(r.s("userId"));
        if (u == null || !str(u, "phone").equals(r.s("phone"))) {
            return err(E_AUTH, "请先登录");
        }
        if (r.files.isEmpty()) {
            return err(E_PARAM, "请选择图片");
        }
        String url = store(r.files.get(0));
        u.addProperty("image", url);
        return ok(url);
    }

    private Object modifyPassword(Req r) throws Exception {
        JsonObject u = userByPhone(r.s("phone"));
        if (u == null) {
            return err(E_AUTH, "请先登录");
        }
        if (!sha256(r.s("oldPassword")).equals(str(u, "pwdHash"))) {
            return err(E_AUTH, "原密码错误");
        }
        if (r.s("password").length() < 6) {
            return err(E_PARAM, "密码至少6位");
        }
        if (!r.s("password").equals(r.s("passwordRepeat"))) {
            return err(E_PARAM, "两次输入的密码不一致");
        }
        u.addProperty("pwdHash", sha256(r.s("password")));
        return resp(OK, "修改成功", null);
    }

    private Object validateOldPhone(Req r) {
        if (userByPhone(r.s("phone")) == null) {
            return err(E_NONE, "该手机号未注册");
        }
        return codeOk(r.s("phone"), r.s("vphone")) ? resp(OK, "验证成功", null) : err(E_CODE, "验证码错误");
    }

    private Object changePhone(Req r) {
        JsonObject u = user(r.s("userId"));
        String phone = r.s("newPhone");
        if (u == null) {
            return err(E_AUTH, "请先登录");
        }
        if (userByPhone(phone) != null) {
            return err(E_DONE, "该手机号已注册");
        }
        if (!codeOk(phone, r.s("vphone"))) {
            return err(E_CODE, "验证码错误");
        }
        u.addProperty("phone", phone);
        return resp(OK, "修改成功", null);
    }

    /** myMessage.php: type 1 official, 2 system, 3 feedback replies, 4 replies to me; returned ones are read. */
    private Object myMessage(Req r) {
        String uid = r.s("userId");
        if (user(uid) == null) {
            return err(E_AUTH, "请先登录");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : sorted(messages, byNum("id").reversed())) {
            if (forUser(m, uid) && num(m, "type") == r.i("type", 1)) {
                list.add(m);
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : page(list, r.i("page", 1), r.i("pagesize", 20))) {
            set("read:" + str(m, "id")).add(uid);
            JsonObject o = m.deepCopy();
            if (num(m, "type") == 4) {
                JsonObject from = user(str(m, "fromUserId"));
                o.addProperty("headImg", str(from, "image"));
                o.addProperty("name", str(from, "name"));
                o.addProperty("uid", str(newsComment(str(m, "cid")), "userId"));
            }
            out.add(o);
        }
        return ok(out);
    }

    private Object modifyUserInfo(Req r) {
        JsonObject u = user(r.s("userId"));
        if (u == null) {
            return err(E_AUTH, "请先登录");
        }
        if (r.s("province").isEmpty()) {
            return err(E_PARAM, "请选择所在地区");
        }
        u.addProperty("province", r.s("province"));
        u.addProperty("city", r.s("city"));
        return resp(OK, "修改成功", null);
    }

    /** advise.php: stores feedback; an empty one is refused. */
    private Object advise(Req r) {
        if (r.s("content").trim().isEmpty()) {
            return err(E_PARAM, "请输入反馈内容！");
        }
        feedback.add(obj("id", id(), "userId", r.s("userId"), "phone", r.s("phone"), "type", r.s("type"),
                "content", r.s("content"), "time", now("yyyy-MM-dd HH:mm:ss")));
        return resp(OK, "感谢您的反馈", null);
    }

    // ============================== module_forum ==============================

    private List<JsonObject> livePosts() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : posts) {
            if (!p.has("removed")) {
                out.add(p);
            }
        }
        return out;
    }

    private JsonObject post(String id) {
        for (JsonObject p : livePosts()) {
            if (str(p, "id").equals(id)) {
                return p;
            }
        }
        return null;
    }

    private JsonObject forumModule(String id) {
        for (JsonObject m : forumModules) {
            if (str(m, "moduleId").equals(id)) {
                return m;
            }
        }
        return null;
    }

    private List<JsonObject> commentsOfPost(String postId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : sorted(forumComments, byNum("id"))) {
            if (str(c, "postId").equals(postId)) {
                out.add(c);
            }
        }
        return out;
    }

    private JsonObject forumComment(String id) {
        for (JsonObject c : forumComments) {
            if (str(c, "id").equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** The newest of the post's date and its comments' and replies' dates ("最新回复"). */
    private String lastActivity(JsonObject p) {
        String last = str(p, "createDate");
        for (JsonObject c : commentsOfPost(str(p, "id"))) {
            last = str(c, "commentDate").compareTo(last) > 0 ? str(c, "commentDate") : last;
            for (JsonObject x : objs(c.get("cmts"))) {
                last = str(x, "commentDate").compareTo(last) > 0 ? str(x, "commentDate") : last;
            }
        }
        return last;
    }

    private static long toLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A post (PostGroup): liked/likes per user, comment count, isMy for the viewer, body page url. */
    private JsonObject postOut(JsonObject p, String viewer) {
        JsonObject u = user(str(p, "userId"));
        Set<String> likers = set("postLike:" + str(p, "id"));
        JsonObject o = copy(p, new JsonObject(), "id", "moduleId", "title", "content", "image", "createDate");
        o.addProperty("userId", toLong(str(p, "userId")));
        o.addProperty("moduleName", str(forumModule(str(p, "moduleId")), "moduleName"));
        o.addProperty("userName", str(u, "name"));
        o.addProperty("headImage", str(u, "image"));
        o.addProperty("url", base + "/bbs.example/postBody.php?postId=" + str(p, "id"));
        o.addProperty("likes", num(p, "likes") + likers.size());
        o.addProperty("liked", likers.contains(viewer) ? "1" : "0");
        o.addProperty("comments", commentsOfPost(str(p, "id")).size());
        o.addProperty("isMy", !viewer.isEmpty() && viewer.equals(str(p, "userId")));
        return o;
    }

    private List<JsonObject> postsOut(List<JsonObject> list, String viewer) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : list) {
            out.add(postOut(p, viewer));
        }
        return out;
    }

    private JsonObject childOut(JsonObject x) {
        JsonObject o = copy(x, new JsonObject(), "id", "comment", "commentDate", "replyName", "state");
        o.addProperty("userId", toLong(str(x, "userId")));
        o.addProperty("replyId", toLong(str(x, "replyId")));
        o.addProperty("userName", str(user(str(x, "userId")), "name"));
        return o;
    }

    /** A comment (PostComment) with the given replies; a removed one reads "此评论已被删除". */
    private JsonObject forumCommentOut(JsonObject c, String viewer, List<JsonObject> replies) {
        JsonObject u = user(str(c, "userId"));
        Set<String> likers = set("forumCommentLike:" + str(c, "id"));
        JsonArray cmts = new JsonArray();
        for (JsonObject x : replies) {
            cmts.add(childOut(x));
        }
        JsonObject o = copy(c, new JsonObject(), "id", "commentDate", "image", "type");
        o.addProperty("comment", c.has("removed") ? "此评论已被删除" : str(c, "comment"));
        o.addProperty("userId", toLong(str(c, "userId")));
        o.addProperty("phone", str(u, "phone").replaceAll("(\\d{3})\\d{4}(\\d+)", "$1****$2"));
        o.addProperty("userName", str(u, "name"));
        o.addProperty("userHead", str(u, "image"));
        o.addProperty("liked", likers.contains(viewer) ? 1 : 0);
        o.addProperty("like", likers.size());
        o.addProperty("sum", objs(c.get("cmts")).size());
        o.addProperty("isHot", likers.size() >= 3);
        o.add("cmts", cmts);
        return o;
    }

    /** bbsHomePage.php: the boards, and posts paged (ishot 1: most liked and commented first). */
    private Object bbsHomePage(Req r) {
        List<JsonObject> list = livePosts();
        Comparator<JsonObject> order = r.i("ishot", 0) == 1
                ? (x, y) -> Integer.compare(hotness(y), hotness(x)) : byText("createDate").reversed();
        JsonArray modules = new JsonArray();
        for (JsonObject m : forumModules) {
            modules.add(copy(m, new JsonObject(), "moduleId", "moduleName"));
        }
        return ok(obj("modules", modules,
                "postGroup", postsOut(page(sorted(list, order), r.i("page", 1), r.i("pagesize", 20)), r.s("userId"))));
    }

    private int hotness(JsonObject p) {
        return num(p, "likes") + set("postLike:" + str(p, "id")).size() + commentsOfPost(str(p, "id")).size();
    }

    /** getModuleDetail.php: a board's pinned posts and posts (isHq 1: featured only), by post or reply time. */
    private Object getModuleDetail(Req r) {
        JsonObject m = forumModule(r.s("moduleId"));
        if (m == null) {
            return err(E_NONE, "版块不存在");
        }
        JsonArray top = new JsonArray();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : livePosts()) {
            if (str(p, "moduleId").equals(str(m, "moduleId"))) {
                if (p.has("isTop") && p.get("isTop").getAsBoolean()) {
                    JsonObject o = copy(p, new JsonObject(), "id", "image", "content", "createDate", "title");
                    o.addProperty("url", base + "/bbs.example/postBody.php?postId=" + str(p, "id"));
                    top.add(o);
                } else if (r.i("isHq", -1) != 1 || (p.has("isHq") && p.get("isHq").getAsBoolean())) {
                    list.add(p);
                }
            }
        }
        Comparator<JsonObject> order = r.s("condition").equals("order_by_reply")
                ? (x, y) -> lastActivity(y).compareTo(lastActivity(x)) : byText("createDate").reversed();
        return ok(obj("isComment", num(m, "isComment"), "topGroup", top,
                "postGroup", postsOut(page(sorted(list, order), r.i("page", 1), r.i("pagesize", 20)), r.s("userId"))));
    }

    /** getPostHalfDetail.php: whether the user liked the post, its likes and a page of comments. */
    private Object getPostHalfDetail(Req r) {
        JsonObject p = post(r.s("postId"));
        if (p == null) {
            return err(E_NONE, "帖子不存在或已删除");
        }
        String uid = r.s("userId");
        List<JsonObject> cmts = new ArrayList<>();
        for (JsonObject c : page(commentsOfPost(str(p, "id")), r.i("page", 1), r.i("pagesize", 20))) {
            cmts.add(forumCommentOut(c, uid, page(objs(c.get("cmts")), 1, 2)));
        }
        Set<String> likers = set("postLike:" + str(p, "id"));
        return ok(obj("isLike", likers.contains(uid) ? 1 : 0, "likeNum", num(p, "likes") + likers.size(), "cmts", cmts));
    }

    /**
     * queryPostCommentsAll.php: a page of the post's comments, each with its first two replies; with cid, that one
     * comment (the app fetches a comment it has just posted).
     */
    private Object queryPostCommentsAll(Req r) {
        List<JsonObject> list = commentsOfPost(r.s("postId"));
        if (!r.s("cid").isEmpty()) {
            list.removeIf(c -> !str(c, "id").equals(r.s("cid")));
            if (list.isEmpty()) {
                return err(E_NONE, "评论不存在");
            }
            return ok(Collections.singletonList(forumCommentOut(list.get(0), r.s("userId"), page(objs(list.get(0).get("cmts")), 1, 2))));
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : page(list, r.i("page", 1), r.i("pagesize", 20))) {
            out.add(forumCommentOut(c, r.s("userId"), page(objs(c.get("cmts")), 1, 2)));
        }
        return ok(out);
    }

    /** getPostCommentSingleDetail.php: [the comment] with one page of its replies. */
    private Object getPostCommentSingleDetail(Req r) {
        JsonObject c = forumComment(r.s("cid"));
        if (c == null) {
            return err(E_NONE, "评论不存在");
        }
        return ok(Collections.singletonList(forumCommentOut(c, r.s("userId"),
                page(objs(c.get("cmts")), r.i("page", 1), r.i("pagesize", 20)))));
    }

    /** fileUpload.php: stores the files and answers their URLs joined by commas. */
    private Object fileUpload(Req r) {
        if (r.files.isEmpty()) {
            return err(E_PARAM, "请选择图片");
        }
        List<String> urls = new ArrayList<>();
        for (Part p : r.files) {
            urls.add(store(p));
        }
        return ok(String.join(",", urls));
    }

    private Object postLike(Req r) {
        if (user(r.s("userId")) == null) {
            return err(E_AUTH, "请先登录");
        }
        if (post(r.s("postId")) == null) {
            return err(E_NONE, "帖子不存在或已删除");
        }
        return like(set("postLike:" + r.s("postId")), r.s("userId"), true);
    }

    private Object postCommentLike(Req r) {
        if (user(r.s("userId")) == null) {
            return err(E_AUTH, "请先登录");
        }
        if (forumComment(r.s("cid")) == null) {
            return err(E_NONE, "评论不存在");
        }
        return like(set("forumCommentLike:" + r.s("cid")), r.s("userId"), true);
    }

    /** myPost.php: the user's posts, newest first. */
    private Object myPost(Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : sorted(livePosts(), byText("createDate").reversed())) {
            if (str(p, "userId").equals(r.s("userId"))) {
                list.add(p);
            }
        }
        return ok(postsOut(page(list, r.i("page", 1), r.i("pagesize", 20)), r.s("userId")));
    }

    /** post.php: a new post on a board that allows posting; title and content are required. */
    private Object createPost(Req r) {
        if (user(r.s("userId")) == null) {
            return err(E_AUTH, "请先登录");
        }
        JsonObject m = forumModule(r.s("moduleId"));
        if (m == null || num(m, "isComment") != 1) {
            return err(E_PARAM, "该版块不能发帖");
        }
        if (r.s("title").trim().isEmpty() || r.s("content").trim().isEmpty()) {
            return err(E_PARAM, "标题和内容不能为空");
        }
        String id = id();
        posts.add(obj("id", toLong(id), "moduleId", num(m, "moduleId"), "userId", r.s("userId"), "title", r.s("title").trim(),
                "content", r.s("content").trim(), "image", r.s("image"), "createDate", now("yyyy-MM-dd HH:mm"),
                "isTop", false, "isHq", false, "likes", 0));
        return resp(OK, "发布成功", obj("postId", toLong(id)));
    }

    /** getPostReply.php: the user's comments and replies in the forum, newest first. */
    private Object getPostReply(Req r) {
        String uid = r.s("userId");
        JsonObject u = user(uid);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : forumComments) {
            JsonObject p = post(str(c, "postId"));
            if (p == null) {
                continue;
            }
            if (str(c, "userId").equals(uid) && !c.has("removed")) {
                out.add(obj("id", toLong(str(c, "id")), "postId", toLong(str(p, "id")), "postTitle", str(p, "title"),
                        "comment", str(c, "comment"), "commentDate", str(c, "commentDate"), "image", str(c, "image"),
                        "type", "0", "replyName", "", "userName", str(u, "name"), "userHead", str(u, "image")));
            }
            for (JsonObject x : objs(c.get("cmts"))) {
                if (str(x, "userId").equals(uid)) {
                    out.add(obj("id", toLong(str(x, "id")), "postId", toLong(str(p, "id")), "postTitle", str(p, "title"),
                            "comment", str(x, "comment"), "commentDate", str(x, "commentDate"), "image", "",
                            "type", "1", "replyName", str(x, "replyName"), "userName", str(u, "name"), "userHead", str(u, "image")));
                }
            }
        }
        return ok(page(sorted(out, byText("commentDate").reversed()), r.i("page", 1), r.i("pagesize", 20)));
    }

    /** postComment.php: type 0 comments on the post (text or images); 1 and 2 reply under cid. */
    private Object createForumComment(Req r) {
        String uid = r.s("userId");
        if (user(uid) == null) {
            return err(E_AUTH, "请先登录");
        }
        JsonObject p = post(r.s("postId"));
        if (p == null) {
            return err(E_NONE, "帖子不存在或已删除");
        }
        String content = r.s("content").trim();
        int type = r.i("type", 0);
        if (content.isEmpty() && (type != 0 || r.s("image").isEmpty())) {
            return err(E_PARAM, "请输入内容");
        }
        String id = id();
        String date = now("yyyy-MM-dd HH:mm");
        if (type == 0) {
            forumComments.add(obj("id", toLong(id), "postId", toLong(str(p, "id")), "userId", uid, "comment", content,
                    "image", r.s("image"), "commentDate", date, "cmts", new JsonArray()));
        } else {
            // type 2 answers a reply: cid is that reply's id, and the new one goes under the same comment
            JsonObject c = forumComment(r.s("cid"));
            for (JsonObject x : forumComments) {
                for (JsonObject y : objs(x.get("cmts"))) {
                    c = c == null && str(y, "id").equals(r.s("cid")) ? x : c;
                }
            }
            if (c == null) {
                return err(E_NONE, "评论不存在");
            }
            c.getAsJsonArray("cmts").add(obj("id", toLong(id), "userId", uid, "replyId", r.s("ruid"),
                    "replyName", r.s("rnickName"), "comment", content, "commentDate", date, "state", 0));
        }
        return ok(obj("commentId", id));
    }

    private Object getPostAllInfo(Req r) {
        JsonObject p = post(r.s("postId"));
        return p == null ? err(E_NONE, "帖子不存在或已删除") : ok(postOut(p, ""));
    }

    /** removePost.php: the request carries no user id, so ownership is left to the app (isMy). */
    private Object removePost(Req r) {
        JsonObject p = post(r.s("postId"));
        if (p == null) {
            return err(E_NONE, "帖子不存在或已删除");
        }
        p.addProperty("removed", true);
        return resp(OK, "删除成功", null);
    }

    private Object removePostComment(Req r) {
        JsonObject c = forumComment(r.s("cid"));
        if (c == null || !str(c, "postId").equals(r.s("postId"))) {
            return err(E_NONE, "评论不存在");
        }
        c.addProperty("removed", true);
        return resp(OK, "删除成功", null);
    }

    /** bbs.example/postBody.php?postId=: a post's body page, images open the preview, a report link. */
    private Object postBodyPage(Req r) {
        JsonObject p = post(r.s("postId"));
        if (p == null) {
            return null;
        }
        JsonArray images = new JsonArray();
        StringBuilder body = new StringBuilder("<h2>" + esc(str(p, "title")) + "</h2><p>" + esc(str(p, "content")) + "</p>");
        String[] list = str(p, "image").isEmpty() ? new String[0] : str(p, "image").split(",");
        for (String img : list) {
            images.add(img);
        }
        for (int i = 0; i < list.length; i++) {
            String arg = esc(obj("index", i, "imageList", images).toString());
            body.append("<img style=\"width:100%\" src=\"").append(esc(list[i]))
                    .append("\" onclick=\"AndroidJS.imagelistOnClick('").append(arg.replace("\\", "\\\\")).append("')\">");
        }
        body.append("<p><a href=\"javascript:AndroidJS.report('").append(str(p, "id")).append("')\">举报</a></p>");
        return html(str(p, "title"), body.toString());
    }

    // ============================== module_live ==============================

    private JsonObject liveMatch(String id) {
        for (JsonObject m : liveMatches) {
            if (str(m, "id").equals(id)) {
                return m;
            }
        }
        return null;
    }

    /** getMatchArea.php: the default date (today) first, then the week strip of dates. */
    private Object getMatchArea(Req r) {
        JsonArray range = seed.getAsJsonObject("live").getAsJsonArray("dayRange");
        List<String> days = new ArrayList<>();
        days.add(day(0));
        for (int d = range.get(0).getAsInt(); d <= range.get(1).getAsInt(); d++) {
            days.add(day(d));
        }
        return ok(days);
    }

    /** getMatch.php?date=yyyy-MM-dd: that day's matches by time; no date means today. */
    private Object getLiveMatches(Req r) {
        String date = r.s("date").isEmpty() ? day(0) : r.s("date");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : sorted(liveMatches, byText("time"))) {
            if (day(num(m, "dayOffset")).equals(date)) {
                JsonObject o = copy(m, new JsonObject(), "id", "name", "player1", "player2", "logo1", "logo2", "state", "result");
                o.addProperty("matchDate", str(m, "time"));
                out.add(o);
            }
        }
        return ok(out);
    }

    /** getMatchDetail.php: the match, the teams' like counts and whether uid liked each. */
    private Object getMatchDetail(Req r) {
        JsonObject m = liveMatch(r.s("nid"));
        if (m == null) {
            return err(E_NONE, "比赛不存在");
        }
        Set<String> likes1 = set("teamLike:" + str(m, "id") + ":1");
        Set<String> likes2 = set("teamLike:" + str(m, "id") + ":2");
        JsonObject o = copy(m, new JsonObject(), "player1", "player2", "logo1", "logo2", "state", "result", "info", "time", "desc");
        o.addProperty("date", day(num(m, "dayOffset")));
        o.addProperty("like1", String.valueOf(num(m, "like1") + likes1.size()));
        o.addProperty("like2", String.valueOf(num(m, "like2") + likes2.size()));
        o.addProperty("islike1", likes1.contains(r.s("uid")) ? "1" : "0");
        o.addProperty("islike2", likes2.contains(r.s("uid")) ? "1" : "0");
        return ok(o);
    }

    private Object getMatchChannel(Req r) {
        JsonObject m = liveMatch(r.s("nid"));
        if (m == null) {
            return err(E_NONE, "比赛不存在");
        }
        return ok(m.get("routes"));
    }

    /** matchLike.php: uid likes the team named (player1 or player2) once. */
    private Object matchLike(Req r) {
        JsonObject m = liveMatch(r.s("nid"));
        if (user(r.s("uid")) == null) {
            return err(E_AUTH, "请先登录");
        }
        if (m == null) {
            return err(E_NONE, "比赛不存在");
        }
        int team = r.s("name").equals(str(m, "player1")) ? 1 : r.s("name").equals(str(m, "player2")) ? 2 : 0;
        if (team == 0) {
            return err(E_PARAM, "球队不存在");
        }
        return like(set("teamLike:" + str(m, "id") + ":" + team), r.s("uid"), true);
    }

    /**
     * The live-chat server of ChatSocketManager. 1001 {name, roomId} logs in and answers
     * {serviceId 1001, isSucc, requestId}, then welcomes the user in the room (push type "1");
     * 1002 {requestId, name, message} answers {serviceId 1002, isSucc} and pushes the message to the
     * room (serviceId 1003; type "3" to the sender, "2" to the others). Empty messages are refused.
     */
    static class ChatServer extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);
        private final Map<WebSocket, JsonObject> sessions = new ConcurrentHashMap<>();

        ChatServer(int port) {
            super(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
            setReuseAddr(true);
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            sessions.remove(conn);
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            if (conn == null) {
                started.countDown();
            }
        }

        @Override
        public synchronized void onMessage(WebSocket conn, String text) {
            JsonObject m;
            try {
                m = GSON.fromJson(text, JsonObject.class);
            } catch (RuntimeException e) {
                return;
            }
            if (m == null) {
                return;
            }
            String service = str(m, "serviceId");
            if (service.equals("1001")) {
                String room = str(m, "roomId");
                String requestId = UUID.randomUUID().toString();
                String name = str(m, "name").isEmpty() ? "游客" : str(m, "name");
                if (!room.isEmpty()) {
                    sessions.put(conn, obj("roomId", room, "name", name, "requestId", requestId));
                }
                conn.send(obj("serviceId", "1001", "isSucc", !room.isEmpty(), "requestId", room.isEmpty() ? "" : requestId).toString());
                if (!room.isEmpty()) {
                    push(room, conn, "1", name, "");
                }
            } else if (service.equals("1002")) {
                JsonObject session = sessions.get(conn);
                String message = str(m, "message").trim();
                boolean sent = session != null && str(session, "requestId").equals(str(m, "requestId")) && !message.isEmpty();
                conn.send(obj("serviceId", "1002", "isSucc", sent).toString());
                if (sent) {
                    push(str(session, "roomId"), conn, null, str(session, "name"), message);
                }
            }
        }

        private void push(String room, WebSocket from, String type, String name, String message) {
            for (Map.Entry<WebSocket, JsonObject> e : sessions.entrySet()) {
                if (room.equals(str(e.getValue(), "roomId")) && e.getKey().isOpen()) {
                    String t = type != null ? type : e.getKey() == from ? "3" : "2";
                    e.getKey().send(obj("serviceId", "1003", "isSucc", true, "type", t, "name", name,
                            "message", message, "time", now("HH:mm:ss")).toString());
                }
            }
        }
    }
}
