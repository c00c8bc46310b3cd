/*
 * Stand-in for the app's backend (Configs.BASE_URL + "/api") and for Qiniu's upload host: the state and
 * the rules. StubServer puts it on HTTP. Everything lives in memory; a seed file can fill it at start.
 *
 * Seed file (JSON, every part optional):
 * {
 *   "doctors":    [{"id":"1", "email":"a@b.cn", "password":"123456", "nickname":"...", "hospital_level":"1",
 *                   "ordinary_price":"50", "emergency_price":"100", ...any other profile field as a string}],
 *   "patients":   [{"id":"2", "email":"c@d.cn", "password":"123456", "nickname":"...", ...}],
 *   "treatments": [{"patient_id":"2", "doctor_id":"1", "amount":"50", "start_date":1467331200, "is_over":0, "is_like":0}],
 *   "physiclals": [{"patient_id":"2", "high_pressure":120, "low_pressure":80, "heart_rate":70, "measure_date":1467331200}]
 * }
 * Ids are optional (numbers are given out after the highest one seen); dates are seconds. Treatments exist only
 * here: a consultation comes from a paid order, and no order gets paid (the Ping++ stand-in answers unpaid).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Api {
    static final int PAGE_SIZE = 10;
    static final String IMAGE_BASE = "http://image.health-app.example/"; // Constants.kURL_QINIU_BASE
    static final String ACCESS_KEY = "stub-access-key", BUCKET = "heyisheng";
    static final String[] USER_FIELDS = {"id", "email", "nickname", "avatar_url", "gender", "nationality", "subject",
            "province", "city", "intro", "mobile", "qq", "skype", "website", "rongcloud_token", "ordinary_price",
            "emergency_price", "remaining", "bank_card_name", "bank_card_no", "identify"};
    static final String[] DOCTOR_FIELDS = {"id", "nickname", "avatar_url", "nationality", "subject", "province", "city",
            "intro", "ordinary_price", "emergency_price", "hospital_name", "hospital_level"};
    static final String[] PATIENT_FIELDS = {"id", "nickname", "avatar_url", "nationality", "subject", "province", "city", "intro"};
    static final List<String> SETTABLE = Arrays.asList("nickname", "gender", "province", "city", "nationality", "subject",
            "intro", "mobile", "qq", "skype", "website", "ordinary_price", "emergency_price", "name", "hospital_name",
            "hospital_level", "identify");
    static final String[] CERTS = {"cert1_id", "cert2_id", "cert3_id", "cert4_id", "cert5_id", "cert6_id"};
    static final List<String> DOCTOR_ONLY = Arrays.asList("ordinary_price", "emergency_price", "name", "hospital_name",
            "hospital_level", "identify", "cert1_id", "cert2_id", "cert3_id", "cert4_id", "cert5_id", "cert6_id");

    /** A refusal: the API answers it as status "1" with error.message; the upload host with the HTTP code. */
    static final class Refusal extends RuntimeException {
        final int http;
        Refusal(String message) { this(200, message); }
        Refusal(int http, String message) { super(message); this.http = http; }
    }

    static final class Account {
        final String role; // "doctor" or "patient"
        final Map<String, String> f = new HashMap<String, String>();
        Account(String role) { this.role = role; }
        String get(String k) { String v = f.get(k); return v == null ? "" : v; }
    }

    static final class Treatment { String id, patient_id, doctor_id, amount; long start_date; int is_over, is_like; }
    static final class Physiclal { String id, patient_id; int high_pressure, low_pressure, heart_rate; long measure_date; }
    static final class Image { String id, key, type; byte[] bytes; }
    static final class Seed { List<Map<String, String>> doctors, patients; List<Treatment> treatments; List<Physiclal> physiclals; }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final byte[] secretKey = new byte[20];
    private final Map<String, Account> doctors = new LinkedHashMap<String, Account>(), patients = new LinkedHashMap<String, Account>();
    private final Map<String, Account> sessions = new HashMap<String, Account>();
    private final List<Treatment> treatments = new ArrayList<Treatment>();
    private final List<Physiclal> physiclals = new ArrayList<Physiclal>();
    private final List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>(), draws = new ArrayList<Map<String, Object>>();
    private final Map<String, Image> imagesById = new HashMap<String, Image>(), imagesByKey = new HashMap<String, Image>();
    private long lastId;

    Api() { random.nextBytes(secretKey); }

    // ---- seed ----

    synchronized void loadSeed(String json) {
        Seed s = gson.fromJson(json, Seed.class);
        for (String role : new String[]{"doctor", "patient"}) {
            List<Map<String, String>> list = role.equals("doctor") ? s.doctors : s.patients;
            for (Map<String, String> m : list == null ? Collections.<Map<String, String>>emptyList() : list) {
                if (m.get("email") == null || m.get("password") == null) throw new IllegalArgumentException("seed user needs email and password: " + m);
                newAccount(role, m);
            }
        }
        for (Treatment t : s.treatments == null ? Collections.<Treatment>emptyList() : s.treatments) {
            if (!patients.containsKey(t.patient_id) || !doctors.containsKey(t.doctor_id)) throw new IllegalArgumentException("seed treatment names unknown users: " + gson.toJson(t));
            t.id = id(t.id);
            treatments.add(t);
        }
        for (Physiclal p : s.physiclals == null ? Collections.<Physiclal>emptyList() : s.physiclals) {
            if (!patients.containsKey(p.patient_id)) throw new IllegalArgumentException("seed physiclal names an unknown patient: " + p.patient_id);
            p.id = id(p.id);
            physiclals.add(p);
        }
    }

    /** Keeps a given numeric id (and gives out later ones above it), or makes the next one. */
    private String id(String given) {
        if (given == null || given.isEmpty()) return String.valueOf(++lastId);
        if (given.matches("\\d{1,15}")) lastId = Math.max(lastId, Long.parseLong(given));
        return given;
    }

    private Account newAccount(String role, Map<String, String> fields) {
        Account a = new Account(role);
        a.f.put("remaining", "0");
        a.f.put("identify", "0");
        a.f.putAll(fields);
        a.f.put("id", id(fields.get("id")));
        Map<String, Account> all = role.equals("doctor") ? doctors : patients;
        if (all.containsKey(a.get("id")) || byEmail(role, a.get("email")) != null) throw new IllegalArgumentException("duplicate " + role + ": " + fields);
        // RongCloud user ids are "d"/"p" + id (the app's chat targets); the token starts with that id.
        a.f.put("rongcloud_token", role.charAt(0) + a.get("id") + ":" + hex(8));
        all.put(a.get("id"), a);
        return a;
    }

    // ---- routing ----

    synchronized Map<String, Object> handle(String method, String path, Map<String, String> p, String token) {
        Account me = token == null ? null : sessions.get(token);
        String m = method + " " + path.replaceAll("/+$", "");
        String[] s = path.replaceAll("^/+", "").split("/");
        if (m.matches("POST /login/(doctor|patient)")) return login(s[1], p);
        if (m.matches("POST /signup/(doctor|patient)")) return signup(s[1], p);
        if (m.matches("POST /forgot/(doctor|patient)")) return forgot(s[1], p);
        if (m.equals("GET /uptoken")) return uptoken(p);
        if (m.equals("GET /doctors")) return ok("doctors", views(page(new ArrayList<Account>(doctors.values()), p), DOCTOR_FIELDS));
        if (m.matches("GET /doctors/[^/]+")) return ok("doctor", view(account("doctor", s[1]), DOCTOR_FIELDS));
        if (m.equals("GET /searchDoctors")) return searchDoctors(p);
        if (me == null) throw new Refusal("请先登录");
        if (m.equals("GET /patients")) return myPatients(me, p);
        if (m.matches("GET /patients/[^/]+")) return patient(me, s[1]);
        if (m.matches("PUT /(doctors|patients)/[^/]+/setting")) return setting(self(me, s[0], s[1]), p);
        if (m.matches("PUT /(doctors|patients)/[^/]+/setting/pwd")) return password(self(me, s[0], s[1]), p);
        if (m.equals("GET /treatments")) return treatmentList(me, p);
        if (m.equals("GET /treatmentsByUser")) return openTreatment(me, p);
        if (m.equals("GET /treatments/checkTreatment")) return checkTreatment(me, p);
        if (m.matches("PUT /treatments/[^/]+/(over|like)")) return endOrLike(me, s[1], s[2]);
        if (m.equals("POST /orders")) return order(me, p);
        if (m.equals("POST /drawHistorys")) return drawHistory(me, p);
        if (m.equals("GET /physiclals")) return ok("physiclals", readings(me, need(p, "patient_id")));
        if (m.equals("POST /physiclals")) return addReading(me, p);
        throw new Refusal(404, "没有这个接口: " + m);
    }

    // ---- accounts ----

    private Map<String, Object> login(String role, Map<String, String> p) {
        Account a = byEmail(role, p.get("email"));
        if (a == null || !a.get("password").equals(p.get("password"))) throw new Refusal("邮箱或密码错误");
        return signedIn(a);
    }

    private Map<String, Object> signup(String role, Map<String, String> p) {
        String email = need(p, "email"), nickname = need(p, "nickname"), password = need(p, "password");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Refusal("邮箱格式不正确");
        checkPassword(password);
        if (byEmail(role, email) != null) throw new Refusal("该邮箱已注册");
        Map<String, String> f = new HashMap<String, String>();
        f.put("email", email);
        f.put("nickname", nickname);
        f.put("password", password);
        if (has(p, "avatar_id")) f.put("avatar_url", IMAGE_BASE + image(p.get("avatar_id"), "avatar").key);
        if (has(p, "type")) f.put("type", p.get("type"));
        return signedIn(newAccount(role, f));
    }

    private Map<String, Object> forgot(String role, Map<String, String> p) {
        Account a = byEmail(role, need(p, "email"));
        if (a == null) throw new Refusal("该邮箱未注册");
        a.f.put("reset_requested_at", String.valueOf(now())); // no mail leaves this server
        return ok();
    }

    private Map<String, Object> signedIn(Account a) {
        String token = hex(16);
        sessions.put(token, a);
        Map<String, Object> user = view(a, USER_FIELDS);
        user.put("token", token);
        return ok("user", user);
    }

    private Map<String, Object> setting(Account me, Map<String, String> p) {
        Map<String, String> changes = new HashMap<String, String>();
        for (String k : p.keySet()) if (SETTABLE.contains(k)) changes.put(k, p.get(k));
        for (String k : new String[]{"ordinary_price", "emergency_price"})
            if (changes.containsKey(k) && !changes.get(k).matches("\\d{1,7}")) throw new Refusal("价格须为整数（元）");
        if (changes.containsKey("hospital_level") && !changes.get("hospital_level").matches("[0-4]")) throw new Refusal("医院等级不正确");
        if (has(p, "avatar_id")) changes.put("avatar_url", IMAGE_BASE + image(p.get("avatar_id"), "avatar").key);
        for (String c : CERTS) if (has(p, c)) changes.put(c, image(p.get(c), "photo").id);
        if ("1".equals(changes.get("identify")))
            for (String c : CERTS) if (!changes.containsKey(c) && !me.f.containsKey(c)) throw new Refusal("请上传全部六张证件照片");
        if (!me.role.equals("doctor") && !Collections.disjoint(changes.keySet(), DOCTOR_ONLY)) throw new Refusal("只有医生可以设置这些资料");
        me.f.putAll(changes);
        return ok("user", view(me, USER_FIELDS));
    }

    private Map<String, Object> password(Account me, Map<String, String> p) {
        if (!me.get("password").equals(p.get("old_password"))) throw new Refusal("原密码错误");
        String password = need(p, "password");
        checkPassword(password);
        me.f.put("password", password);
        return ok();
    }

    // ---- doctors and patients ----

    private Map<String, Object> searchDoctors(Map<String, String> p) {
        String level = p.get("hospital_level");
        long min = has(p, "price_min") ? num(p, "price_min") : 0, max = has(p, "price_max") ? num(p, "price_max") : Long.MAX_VALUE;
        List<Account> found = new ArrayList<Account>();
        for (Account d : doctors.values()) {
            String l = d.get("hospital_level").isEmpty() ? "0" : d.get("hospital_level"); // "0" is 未知
            String price = d.get("ordinary_price");
            if (has(p, "hospital_level") && !l.equals(level)) continue;
            if (!price.matches("\\d{1,15}") || Long.parseLong(price) < min || Long.parseLong(price) > max) continue;
            found.add(d);
        }
        return ok("doctors", views(page(found, p), DOCTOR_FIELDS));
    }

    private Map<String, Object> myPatients(Account me, Map<String, String> p) {
        if (!me.role.equals("doctor")) throw new Refusal("只有医生可以查看病友");
        List<Account> mine = new ArrayList<Account>();
        for (Treatment t : newestFirst(treatments))
            if (t.doctor_id.equals(me.get("id")) && !mine.contains(patients.get(t.patient_id))) mine.add(patients.get(t.patient_id));
        return ok("patients", views(page(mine, p), PATIENT_FIELDS));
    }

    private Map<String, Object> patient(Account me, String id) {
        Account a = account("patient", id);
        if (!(me == a || me.role.equals("doctor") && countBetween(id, me.get("id"), false) > 0)) throw new Refusal("无权查看该病友");
        return ok("patient", view(a, PATIENT_FIELDS));
    }

    // ---- treatments ----

    private Map<String, Object> treatmentList(Account me, Map<String, String> p) {
        boolean doctor = has(p, "doctor_id");
        String id = doctor ? p.get("doctor_id") : need(p, "patient_id");
        if (!me.role.equals(doctor ? "doctor" : "patient") || !me.get("id").equals(id)) throw new Refusal("只能查看自己的咨询记录");
        List<Object> list = new ArrayList<Object>();
        for (Treatment t : newestFirst(treatments))
            if (id.equals(doctor ? t.doctor_id : t.patient_id)) list.add(t);
        List<Object> out = new ArrayList<Object>();
        for (Object t : page(list, p)) out.add(treatmentView((Treatment) t, me));
        return ok("treatments", out);
    }

    private Map<String, Object> openTreatment(Account me, Map<String, String> p) {
        String patientId = need(p, "patient_id"), doctorId = need(p, "doctor_id");
        party(me, patientId, doctorId);
        for (Treatment t : newestFirst(treatments))
            if (t.is_over == 0 && t.patient_id.equals(patientId) && t.doctor_id.equals(doctorId)) return ok("treatment", treatmentView(t, me));
        throw new Refusal("没有进行中的咨询");
    }

    private Map<String, Object> checkTreatment(Account me, Map<String, String> p) {
        String patientId = need(p, "patient_id"), doctorId = need(p, "doctor_id");
        party(me, patientId, doctorId);
        return ok("count", countBetween(patientId, doctorId, true));
    }

    private Map<String, Object> endOrLike(Account me, String id, String action) {
        Treatment t = null;
        for (Treatment x : treatments) if (x.id.equals(id)) t = x;
        if (t == null) throw new Refusal("咨询不存在");
        if (action.equals("over")) {
            if (!me.role.equals("doctor") || !me.get("id").equals(t.doctor_id)) throw new Refusal("只有该咨询的医生可以结束咨询");
            if (t.is_over == 1) throw new Refusal("本次咨询服务已结束！");
            t.is_over = 1;
        } else {
            if (!me.role.equals("patient") || !me.get("id").equals(t.patient_id)) throw new Refusal("只有该咨询的病友可以点赞");
            if (t.is_like == 1) throw new Refusal("已经赞过了");
            t.is_like = 1;
        }
        return ok("treatment", treatmentView(t, me));
    }

    private JsonObject treatmentView(Treatment t, Account me) {
        JsonObject o = gson.toJsonTree(t).getAsJsonObject();
        Account other = me.role.equals("doctor") ? patients.get(t.patient_id) : doctors.get(t.doctor_id);
        o.addProperty("nickname", other.get("nickname")); // the other side's name
        return o;
    }

    private int countBetween(String patientId, String doctorId, boolean openOnly) {
        int n = 0;
        for (Treatment t : treatments)
            if (t.patient_id.equals(patientId) && t.doctor_id.equals(doctorId) && (!openOnly || t.is_over == 0)) n++;
        return n;
    }

    // ---- orders, draws, readings ----

    private Map<String, Object> order(Account me, Map<String, String> p) {
        String patientId = need(p, "patient_id"), doctorId = need(p, "doctor_id");
        if (!me.role.equals("patient") || !me.get("id").equals(patientId)) throw new Refusal("只能为自己下单");
        Account doctor = account("doctor", doctorId);
        long amount = num(p, "amount");
        String price = String.valueOf(amount / 100);
        if (amount % 100 != 0 || !(price.equals(doctor.get("ordinary_price")) || price.equals(doctor.get("emergency_price"))))
            throw new Refusal("金额与医生的咨询价格不符");
        if (countBetween(patientId, doctorId, true) > 0) throw new Refusal("当前还有和该医生未完成的服务，请先结束服务后再购买！");
        String channel = "1".equals(p.get("pay_type")) ? "alipay" : "3".equals(p.get("pay_type")) ? "upacp" : null;
        if (channel == null) throw new Refusal("不支持的支付方式");
        Map<String, Object> charge = new LinkedHashMap<String, Object>();
        charge.put("id", "ch_" + hex(12));
        charge.put("object", "charge");
        charge.put("created", now());
        charge.put("paid", false);
        charge.put("channel", channel);
        charge.put("order_no", now() + "0" + id(null));
        charge.put("amount", amount);
        charge.put("currency", p.containsKey("currency") ? p.get("currency") : "cny");
        charge.put("subject", p.containsKey("subject") ? p.get("subject") : "");
        charge.put("body", p.containsKey("body") ? p.get("body") : "");
        Map<String, Object> order = new LinkedHashMap<String, Object>(p);
        order.put("id", charge.get("order_no"));
        order.put("paid", false); // unpaid orders never become consultations
        order.put("charge", charge);
        orders.add(order);
        return ok("charge", charge);
    }

    private Map<String, Object> drawHistory(Account me, Map<String, String> p) {
        Map<String, Object> record = new LinkedHashMap<String, Object>(p);
        record.put("id", id(null));
        record.put("user_id", me.get("id"));
        record.put("role", me.role);
        record.put("created_at", now());
        draws.add(record);
        return ok("drawHistory", record);
    }

    private List<Physiclal> readings(Account me, String patientId) {
        account("patient", patientId);
        boolean allowed = me.role.equals("patient") ? me.get("id").equals(patientId) : countBetween(patientId, me.get("id"), false) > 0;
        if (!allowed) throw new Refusal("无权查看该病友的身体数据");
        List<Physiclal> list = new ArrayList<Physiclal>();
        for (Physiclal x : physiclals) if (x.patient_id.equals(patientId)) list.add(x);
        Collections.sort(list, new Comparator<Physiclal>() {
            public int compare(Physiclal a, Physiclal b) { return Long.compare(a.measure_date, b.measure_date); }
        });
        return list;
    }

    private Map<String, Object> addReading(Account me, Map<String, String> p) {
        if (!me.role.equals("patient") || !me.get("id").equals(p.get("patient_id"))) throw new Refusal("只能记录自己的身体数据");
        Physiclal x = new Physiclal();
        x.patient_id = me.get("id");
        x.high_pressure = (int) num(p, "high_pressure");
        x.low_pressure = (int) num(p, "low_pressure");
        x.heart_rate = (int) num(p, "heart_rate");
        x.measure_date = num(p, "measure_date");
        x.id = id(null);
        physiclals.add(x);
        return ok("physiclal", x);
    }

    // ---- uploads (Qiniu) ----

    /** An upload token the Qiniu SDK accepts: accessKey:sign:base64url(policy); the key names the image type. */
    private Map<String, Object> uptoken(Map<String, String> p) {
        String type = p.get("type");
        if (!"avatar".equals(type) && !"photo".equals(type)) throw new Refusal("type 须为 avatar 或 photo");
        String key = type + "/" + hex(16);
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", BUCKET + ":" + key);
        policy.addProperty("deadline", now() + 3600);
        String encoded = b64(policy.toString().getBytes(StandardCharsets.UTF_8));
        Map<String, Object> r = ok("uptoken", ACCESS_KEY + ":" + sign(encoded) + ":" + encoded);
        r.put("key", key);
        return r;
    }

    /** The form upload: fields token, key, crc32 (optional) and the file's bytes. */
    synchronized Map<String, Object> upload(Map<String, byte[]> form) {
        String token = text(form, "token"), key = text(form, "key");
        byte[] file = form.get("file");
        String[] t = token.split(":");
        if (t.length != 3 || !t[0].equals(ACCESS_KEY) || !t[1].equals(sign(t[2]))) throw new Refusal(401, "bad token");
        JsonObject policy = gson.fromJson(new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8), JsonObject.class);
        if (policy.get("deadline").getAsLong() < now()) throw new Refusal(401, "token out of date");
        // Only the part after the bucket name and its colon is kept, so the bucket named in the
        // scope is never checked and every upload lands in this one in-memory store, whereas Qiniu
        // stores the file in the bucket that the scope names.
        String scopeKey = policy.get("scope").getAsString().substring(BUCKET.length() + 1);
        if (!scopeKey.equals(key)) throw new Refusal(403, "key doesn't match with scope");
        if (file == null || file.length == 0) throw new Refusal(400, "file is empty");
        if (form.containsKey("crc32")) {
            CRC32 crc = new CRC32();
            crc.update(file);
            if (!text(form, "crc32").equals(String.valueOf(crc.getValue()))) throw new Refusal(406, "crc32 not match");
        }
        // A key that is already stored is refused here with 614, whereas Qiniu lets a token whose
        // scope names the key ("bucket:key") overwrite the existing file.
        if (imagesByKey.containsKey(key)) throw new Refusal(614, "file exists");
        Image img = new Image();
        img.id = id(null);
        img.key = key;
        img.type = key.substring(0, key.indexOf('/'));
        img.bytes = file;
        imagesById.put(img.id, img);
        imagesByKey.put(key, img);
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("key", key);
        r.put("hash", etag(file));
        // The answer here also carries "avatar_id" or "photo_id". Plain Qiniu answers with only
        // hash and key unless the token's policy sets a returnBody, and the policies made by
        // uptoken hold only scope and deadline.
        r.put(img.type + "_id", img.id);
        return r;
    }

    synchronized byte[] imageBytes(String key) {
        Image img = imagesByKey.get(key);
        return img == null ? null : img.bytes;
    }

    private Image image(String id, String type) {
        Image img = imagesById.get(id);
        if (img == null || !img.type.equals(type)) throw new Refusal(type.equals("avatar") ? "头像不存在" : "证件照片不存在");
        return img;
    }

    // ---- helpers ----

    private Account byEmail(String role, String email) {
        for (Account a : (role.equals("doctor") ? doctors : patients).values()) if (a.get("email").equalsIgnoreCase(email)) return a;
        return null;
    }

    private Account account(String role, String id) {
        Account a = (role.equals("doctor") ? doctors : patients).get(id);
        if (a == null) throw new Refusal(role.equals("doctor") ? "医生不存在" : "病友不存在");
        return a;
    }

    private Account self(Account me, String plural, String id) {
        if (!(me.role + "s").equals(plural) || !me.get("id").equals(id)) throw new Refusal("只能修改自己的资料");
        return me;
    }

    private void party(Account me, String patientId, String doctorId) {
        if (!me.get("id").equals(me.role.equals("doctor") ? doctorId : patientId)) throw new Refusal("只能查看自己的咨询");
    }

    private static void checkPassword(String password) {
        if (password.length() < 6 || password.length() > 40) throw new Refusal("密码长度须为6到40位");
    }

    private static Map<String, Object> view(Account a, String[] fields) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (String k : fields) m.put(k, a.get(k));
        return m;
    }

    private static List<Object> views(List<Account> list, String[] fields) {
        List<Object> out = new ArrayList<Object>();
        for (Account a : list) out.add(view(a, fields));
        return out;
    }

    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        long page = Math.max(1, has(p, "page") ? num(p, "page") : 1);
        int from = (int) Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    private static List<Treatment> newestFirst(List<Treatment> list) {
        List<Treatment> sorted = new ArrayList<Treatment>(list);
        Collections.sort(sorted, new Comparator<Treatment>() {
            public int compare(Treatment a, Treatment b) {
                int c = Long.compare(b.start_date, a.start_date);
                return c != 0 ? c : sorted(b.id).compareTo(sorted(a.id));
            }
        });
        return sorted;
    }

    private static String sorted(String id) { return String.format("%20s", id); }

    static Map<String, Object> ok(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("status", "0");
        for (int i = 0; i + 1 < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    private static boolean has(Map<String, String> p, String k) { return p.get(k) != null && !p.get(k).isEmpty(); }

    private static String need(Map<String, String> p, String k) {
        if (!has(p, k)) throw new Refusal("缺少参数 " + k);
        return p.get(k);
    }

    private static long num(Map<String, String> p, String k) {
        String v = need(p, k).trim();
        if (!v.matches("-?\\d{1,15}")) throw new Refusal(k + " 须为整数");
        return Long.parseLong(v);
    }

    private static String text(Map<String, byte[]> form, String k) {
        return form.containsKey(k) ? new String(form.get(k), StandardCharsets.UTF_8) : "";
    }

    private static long now() { return System.currentTimeMillis() / 1000; }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String b64(byte[] b) { return Base64.getUrlEncoder().encodeToString(b); }

    private String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey, "HmacSHA1"));
            return b64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Qiniu's etag: 0x16 + sha1 for one 4 MB block, else 0x96 + sha1 of the blocks' sha1s; base64url. */
    static String etag(byte[] data) {
        try {
            int block = 4 * 1024 * 1024, n = Math.max(1, (data.length + block - 1) / block);
            MessageDigest all = MessageDigest.getInstance("SHA-1");
            byte[] last = null;
            for (int i = 0; i < n; i++) {
                last = MessageDigest.getInstance("SHA-1").digest(Arrays.copyOfRange(data, i * block, Math.min(data.length, (i + 1) * block)));
                all.update(last);
            }
            byte[] out = new byte[21];
            out[0] = (byte) (n == 1 ? 0x16 : 0x96);
            System.arraycopy(n == 1 ? last : all.digest(), 0, out, 1, 20);
            return b64(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
