// Stand-in for the app's backend server (the API under /mobile.php/ that Config.BASE_URL names).
// Runs on the JDK's own HTTP server at 127.0.0.1:8006: POST or GET /mobile.php/Module/action with form
// (or query-string, or multipart) params; answers {"status":"200","data":...}, or another status with the
// refusal message as the string "data". Also serves the About page as HTML and the images it names.
// Start it alone with main(); the app's tests call start() (once per JVM), reset(), codeFor(mobile) and clearActivities().
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import javax.imageio.ImageIO;

public class BackendServer {
    public static final int PORT = 8006;
    static final String PREFIX = "/mobile.php/";
    static final String BASE = "http://127.0.0.1:" + PORT + PREFIX;

    private static BackendServer instance;

    final Store store = new Store();
    final Api api = new Api(store);
    final Map<String, Function<Req, Object>> endpoints = new LinkedHashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, byte[]> placeholders = new HashMap<>();
    private HttpServer server;

    /** A refusal: its message goes back as the string "data" under status "400". */
    static class Refusal extends RuntimeException {
        Refusal(String message) {
            super(message);
        }
    }

    /** A file part of a multipart request. */
    static class Upload {
        String filename, contentType;
        byte[] bytes;
    }

    /** The params of one request (query string, form body or multipart text parts) and its file parts. */
    static class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, Upload> files = new HashMap<>();

