// Stand-in for the app's backend server: its in-memory state (users, venues and their hourly slots,
// orders, recharges, courses, coaches, activities, feedback), seeded from stubs/backend/seed.json.
package backend;

import com.google.gson.Gson;

import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Store {
    static final int PAGE_SIZE = 10;
    static final String SEED = "stubs/backend/seed.json";
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter COMPACT_DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    /** Accepts "2025-01-05" as well as "2025-1-5". */
    static final DateTimeFormatter LOOSE_DAY = DateTimeFormatter.ofPattern("yyyy-M-d");

    // ---- records (seed fields and runtime fields share a class; Api builds the JSON the app reads) ----
    static class Named { String id, name; }
    static class Tag { String id, name, icon, type = "1"; }
    static class Hours { int from, to; String price; }
    static class Venue {
        String id, name, address, areaId, type, thumb, pic, material, indoor, height;
        List<String> tags = new ArrayList<>(), sites = new ArrayList<>();
        List<Hours> hours = new ArrayList<>();
    }
    static class User {
        String id, mobile, password, userNick, sex = "0", balance = "0.00", icon;
        int daysAgo;
        String pwd, salt, safetyCode, status = "1", deviceId = "";
        long createTime;
    }
    static class Coach { String id, name, sex, type, stunum, hot, course_price, thumb, years, intro; }
    static class Session { String venueId, time; }
    static class Course {
        String id, title, type, level, price, thumb, coachId, intro, method;
        List<Session> sessions = new ArrayList<>();
    }
    static class Reply { String id, uid, cid, content; long createTime; }
    static class Comment {
        String id, aid, uid, content;
        int hoursAfter;
        long createTime;
        List<Reply> replies = new ArrayList<>();
    }
    static class Activity {
        String id, userId, title, type, address, content, start_date, end_date;
        int daysAgo, startIn, endIn;
        long publicTime;
        List<Comment> comments = new ArrayList<>();
    }
    static class Feedback {
        String id, userId, content;
        int daysAgo;
        long createTime;
        List<String> replies = new ArrayList<>();
        List<Reply> reply = new ArrayList<>();
    }
    static class Recharge {
        String id, userId, money, payType;
        int daysAgo;
        long payTime;
    }
    static class Order {
        String order_id, userId, order_type, status = "0", com_type, venueId, courseId, site_date = "",
                title, price, thumb, detail, coach_name = "", course_time = "", payType = "";
        long create_time, payTime;
        List<String> slots = new ArrayList<>();
    }
    static class Version { String ver_num, des, url; }
    /** One bookable hour of one site on one day. */
    static class Slot {
        String id, price, date;
        int num, hour;
    }

    static class Seed {
        int bookingDays = 7;
        List<Named> areas = new ArrayList<>(), types = new ArrayList<>();
        List<Tag> tags = new ArrayList<>();
        List<Venue> venues = new ArrayList<>();
        List<User> users = new ArrayList<>();
        List<Coach> coaches = new ArrayList<>();
        List<Course> courses = new ArrayList<>();
        List<Activity> activities = new ArrayList<>();
        List<Feedback> feedback = new ArrayList<>();
        List<Recharge> recharges = new ArrayList<>();
        List<Order> orders = new ArrayList<>();
        Version version;
        String about;
    }

    Seed data;
    int seq;
    final Map<String, String> codes = new HashMap<>();      // mobile -> code still valid
    final Map<String, String> lastCodes = new HashMap<>();  // mobile -> last code sent
    final Map<String, byte[]> uploads = new HashMap<>();    // image name -> bytes
    private final SecureRandom random = new SecureRandom();

    Store() {
        reset();
    }

    synchronized void reset() {
        data = new Gson().fromJson(readSeed(), Seed.class);
        seq = 1000;
        codes.clear();
        lastCodes.clear();
        uploads.clear();
        long now = now();
        for (User u : data.users) {
            u.createTime = now - u.daysAgo * 86400L;
            u.salt = token(6);
            u.pwd = hash(u.password, u.salt);
            u.safetyCode = token(32);
        }
        for (Activity a : data.activities) {
            a.publicTime = now - a.daysAgo * 86400L;
            a.start_date = today().plusDays(a.startIn).format(DAY);
            a.end_date = today().plusDays(a.endIn).format(DAY);
            for (Comment c : a.comments) {
                c.aid = a.id;
                c.createTime = a.publicTime + Math.max(1, c.hoursAfter) * 3600L;
                for (Reply r : c.replies) {
                    r.cid = c.id;
                    r.createTime = c.createTime + 600;
                }
            }
        }
        for (Feedback f : data.feedback) {
            f.createTime = now - f.daysAgo * 86400L;
            for (String text : f.replies) {
                Reply r = new Reply();
                r.id = nextId();
                r.content = text;
                r.createTime = f.createTime + 3600;
                f.reply.add(r);
            }
        }
        for (Recharge r : data.recharges) {
            r.payTime = now - r.daysAgo * 86400L;
        }
    }

    private static String readSeed() {
        try {
            Path p = Paths.get(SEED);
            if (Files.exists(p)) {
                return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
            }
            try (InputStream in = Store.class.getClassLoader().getResourceAsStream("backend/seed.json")) {
                if (in == null) {
                    throw new IllegalStateException("seed file not found: " + p.toAbsolutePath());
                }
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- helpers ----
    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static LocalDate today() {
        return LocalDate.now();
    }

    String nextId() {
        return String.valueOf(++seq);
    }

    String token(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    String newCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        lastCodes.put(mobile, code);
        return code;
    }

    synchronized String codeFor(String mobile) {
        return lastCodes.get(mobile);
    }

    static String hash(String password, String salt) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest((password + salt).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String money(BigDecimal v) {
        return v.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    static <T> T find(List<T> list, java.util.function.Predicate<T> test) {
        for (T t : list) {
            if (test.test(t)) {
                return t;
            }
        }
        return null;
    }

    User user(String id) {
        return find(data.users, u -> u.id.equals(id));
    }

    User userByMobile(String mobile) {
        return find(data.users, u -> u.mobile.equals(mobile));
    }

    Venue venue(String id) {
        return find(data.venues, v -> v.id.equals(id));
    }

    Coach coach(String id) {
        return find(data.coaches, c -> c.id.equals(id));
    }

    Course course(String id) {
        return find(data.courses, c -> c.id.equals(id));
    }

    Activity activity(String id) {
        return find(data.activities, a -> a.id.equals(id));
    }

    Order order(String id) {
        return find(data.orders, o -> o.order_id.equals(id));
    }

    /** Parses yyyy-MM-dd or yyyy-M-d; null when it is neither. */
    static LocalDate parseDay(String s) {
        try {
            return LocalDate.parse(s.trim(), LOOSE_DAY);
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- booking grid ----
    /** The days a venue can be booked: tomorrow and the following bookingDays-1 days. */
    List<LocalDate> bookingDates() {
        List<LocalDate> days = new ArrayList<>();
        for (int i = 1; i <= data.bookingDays; i++) {
            days.add(today().plusDays(i));
        }
        return days;
    }

    /** Every slot of site num (1..n) of a venue on a day, by the venue's hour rules. */
    List<Slot> slots(Venue v, int num, LocalDate day) {
        List<Slot> list = new ArrayList<>();
        if (!bookingDates().contains(day)) {
            return list;
        }
        for (Hours h : v.hours) {
            for (int hour = h.from; hour < h.to; hour++) {
                Slot s = new Slot();
                s.id = v.id + "-" + num + "-" + day.format(COMPACT_DAY) + "-" + hour;
                s.num = num;
                s.hour = hour;
                s.price = h.price;
                s.date = day.format(DAY);
                list.add(s);
            }
        }
        return list;
    }

    /** The slot a reserveId names, or null when no such bookable slot exists. */
    Slot slot(String id) {
        String[] p = id.split("-");
        if (p.length != 4) {
            return null;
        }
        Venue v = venue(p[0]);
        try {
            LocalDate day = LocalDate.parse(p[2], COMPACT_DAY);
            int num = Integer.parseInt(p[1]);
            if (v == null || num < 1 || num > v.sites.size()) {
                return null;
            }
            return find(slots(v, num, day), s -> s.id.equals(id));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A slot is taken while an unpaid or paid order holds it. */
    boolean taken(String slotId) {
        return find(data.orders, o -> !"2".equals(o.status) && o.slots.contains(slotId)) != null;
    }

    int freeCount(Venue v, LocalDate day) {
        int n = 0;
        for (int num = 1; num <= v.sites.size(); num++) {
            for (Slot s : slots(v, num, day)) {
                if (!taken(s.id)) {
                    n++;
                }
            }
        }
        return n;
    }

    static BigDecimal minPrice(Venue v) {
        BigDecimal min = null;
        for (Hours h : v.hours) {
            BigDecimal p = new BigDecimal(h.price);
            min = min == null || p.compareTo(min) < 0 ? p : min;
        }
        return min == null ? BigDecimal.ZERO : min;
    }

    static BigDecimal maxPrice(Venue v) {
        BigDecimal max = BigDecimal.ZERO;
        for (Hours h : v.hours) {
            max = max.max(new BigDecimal(h.price));
        }
        return max;
    }
}
