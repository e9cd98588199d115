// Stand-in for the app's backend server: one method per endpoint ("Module/action"), each computing
// its answer from the request and the Store. A refusal is a Refusal whose message the app shows.
package backend;

import backend.BackendServer.Refusal;
import backend.BackendServer.Req;
import backend.Store.Activity;
import backend.Store.Comment;
import backend.Store.Course;
import backend.Store.Coach;
import backend.Store.Feedback;
import backend.Store.Order;
import backend.Store.Recharge;
import backend.Store.Reply;
import backend.Store.Slot;
import backend.Store.Tag;
import backend.Store.User;
import backend.Store.Venue;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

class Api {
    static final String UNPAID = "您有一笔订单未支付,请先支付";
    static final String CONFLICT = "生成订单有冲突,请重新预定";
    static final String BAD_USER = "用户信息校验失败,请重新登录";

    final Store store;

    Api(Store store) {
        this.store = store;
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** An absolute URL for a path under /mobile.php/ (kept as it is when already absolute). */
    static String abs(String path) {
        return path == null || path.startsWith("http") ? path : BackendServer.BASE + path;
    }

    /** The URL of an image the stand-in serves. */
    static String img(String name) {
        return name == null || name.startsWith("http") ? name : abs("img/" + name);
    }

    /** {"pageCount": n, key: [items of the asked page]}; page counts from 1. */
    static <T> Map<String, Object> page(Req r, List<T> all, String key, Function<T, Object> json) {
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(r.p("page").trim()));
        } catch (NumberFormatException ignored) {
            // no page: the first one
        }
        int pageCount = (all.size() + Store.PAGE_SIZE - 1) / Store.PAGE_SIZE;
        List<Object> items = new ArrayList<>();
        for (int i = (page - 1) * Store.PAGE_SIZE; i < Math.min(all.size(), page * Store.PAGE_SIZE); i++) {
            items.add(json.apply(all.get(i)));
        }
        return obj("pageCount", pageCount, key, items);
    }

    static boolean matches(String filter, String value) {
        return filter.trim().isEmpty() || filter.trim().equals(value);
    }

    static void checkMobile(String mobile) {
        if (!mobile.matches("1\\d{10}")) {
            throw new Refusal("手机号码格式不正确");
        }
    }

    void checkCode(String mobile, String code) {
        if (!code.trim().equals(store.codes.get(mobile))) {
            throw new Refusal("验证码错误");
        }
    }

    /** The user named by idParam, whose safetyCode must match. */
    User auth(Req r, String idParam) {
        r.need(idParam, "safetyCode");
        User u = store.user(r.p(idParam));
        if (u == null || !u.safetyCode.equals(r.p("safetyCode"))) {
            throw new Refusal(BAD_USER);
        }
        return u;
    }

    /** A user the request names by id (these calls send no safetyCode). */
    User known(Req r, String idParam) {
        User u = store.user(r.p(idParam));
        if (u == null) {
            throw new Refusal("请先登录");
        }
        return u;
    }

    /** The order named by orderId, owned by the user whose safetyCode the request carries. */
    Order ownOrder(Req r) {
        r.need("orderId", "safetyCode");
        Order o = store.order(r.p("orderId"));
        if (o == null) {
            throw new Refusal("订单不存在");
        }
        User u = store.user(o.userId);
        if (u == null || !u.safetyCode.equals(r.p("safetyCode"))) {
            throw new Refusal(BAD_USER);
        }
        return o;
    }

    // ---------------------------------------------------------------- JSON shapes

    Object userJson(User u) {
        String icon = img(u.icon);
        return obj("id", u.id, "userNick", u.userNick, "mobile", u.mobile, "balance", u.balance,
                "sex", u.sex, "status", u.status, "userBicon", icon, "userMicon", icon, "userSicon", icon,
                "createTime", String.valueOf(u.createTime), "salt", u.salt, "deviceId", u.deviceId,
                "pwd", u.pwd, "safetyCode", u.safetyCode);
    }

    Object tagJson(Tag t) {
        return obj("id", t.id, "name", t.name, "url", img(t.icon));
    }

    Object venueListJson(Venue v) {
        return obj("id", v.id, "name", v.name, "address", v.address, "price", Store.money(Store.minPrice(v)),
                "thumb", img(v.thumb), "type", v.type);
    }

    Object slotJson(Slot s) {
        return obj("id", s.id, "num", String.valueOf(s.num), "reser_time", String.valueOf(s.hour),
                "price", s.price, "time_solt", s.hour + ":00-" + (s.hour + 1) + ":00", "reserve_date", s.date);
    }

    List<Object> datesJson(Venue v) {
        List<Object> dates = new ArrayList<>();
        for (LocalDate d : store.bookingDates()) {
            dates.add(obj("reserve_date", d.format(Store.DAY), "count", String.valueOf(store.freeCount(v, d))));
        }
        return dates;
    }

    Object orderJson(Order o) {
        Venue v = store.venue(o.venueId);
        return obj("order_id", o.order_id, "order_type", o.order_type, "status", o.status, "com_type", o.com_type,
                "site_date", o.site_date, "title", o.title, "price", o.price, "thumb", img(o.thumb),
                "coach_name", o.coach_name, "venue_name", v == null ? "" : v.name, "course_time", o.course_time,
                "create_time", String.valueOf(o.create_time));
    }

    Object replyJson(Reply r, Comment c) {
        User replier = store.user(r.uid);
        User target = store.user(c.uid);
        return obj("id", r.id, "uid", r.uid, "cid", r.cid, "content", r.content,
                "createTime", String.valueOf(r.createTime),
                "ruserNick", replier == null ? "" : replier.userNick, "cuserNick", target == null ? "" : target.userNick);
    }

    Object commentJson(Comment c) {
        User u = store.user(c.uid);
        String nick = u == null ? "" : u.userNick;
        String icon = u == null ? null : img(u.icon);
        List<Object> replies = new ArrayList<>();
        for (Reply r : c.replies) {
            replies.add(replyJson(r, c));
        }
        return obj("id", c.id, "a_id", c.aid, "uid", c.uid, "content", c.content,
                "createTime", String.valueOf(c.createTime), "userNick", nick, "userBicon", icon,
                "reply", replies);
    }

    Object activityJson(Activity a) {
        User u = store.user(a.userId);
        List<Object> comments = new ArrayList<>();
        for (Comment c : a.comments) {
            comments.add(commentJson(c));
        }
        return obj("id", a.id, "userId", a.userId, "userNick", u == null ? "" : u.userNick,
                "userBicon", u == null ? null : img(u.icon), "title", a.title, "type", a.type,
                "address", a.address, "content", a.content, "publicTime", String.valueOf(a.publicTime),
                "start_date", a.start_date, "end_date", a.end_date, "comment", comments);
    }

    // ---------------------------------------------------------------- user/*

    Object getMobileCode(Req r) {
        r.need("mobile");
        String mobile = r.p("mobile").trim();
        checkMobile(mobile);
        String code = store.newCode(mobile);
        System.out.println("[backend] SMS to " + mobile + ": 验证码 " + code);
        return "验证码已发送";
    }

    Object register(Req r) {
        r.need("mobile", "code", "userNick", "pwd", "repwd");
        String mobile = r.p("mobile").trim();
        checkMobile(mobile);
        checkCode(mobile, r.p("code"));
        if (store.userByMobile(mobile) != null) {
            throw new Refusal("该手机号已注册");
        }
        if (!r.p("pwd").equals(r.p("repwd"))) {
            throw new Refusal("两次输入的密码不一致");
        }
        store.codes.remove(mobile);
        User u = new User();
        u.id = store.nextId();
        u.mobile = mobile;
        u.userNick = r.p("userNick");
        u.icon = "avatar_default.png";
        u.createTime = Store.now();
        u.salt = store.token(6);
        u.pwd = Store.hash(r.p("pwd"), u.salt);
        u.safetyCode = store.token(32);
        store.data.users.add(u);
        return "注册成功";
    }

    Object login(Req r) {
        r.need("mobile", "pwd");
        User u = store.userByMobile(r.p("mobile").trim());
        if (u == null) {
            throw new Refusal("该手机号未注册");
        }
        if (!u.pwd.equals(Store.hash(r.p("pwd"), u.salt))) {
            throw new Refusal("密码错误");
        }
        return userJson(u);
    }

    Object getUserMessageById(Req r) {
        return userJson(auth(r, "id"));
    }

    Object modifyUserNick(Req r) {
        User u = auth(r, "id");
        r.need("userNick");
        u.userNick = r.p("userNick");
        return "修改昵称成功";
    }

    Object modifyUserMobile(Req r) {
        User u = auth(r, "id");
        r.need("mobile", "code");
        String mobile = r.p("mobile").trim();
        checkMobile(mobile);
        checkCode(mobile, r.p("code"));
        if (store.userByMobile(mobile) != null) {
            throw new Refusal("该手机号已注册");
        }
        store.codes.remove(mobile);
        u.mobile = mobile;
        return "修改手机号成功";
    }

    /** Shared by modifyPwd (the logged-in user, by id) and findPwd (by mobile). */
    Object setPassword(Req r, User u, String mobile) {
        checkCode(mobile, r.p("code"));
        if (!r.p("pwd").equals(r.p("repwd"))) {
            throw new Refusal("两次输入的密码不一致");
        }
        store.codes.remove(mobile);
        u.pwd = Store.hash(r.p("pwd"), u.salt);
        return "修改密码成功";
    }

    Object modifyPwd(Req r) {
        r.need("id", "mobile", "code", "pwd", "repwd");
        User u = known(r, "id");
        String mobile = r.p("mobile").trim();
        if (!u.mobile.equals(mobile)) {
            throw new Refusal("手机号与当前账号不符");
        }
        return setPassword(r, u, mobile);
    }

    Object findPwd(Req r) {
        r.need("mobile", "code", "pwd", "repwd");
        String mobile = r.p("mobile").trim();
        User u = store.userByMobile(mobile);
        if (u == null) {
            throw new Refusal("该手机号未注册");
        }
        return setPassword(r, u, mobile);
    }

    // ---------------------------------------------------------------- venues

    Object getArea(Req r) {
        return store.data.areas;
    }

    Object getTypeList(Req r) {
        return store.data.types;
    }

    Object getTag(Req r) {
        List<Object> list = new ArrayList<>();
        for (Tag t : store.data.tags) {
            if (matches(r.p("type"), t.type)) {
                list.add(tagJson(t));
            }
        }
        return list;
    }

    Object venueList(Req r) {
        List<Venue> list = new ArrayList<>();
        for (Venue v : store.data.venues) {
            String tag = r.p("tagId").trim();
            if (matches(r.p("areaId"), v.areaId) && matches(r.p("type"), v.type)
                    && (tag.isEmpty() || v.tags.contains(tag))) {
                list.add(v);
            }
        }
        Comparator<Venue> byPrice = Comparator.comparing(Store::minPrice);
        if ("asc".equals(r.p("sort"))) {
            list.sort(byPrice);
        } else if ("desc".equals(r.p("sort"))) {
            list.sort(byPrice.reversed());
        }
        return page(r, list, "venue", this::venueListJson);
    }

    Object venueDetail(Req r) {
        r.need("id");
        Venue v = store.venue(r.p("id"));
        if (v == null) {
            throw new Refusal("场馆不存在");
        }
        List<Object> tags = new ArrayList<>();
        for (String id : v.tags) {
            Tag t = Store.find(store.data.tags, x -> x.id.equals(id));
            if (t != null) {
                tags.add(tagJson(t));
            }
        }
        String min = Store.minPrice(v).stripTrailingZeros().toPlainString();
        String max = Store.maxPrice(v).stripTrailingZeros().toPlainString();
        return obj("id", v.id, "type", v.type, "name", v.name, "address", v.address, "areaId", v.areaId,
                "price", Store.money(Store.minPrice(v)), "thumb", img(v.thumb), "url", img(v.pic),
                "ven_count", String.valueOf(v.sites.size()), "ven_mater", v.material, "ven_environ", v.indoor,
                "ven_hight", v.height, "price_range", "￥" + (min.equals(max) ? min : min + "-" + max),
                "tags", tags, "site", datesJson(v));
    }

    Object venueSite(Req r) {
        r.need("venueId", "reserveDate");
        Venue v = store.venue(r.p("venueId"));
        if (v == null) {
            throw new Refusal("场馆不存在");
        }
        LocalDate day = Store.parseDay(r.p("reserveDate"));
        if (day == null) {
            throw new Refusal("日期格式不正确");
        }
        List<Object> sites = new ArrayList<>();
        if (matches(r.p("type"), v.type)) {
            for (int num = 1; num <= v.sites.size(); num++) {
                List<List<Object>> periods = new ArrayList<>();
                for (int i = 0; i < 4; i++) {
                    periods.add(new ArrayList<>());
                }
                for (Slot s : store.slots(v, num, day)) {
                    if (!store.taken(s.id)) {
                        periods.get(s.hour / 6).add(slotJson(s));
                    }
                }
                sites.add(obj("num", String.valueOf(num), "name", v.sites.get(num - 1),
                        "site_reserve", obj("beforeDawn", periods.get(0), "morning", periods.get(1),
                                "afternoon", periods.get(2), "night", periods.get(3))));
            }
        }
        return obj("site", sites, "dates", datesJson(v));
    }

    // ---------------------------------------------------------------- orders

    void refuseWhileUnpaid(User u) {
        if (Store.find(store.data.orders, o -> o.userId.equals(u.id) && "0".equals(o.status)) != null) {
            throw new Refusal(UNPAID);
        }
    }

    Order newOrder(User u, String type) {
        Order o = new Order();
        o.order_id = store.nextId();
        o.userId = u.id;
        o.order_type = type;
        o.create_time = Store.now();
        store.data.orders.add(o);
        return o;
    }

    Object addSiteOrder(Req r) {
        r.need("siteId", "siteDate", "orderPrice", "orderDetail", "userId", "reserveId");
        User u = known(r, "userId");
        Set<String> ids = new LinkedHashSet<>(List.of(r.p("reserveId").split("\\|")));
        BigDecimal price = BigDecimal.ZERO;
        Venue v = null;
        for (String id : ids) {
            Slot s = store.slot(id.trim());
            if (s == null || store.taken(s.id)) {
                throw new Refusal(CONFLICT);
            }
            price = price.add(new BigDecimal(s.price));
            v = store.venue(id.trim().split("-")[0]);
        }
        refuseWhileUnpaid(u);
        Order o = newOrder(u, "1");
        ids.forEach(id -> o.slots.add(id.trim()));
        o.venueId = v.id;
        o.com_type = v.type;
        o.site_date = r.p("siteDate");
        o.title = v.name;
        o.thumb = v.thumb;
        o.price = Store.money(price);
        // the app joins a slot's parts with "*"; its details screen splits them at "@"
        o.detail = r.p("orderDetail").replace("*", "@");
        return obj("order_id", o.order_id);
    }

    Object addCourseOrder(Req r) {
        r.need("courseId", "userId");
        User u = known(r, "userId");
        Course c = store.course(r.p("courseId"));
        if (c == null) {
            throw new Refusal("课程不存在");
        }
        refuseWhileUnpaid(u);
        // the same course, place and time booked again (a paid order holds it)
        if (Store.find(store.data.orders, o -> o.userId.equals(u.id) && !"2".equals(o.status)
                && c.id.equals(o.courseId) && o.detail.equals(r.p("orderDetail"))) != null) {
            throw new Refusal(CONFLICT);
        }
        Store.Session place = Store.find(c.sessions, s -> s.venueId.equals(r.p("siteId")));
        if (place == null && !c.sessions.isEmpty()) {
            place = c.sessions.get(0);
        }
        Coach coach = store.coach(c.coachId);
        Order o = newOrder(u, "2");
        o.courseId = c.id;
        o.venueId = place == null ? "" : place.venueId;
        o.course_time = place == null ? "" : place.time;
        o.com_type = c.type;
        o.title = c.title;
        o.thumb = coach == null ? c.thumb : coach.thumb;
        o.coach_name = coach == null ? "" : coach.name;
        o.price = Store.money(new BigDecimal(c.price));
        o.detail = r.p("orderDetail").isEmpty() ? c.title + "@" + o.course_time : r.p("orderDetail");
        return obj("order_id", o.order_id);
    }

    Object orderList(Req r) {
        User u = known(r, "userId");
        List<Order> list = new ArrayList<>();
        for (Order o : store.data.orders) {
            if (o.userId.equals(u.id) && matches(r.p("status"), o.status)) {
                list.add(0, o);
            }
        }
        return page(r, list, "orders", this::orderJson);
    }

    Object orderDetail(Req r) {
        r.need("orderId");
        Order o = store.order(r.p("orderId"));
        if (o == null) {
            throw new Refusal("订单不存在");
        }
        Venue v = store.venue(o.venueId);
        User u = store.user(o.userId);
        return obj("order_id", o.order_id, "order_type", o.order_type, "status", o.status, "com_type", o.com_type,
                "venue_name", v == null ? "" : v.name, "venue_address", v == null ? "" : v.address,
                "create_time", String.valueOf(o.create_time), "detail", o.detail, "price", o.price,
                "userNick", u.userNick, "mobile", u.mobile);
    }

    Object cancelOrder(Req r) {
        Order o = ownOrder(r);
        if ("2".equals(o.status)) {
            throw new Refusal("订单已关闭");
        }
        o.status = "2";
        return "订单已取消";
    }

    Object payOrder(Req r) {
        r.need("payType");
        Order o = ownOrder(r);
        if ("2".equals(o.status)) {
            throw new Refusal("订单已关闭");
        }
        if ("1".equals(o.status)) {
            throw new Refusal("订单已支付");
        }
        String payType = r.p("payType").trim();
        if ("1".equals(payType)) {
            User u = store.user(o.userId);
            BigDecimal balance = new BigDecimal(u.balance);
            BigDecimal price = new BigDecimal(o.price);
            if (balance.compareTo(price) < 0) {
                throw new Refusal("余额不足");
            }
            u.balance = Store.money(balance.subtract(price));
        } else if (!"3".equals(payType)) {
            throw new Refusal("暂不支持该支付方式");
        }
        o.status = "1";
        o.payType = payType;
        o.payTime = Store.now();
        return "支付成功";
    }

    // ---------------------------------------------------------------- recharge

    Object addRecharge(Req r) {
        r.need("money");
        User u = auth(r, "uid");
        BigDecimal money;
        try {
            money = new BigDecimal(r.p("money").trim());
        } catch (NumberFormatException e) {
            money = BigDecimal.ZERO;
        }
        if (money.signum() <= 0) {
            throw new Refusal("充值金额不正确");
        }
        u.balance = Store.money(new BigDecimal(u.balance).add(money));
        Recharge rec = new Recharge();
        rec.id = store.nextId();
        rec.userId = u.id;
        rec.money = Store.money(money);
        rec.payType = r.p("payType").isEmpty() ? "2" : r.p("payType");
        rec.payTime = Store.now();
        store.data.recharges.add(rec);
        return "充值成功,当前余额" + u.balance + "元";
    }

    Object rechargeList(Req r) {
        User u = known(r, "uid");
        List<Recharge> list = new ArrayList<>();
        for (Recharge rec : store.data.recharges) {
            if (rec.userId.equals(u.id)) {
                list.add(rec);
            }
        }
        list.sort(Comparator.comparingLong((Recharge x) -> x.payTime).reversed());
        return page(r, list, "recharges", rec -> obj("id", rec.id, "money", rec.money, "payType", rec.payType,
                "payTime", String.valueOf(rec.payTime), "userNick", u.userNick, "userSicon", img(u.icon)));
    }

    // ---------------------------------------------------------------- courses and coaches

    Object courseList(Req r) {
        LocalDate day = r.p("course_date").trim().isEmpty() ? Store.today() : Store.parseDay(r.p("course_date"));
        if (day == null) {
            throw new Refusal("日期格式不正确");
        }
        // courses run every day of the coming booking window, today included
        boolean open = !day.isBefore(Store.today()) && !day.isAfter(Store.today().plusDays(store.data.bookingDays));
        List<Course> list = new ArrayList<>();
        for (Course c : store.data.courses) {
            if (open && matches(r.p("type"), c.type) && matches(r.p("course_level"), c.level)) {
                list.add(c);
            }
        }
        String date = day.format(Store.DAY);
        return page(r, list, "course", c -> obj("id", c.id, "title", c.title, "type", c.type,
                "course_level", c.level, "price", c.price, "thumb", img(c.thumb), "course_date", date));
    }

    Object coachList(Req r) {
        List<Coach> list = new ArrayList<>();
        for (Coach c : store.data.coaches) {
            if (matches(r.p("type"), c.type) && matches(r.p("sex"), c.sex)) {
                list.add(c);
            }
        }
        return page(r, list, "coach", c -> obj("id", c.id, "name", c.name, "sex", c.sex, "type", c.type,
                "stunum", c.stunum, "hot", c.hot, "course_price", c.course_price, "thumb", img(c.thumb)));
    }

    /** The day a course request names; courses run every day of the coming booking window, today included. */
    LocalDate courseDay(Req r) {
        LocalDate day = Store.parseDay(r.p("course_date"));
        if (day == null) {
            throw new Refusal("日期格式不正确");
        }
        return day;
    }

    boolean courseOpen(LocalDate day) {
        return !day.isBefore(Store.today()) && !day.isAfter(Store.today().plusDays(store.data.bookingDays));
    }

    /** A course where and when it is given: the course with siteId (the venue), venue_name, venue_address, course_time. */
    Map<String, Object> sessionJson(Course c, Store.Session s, LocalDate day) {
        Venue v = store.venue(s.venueId);
        return obj("id", c.id, "title", c.title, "type", c.type, "price", c.price, "thumb", img(c.thumb),
                "course_date", day.format(Store.DAY), "method", c.method, "siteId", s.venueId,
                "venue_name", v == null ? "" : v.name, "venue_address", v == null ? "" : v.address,
                "course_time", s.time);
    }

    Object courseDetail(Req r) {
        r.need("id");
        Course c = store.course(r.p("id"));
        if (c == null) {
            throw new Refusal("课程不存在");
        }
        LocalDate day = courseDay(r);
        List<Object> sites = new ArrayList<>();
        if (courseOpen(day)) {
            for (Store.Session s : c.sessions) {
                sites.add(sessionJson(c, s, day));
            }
        }
        return obj("id", c.id, "title", c.title, "type", c.type, "course_level", c.level, "price", c.price,
                "thumb", img(c.thumb), "course_date", day.format(Store.DAY), "intro", c.intro, "method", c.method,
                "site", sites);
    }

    Object coachDetail(Req r) {
        r.need("id");
        Coach c = store.coach(r.p("id"));
        if (c == null) {
            throw new Refusal("教练不存在");
        }
        return obj("id", c.id, "name", c.name, "sex", c.sex, "type", c.type, "stunum", c.stunum, "hot", c.hot,
                "course_price", c.course_price, "thumb", img(c.thumb), "intro", c.intro, "years", c.years);
    }

    /** One item per session of the coach's courses on the day asked for. */
    Object coachCourse(Req r) {
        r.need("id");
        LocalDate day = courseDay(r);
        List<Object> list = new ArrayList<>();
        for (Course c : store.data.courses) {
            if (c.coachId.equals(r.p("id")) && courseOpen(day)) {
                for (Store.Session s : c.sessions) {
                    list.add(sessionJson(c, s, day));
                }
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- activities

    Object activityList(Req r) {
        List<Activity> list = new ArrayList<>();
        for (Activity a : store.data.activities) {
            if (matches(r.p("type"), a.type)) {
                list.add(a);
            }
        }
        list.sort(Comparator.comparingLong((Activity a) -> a.publicTime).reversed());
        return page(r, list, "activity", this::activityJson);
    }

    Object publishActivity(Req r) {
        r.need("title", "content", "type", "address", "start_date", "end_date");
        User u = known(r, "userId");
        LocalDate start = Store.parseDay(r.p("start_date"));
        LocalDate end = Store.parseDay(r.p("end_date"));
        if (start == null || end == null) {
            throw new Refusal("日期格式不正确");
        }
        if (end.isBefore(start)) {
            throw new Refusal("结束日期小于开始日期");
        }
        Activity a = new Activity();
        a.id = store.nextId();
        a.userId = u.id;
        a.title = r.p("title");
        a.type = r.p("type");
        a.address = r.p("address");
        a.content = r.p("content");
        a.start_date = start.format(Store.DAY);
        a.end_date = end.format(Store.DAY);
        a.publicTime = Store.now();
        store.data.activities.add(a);
        return "发布成功";
    }

    Object activityDetail(Req r) {
        r.need("id");
        Activity a = store.activity(r.p("id"));
        if (a == null) {
            throw new Refusal("活动不存在");
        }
        return activityJson(a);
    }

    Object addComment(Req r) {
        r.need("content", "aid");
        User u = known(r, "uid");
        Activity a = store.activity(r.p("aid"));
        if (a == null) {
            throw new Refusal("活动不存在");
        }
        Comment c = new Comment();
        c.id = store.nextId();
        c.aid = a.id;
        c.uid = u.id;
        c.content = r.p("content");
        c.createTime = Store.now();
        a.comments.add(c);
        return "评论成功";
    }

    Object addReply(Req r) {
        r.need("content", "cid");
        User u = known(r, "uid");
        Comment c = null;
        for (Activity a : store.data.activities) {
            c = c != null ? c : Store.find(a.comments, x -> x.id.equals(r.p("cid")));
        }
        if (c == null) {
            throw new Refusal("评论不存在");
        }
        Reply reply = new Reply();
        reply.id = store.nextId();
        reply.uid = u.id;
        reply.cid = c.id;
        reply.content = r.p("content");
        reply.createTime = Store.now();
        c.replies.add(reply);
        return "回复成功";
    }

    // ---------------------------------------------------------------- feedback, version, about

    Object addFeedBack(Req r) {
        r.need("content");
        User u = known(r, "uid");
        Feedback f = new Feedback();
        f.id = store.nextId();
        f.userId = u.id;
        f.content = r.p("content");
        f.createTime = Store.now();
        store.data.feedback.add(f);
        return "提交反馈成功";
    }

    Object feedBackList(Req r) {
        User u = known(r, "uid");
        List<Object> list = new ArrayList<>();
        for (Feedback f : store.data.feedback) {
            if (f.userId.equals(u.id)) {
                List<Object> replies = new ArrayList<>();
                for (Reply x : f.reply) {
                    replies.add(obj("id", x.id, "content", x.content, "createTime", String.valueOf(x.createTime)));
                }
                list.add(0, obj("id", f.id, "uid", f.userId, "content", f.content,
                        "createTime", String.valueOf(f.createTime), "reply", replies));
            }
        }
        return list;
    }

    Object version(Req r) {
        Store.Version v = store.data.version;
        return obj("ver_num", v.ver_num, "des", v.des, "url", abs(v.url));
    }

    /** The About page's HTML (answered as text/html, not in the envelope). */
    String aboutHtml() {
        return store.data.about;
    }

    /** Stores an uploaded avatar and points the user's icon fields at it; returns the user. */
    User uploadAvatar(Req r) {
        User u = auth(r, "id");
        BackendServer.Upload image = r.files.get("image");
        if (image == null || image.bytes.length == 0) {
            throw new Refusal("参数缺少");
        }
        String ext = image.filename != null && image.filename.toLowerCase().endsWith(".png") ? ".png" : ".jpg";
        String name = "avatar_" + u.id + "_" + store.nextId() + ext;
        store.uploads.put(name, image.bytes);
        u.icon = name;
        return u;
    }
}