        /** The param's value, "" when absent. */
        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        /** Refuses with 参数缺少 when any of the params is absent or blank. */
        void need(String... names) {
            for (String n : names) {
                if (p(n).trim().isEmpty()) {
                    throw new Refusal("参数缺少");
                }
            }
        }
    }

    private BackendServer() {
        endpoints.put("user/getMobileCode", api::getMobileCode);
        endpoints.put("user/register", api::register);
        endpoints.put("user/login", api::login);
        endpoints.put("user/getUserMessageById", api::getUserMessageById);
        endpoints.put("user/modifyUserNick", api::modifyUserNick);
        endpoints.put("user/modifyUserMobile", api::modifyUserMobile);
        endpoints.put("user/modifyPwd", api::modifyPwd);
        endpoints.put("user/findPwd", api::findPwd);
        endpoints.put("Area/getArea", api::getArea);
        endpoints.put("type/getTypeList", api::getTypeList);
        endpoints.put("Tag/getTag", api::getTag);
        endpoints.put("Venue/geList", api::venueList);
        endpoints.put("Venue/getDetail", api::venueDetail);
        endpoints.put("Venue/getVenueSite", api::venueSite);
        endpoints.put("order/addsiteorder", api::addSiteOrder);
        endpoints.put("order/addcourseorder", api::addCourseOrder);
        endpoints.put("order/getorderlist", api::orderList);
        endpoints.put("order/getorderdetail", api::orderDetail);
        endpoints.put("order/cancelorder", api::cancelOrder);
        endpoints.put("order/payOrder", api::payOrder);
        endpoints.put("Recharge/addRecharge", api::addRecharge);
        endpoints.put("Recharge/getList", api::rechargeList);
        endpoints.put("course/getcourselist", api::courseList);
        endpoints.put("coach/getcoachlist", api::coachList);
        endpoints.put("course/getcoursedetail", api::courseDetail);
        endpoints.put("coach/getcoachdetail", api::coachDetail);
        endpoints.put("coach/getcoachcourse", api::coachCourse);
        endpoints.put("Activity/geList", api::activityList);
        endpoints.put("Activity/publishActivity", api::publishActivity);
        endpoints.put("Activity/getDetail", api::activityDetail);
        endpoints.put("comment/addComment", api::addComment);
        endpoints.put("reply/addReply", api::addReply);
        endpoints.put("FeedBack/addFeedBack", api::addFeedBack);
        endpoints.put("FeedBack/getList", api::feedBackList);
        endpoints.put("Version/getversion", api::version);
    }

    /** Starts the stand-in on 127.0.0.1:8006 the first time it is called in this JVM. */
    public static synchronized BackendServer start() {
        if (instance == null) {
            BackendServer b = new BackendServer();
            try {
                b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in cannot listen on port " + PORT, e);
            }
            b.server.createContext(PREFIX, b::handle);
            b.server.start();
            instance = b;
        }
        return instance;
    }

    /** Reseeds all state from the data file. */
    public static void reset() {
        start().store.reset();
    }

    /** The last SMS code sent to this mobile (null when none). */
    public static String codeFor(String mobile) {
        return start().store.codeFor(mobile);
    }

    /** Removes every activity, for tests of an empty activity list. */
    public static void clearActivities() {
        start().store.data.activities.clear();
    }

    /** Removes every course, for tests of an empty course list. */
    public static void clearCourses() {
        start().store.data.courses.clear();
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("[backend] stand-in listening on " + BASE + " (demo user 13800000000 / 123456)");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(PREFIX.length());
            path = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("img/")) {
                serveImage(ex, path.substring(4));
                return;
            }
            Req req = parse(ex, body);
            if (path.equals("AboutUs/getAboutUs")) {
                send(ex, 200, "text/html; charset=utf-8", api.aboutHtml().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("UploadImage/uploadAvatar")) {
                uploadAvatar(ex, req);
            } else {
                Function<Req, Object> endpoint = endpoints.get(path);
                Map<String, Object> answer = new LinkedHashMap<>();
                if (endpoint == null) {
                    answer.put("status", "404");
                    answer.put("data", "接口不存在");
                } else {
                    try {
                        Object data;
                        synchronized (store) {
                            data = endpoint.apply(req);
                        }
                        answer.put("status", "200");
                        answer.put("data", data);
                    } catch (Refusal r) {
                        answer.put("status", "400");
                        answer.put("data", r.getMessage());
                    }
                }
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The avatar upload answers {"result","msg"}; the app goes by the HTTP status alone. */
    private void uploadAvatar(HttpExchange ex, Req req) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        int status;
        try {
            Store.User u;
            synchronized (store) {
                u = api.uploadAvatar(req);
            }
            status = 200;
            answer.put("result", "1");
            answer.put("msg", "上传成功");
            answer.put("url", Api.img(u.icon));
        } catch (Refusal r) {
            status = 400;
            answer.put("result", "0");
            answer.put("msg", r.getMessage());
        }
        send(ex, status, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private void serveImage(HttpExchange ex, String name) throws IOException {
        byte[] bytes;
        synchronized (store) {
            bytes = store.uploads.get(name);
        }
        if (bytes != null) {
            send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", bytes);
        } else {
            send(ex, 200, "image/png", placeholder(name));
        }
    }

    /** A small solid-colour PNG, its colour taken from the name, for every image the data names. */
    private synchronized byte[] placeholder(String name) throws IOException {
        byte[] png = placeholders.get(name);
        if (png == null) {
            BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            Color c = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
            for (int x = 0; x < 48; x++) {
                for (int y = 0; y < 48; y++) {
                    image.setRGB(x, y, c.getRGB());
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            png = out.toByteArray();
            placeholders.put(name, png);
        }
        return png;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---------------------------------------------------------------- request parsing

    private static Req parse(HttpExchange ex, byte[] body) {
        Req req = new Req();
        parseForm(ex.getRequestURI().getRawQuery(), req);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(body, boundary(type), req);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), req);
        }
        return req;
    }

    private static void parseForm(String s, Req req) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            req.params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static String boundary(String contentType) {
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.startsWith("boundary=")) {
                return part.substring(9).replace("\"", "");
            }
        }
        return "";
    }

    /** multipart/form-data: text parts become params, parts with a filename become files. */
    private static void parseMultipart(byte[] body, String boundary, Req req) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2; // past the delimiter and its CRLF (or the closing "--")
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, blank, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2); // less the CRLF before the delimiter
            String name = headerParam(headers, "name");
            String filename = headerParam(headers, "filename");
            if (name != null && filename != null) {
                Upload u = new Upload();
                u.filename = filename;
                u.bytes = content;
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) {
                        u.contentType = line.substring(13).trim();
                    }
                }
                req.files.put(name, u);
            } else if (name != null) {
                req.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    /** The value of name="..." in a part's Content-Disposition header. */
    private static String headerParam(String headers, String key) {
        String k = key + "=\"";
        for (String item : headers.split(";|\r\n")) {
            item = item.trim();
            if (item.startsWith(k)) {
                return item.substring(k.length(), item.lastIndexOf('"'));
            }
        }
        return null;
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
}
