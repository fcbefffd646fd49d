/*
 * Stand-in for the app's REST backend: the state it keeps in memory (users, OTPs, challenges,
 * responses, comments, reactions, views, flags, follows, battles, streams, feedback, files) and the
 * rules of every RestService call, each reply built from that state as {error, message, data}.
 * Seed data (countries, interests, pages, banners, ads, store version, users, challenges, responses,
 * placeholder files) comes from seed.json beside this file.
 */
package com.minobex.stub.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class BackendState {

    /** A file part of a multipart request. */
    public static class Upload {
        final String name;
        final byte[] data;

        Upload(String name, byte[] data) {
            this.name = name;
            this.data = data;
        }
    }

    /** An HTTP status and the object sent as JSON. */
    public static class Reply {
        final int code;
        final Object body;

        Reply(int code, Object body) {
            this.code = code;
            this.body = body;
        }
    }

    static final int PAGE = 10;
    /** A placeholder video: just the file-type box of an MP4 file. */
    static final byte[] MP4 = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};

    public final List<Map<String, Object>> users, challenges, responses, follows, battles, streams,
            countries, interests, banners, ads;
    public final List<Map<String, Object>> otps = new ArrayList<>(), comments = new ArrayList<>(),
            flags = new ArrayList<>(), feedback = new ArrayList<>();
    /** "C:id" challenge, "R:id" response, "BR:id"/"BD:id" challenger/challenged side of a battle -> userid -> +time like, -time dislike. */
    public final Map<String, Map<String, Long>> reactions = new HashMap<>();
    /** the same keys -> the users that viewed it. */
    public final Map<String, Set<String>> views = new HashMap<>();
    public final Map<String, String> pages;
    public String storeVersion;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final String base;
    private final Random random = new Random();
    private int seq = 1000;

    @SuppressWarnings("unchecked")
    BackendState(String base) {
        this.base = base;
        Map<String, Object> seed = (Map<String, Object>) norm(new Gson().fromJson(
                tokens(readSeed(), base), new TypeToken<Map<String, Object>>() { }.getType()));
        users = list(seed.get("users"));
        challenges = list(seed.get("challenges"));
        responses = list(seed.get("responses"));
        follows = list(seed.get("follows"));
        battles = list(seed.get("battles"));
        streams = list(seed.get("streams"));
        countries = list(seed.get("countries"));
        interests = list(seed.get("interests"));
        banners = list(seed.get("banners"));
        ads = list(seed.get("ads"));
        pages = (Map<String, String>) (Map<?, ?>) seed.get("pages");
        storeVersion = String.valueOf(seed.get("store_version"));
        for (Map.Entry<String, Object> f : ((Map<String, Object>) seed.get("files")).entrySet()) {
            String v = String.valueOf(f.getValue());
            files.put("files/" + f.getKey(), v.startsWith("#") ? png(v) : v.equals("mp4") ? MP4 : v.getBytes(StandardCharsets.UTF_8));
        }
        for (Map<String, Object> r : (List<Map<String, Object>>) seed.get("likes"))
            reactions.computeIfAbsent((String) r.get("key"), k -> new HashMap<>()).put(str(r.get("userid")), System.currentTimeMillis());
    }

    private static String readSeed() {
        try (InputStream in = BackendState.class.getResourceAsStream("seed.json")) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return new String(Files.readAllBytes(Paths.get("stubs/com/minobex/stub/server/seed.json")), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("seed.json not found", e);
        }
    }

    /** {base} = this server's URL, {port} its port, {now}, {now+N}, {now-N} = epoch seconds from now. */
    private static String tokens(String seed, String base) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{now([+-]\\d+)?}").matcher(seed);
        StringBuffer out = new StringBuffer();
        while (m.find()) m.appendReplacement(out, String.valueOf(now() + (m.group(1) == null ? 0 : Long.parseLong(m.group(1).replace("+", "")))));
        m.appendTail(out);
        return out.toString().replace("{base}", base).replace("{port}", String.valueOf(URI.create(base).getPort()));
    }

    /** Gson reads every JSON number as a double: whole numbers become ints again. */
    private static Object norm(Object o) {
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) return ((Double) o).intValue();
        if (o instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            ((Map<?, ?>) o).forEach((k, v) -> m.put((String) k, norm(v)));
            return m;
        }
        if (o instanceof List) return ((List<?>) o).stream().map(BackendState::norm).collect(Collectors.toList());
        return o;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Object o) {
        return o == null ? new ArrayList<>() : new ArrayList<>((List<Map<String, Object>>) o);
    }

    /** A 64x64 PNG of one colour "#rrggbb". */
    static byte[] png(String hex) {
        int rgb = Integer.parseInt(hex.substring(1), 16);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < 64; y++) {
            raw.write(0); // no filter
            for (int x = 0; x < 64; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        java.util.zip.Deflater deflater = new java.util.zip.Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buf = new byte[65536];
        byte[] idat = java.util.Arrays.copyOf(buf, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", java.nio.ByteBuffer.allocate(13).putInt(64).putInt(64).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        byte[] head = java.nio.ByteBuffer.allocate(8).putInt(data.length).put(type.getBytes(StandardCharsets.US_ASCII)).array();
        out.write(head, 0, 8);
        out.write(data, 0, data.length);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }

    byte[] file(String path) {
        if (path.startsWith("live/")) { // a started stream's playback: the placeholder video
            Map<String, Object> s = find(streams, "stream_id", path.substring(5, path.indexOf('_', 5) < 0 ? path.length() : path.indexOf('_', 5)));
            return s != null && "started".equals(s.get("state")) ? files.get("files/video.mp4") : null;
        }
        return files.get(path);
    }

    void putFile(String path, byte[] data) {
        files.put(path, data);
    }

    // ---------------------------------------------------------------- helpers

    static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> find(List<Map<String, Object>> list, String key, Object value) {
        for (Map<String, Object> m : list) if (str(m.get(key)).equals(str(value))) return m;
        return null;
    }

    static List<Map<String, Object>> where(List<Map<String, Object>> list, Predicate<Map<String, Object>> p) {
        return list.stream().filter(p).collect(Collectors.toList());
    }

    static Reply ok(String message, Object data) {
        Map<String, Object> m = row("error", false, "message", message);
        if (data != null) m.put("data", data);
        return new Reply(200, m);
    }

    static Reply err(String message) {
        return new Reply(200, row("error", true, "message", message));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private int nextId() {
        return ++seq;
    }

    private String otp() {
        return String.format("%04d", random.nextInt(10000));
    }

    private String url(String file) {
        return base + "files/" + file;
    }

    /** The user named by "Basic base64(email:password)", or null when it matches nobody. */
    Map<String, Object> auth(String basic) {
        if (basic == null || !basic.startsWith("Basic ")) return null;
        try {
            String pair = new String(Base64.getDecoder().decode(basic.substring(6).trim()), StandardCharsets.UTF_8);
            int colon = pair.indexOf(':');
            Map<String, Object> u = userByEmail(pair.substring(0, colon));
            return u != null && str(u.get("password")).equals(pair.substring(colon + 1)) ? u : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    Map<String, Object> userByEmail(String email) {
        for (Map<String, Object> u : users) if (str(u.get("email")).equalsIgnoreCase(str(email).trim())) return u;
        return null;
    }

    private static String name(Map<String, Object> u) {
        return (str(u.get("firstname")) + " " + str(u.get("lastname"))).trim();
    }

    private String image(Map<String, Object> u) {
        String img = u == null ? "" : str(u.get("image"));
        return img.isEmpty() ? url("avatar.png") : img;
    }

    /** The logged-in user's own record, as UserModel reads it (password included: Basic auth needs it). */
    private Map<String, Object> self(Map<String, Object> u) {
        Map<String, Object> m = new LinkedHashMap<>(u);
        m.put("name", name(u));
        m.put("full_name", name(u));
        return m;
    }

    private Map<String, Object> person(Map<String, Object> u, Map<String, Object> me) {
        return row("userid", u.get("userid"), "name", name(u), "firstname", u.get("firstname"),
                "lastname", u.get("lastname"), "image", str(u.get("image")), "is_followed", followState(me, u));
    }

    private Map<String, Object> follow(Object follower, Object followed) {
        for (Map<String, Object> f : follows)
            if (str(f.get("follower")).equals(str(follower)) && str(f.get("followed")).equals(str(followed))) return f;
        return null;
    }

    /** "N" none, "S" request sent, "Y" following. */
    private String followState(Map<String, Object> me, Map<String, Object> other) {
        Map<String, Object> f = follow(me.get("userid"), other.get("userid"));
        return f == null ? "N" : str(f.get("status"));
    }

    private List<Map<String, Object>> followUsers(Object userid, boolean followers) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> f : follows)
            if ("Y".equals(f.get("status")) && str(f.get(followers ? "followed" : "follower")).equals(str(userid))) {
                Map<String, Object> u = find(users, "userid", f.get(followers ? "follower" : "followed"));
                if (u != null) out.add(row("userid", str(u.get("userid")), "name", name(u), "image", str(u.get("image"))));
            }
        return out;
    }

    private Map<String, Long> reaction(String key) {
        return reactions.computeIfAbsent(key, k -> new HashMap<>());
    }

    /** Each user counts once: the same tap again takes it back, the other one flips it. */
    private boolean toggle(String key, Map<String, Object> me, boolean like) {
        Map<String, Long> r = reaction(key);
        String uid = str(me.get("userid"));
        Long v = r.get(uid);
        if (v != null && (v > 0) == like) {
            r.remove(uid);
            return false;
        }
        r.put(uid, like ? System.currentTimeMillis() : -System.currentTimeMillis());
        return true;
    }

    private int likes(String key) {
        return (int) reaction(key).values().stream().filter(v -> v > 0).count();
    }

    private int dislikes(String key) {
        return (int) reaction(key).values().stream().filter(v -> v < 0).count();
    }

    private int recentLikes(String key) {
        long since = System.currentTimeMillis() - 7L * 24 * 3600 * 1000;
        return (int) reaction(key).values().stream().filter(v -> v > since).count();
    }

    private String liked(String key, Map<String, Object> me) {
        Long v = reaction(key).get(str(me.get("userid")));
        return v != null && v > 0 ? "Y" : "N";
    }

    private String disliked(String key, Map<String, Object> me) {
        Long v = reaction(key).get(str(me.get("userid")));
        return v != null && v < 0 ? "Y" : "N";
    }

    private int viewCount(String key) {
        return views.computeIfAbsent(key, k -> new HashSet<>()).size();
    }

    private int commentCount(String type, Object id) {
        return (int) comments.stream().filter(c -> type.equals(c.get("type")) && str(c.get("target")).equals(str(id))).count();
    }

    private boolean visible(Map<String, Object> c, Map<String, Object> me) {
        String privacy = str(c.get("privacy"));
        boolean restricted = privacy.equalsIgnoreCase("private") || privacy.equalsIgnoreCase("followers");
        Map<String, Object> owner = find(users, "userid", c.get("userid"));
        return !restricted || str(c.get("userid")).equals(str(me.get("userid")))
                || (owner != null && "Y".equals(followState(me, owner)));
    }

    private static boolean matches(String search, String... texts) {
        if (empty(search) || "0".equals(search.trim())) return true;
        for (String t : texts) if (t != null && t.toLowerCase(Locale.ROOT).contains(search.trim().toLowerCase(Locale.ROOT))) return true;
        return false;
    }

    private static <T> List<T> page(List<T> all, String page) {
        int p = Math.max(1, num(page));
        int from = Math.min(all.size(), (p - 1) * PAGE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    /** A challenge as a news-feed row (NewChallengeModel, type C). */
    private Map<String, Object> challengeRow(Map<String, Object> c, Map<String, Object> me) {
        String key = "C:" + c.get("challenge_id");
        Map<String, Object> owner = find(users, "userid", c.get("userid"));
        Map<String, Object> m = new LinkedHashMap<>(c);
        m.put("news_feed_type", "C");
        m.put("firstname", owner == null ? "" : owner.get("firstname"));
        m.put("lastname", owner == null ? "" : owner.get("lastname"));
        m.put("image", image(owner));
        m.put("views_count", viewCount(key));
        m.put("likes_count", likes(key));
        m.put("dislikes_count", dislikes(key));
        m.put("is_liked", liked(key, me));
        m.put("is_disliked", disliked(key, me));
        m.put("comments_count", commentCount("C", c.get("challenge_id")));
        m.put("responses_count", (int) responses.stream().filter(r -> str(r.get("challenge_id")).equals(str(c.get("challenge_id")))).count());
        m.put("has_online_battle", battles.stream().anyMatch(b -> "B".equals(b.get("type")) && str(b.get("challenge_id")).equals(str(c.get("challenge_id")))) ? "Y" : "N");
        m.put("has_offline_battle", battles.stream().anyMatch(b -> "OB".equals(b.get("type")) && str(b.get("challenge_id")).equals(str(c.get("challenge_id")))) ? "Y" : "N");
        return m;
    }

    private Map<String, Object> responseRow(Map<String, Object> r, Map<String, Object> me) {
        String key = "R:" + r.get("response_id");
        Map<String, Object> owner = find(users, "userid", r.get("userid"));
        Map<String, Object> m = new LinkedHashMap<>(r);
        m.put("firstname", owner == null ? "" : owner.get("firstname"));
        m.put("lastname", owner == null ? "" : owner.get("lastname"));
        m.put("name", owner == null ? "" : name(owner));
        m.put("image", image(owner));
        m.put("views_count", viewCount(key));
        m.put("likes_count", likes(key));
        m.put("dislikes_count", dislikes(key));
        m.put("is_liked", liked(key, me));
        m.put("is_disliked", disliked(key, me));
        m.put("comments_count", commentCount("R", r.get("response_id")));
        return m;
    }

    /** A battle as a news-feed row: "B" live battle, "OB" offline battle. */
    private Map<String, Object> battleFeedRow(Map<String, Object> b, Map<String, Object> me) {
        Map<String, Object> c = find(challenges, "challenge_id", b.get("challenge_id"));
        Map<String, Object> m = row("news_feed_type", b.get("type"), "battle_id", str(b.get("battle_id")),
                "challenge_id", str(b.get("challenge_id")), "name", c == null ? "" : c.get("name"),
                "description", b.get("description"), "created", b.get("admin_start_datetime"),
                "video_url", c == null ? "" : c.get("video_url"), "video_thumb", c == null ? "" : c.get("video_thumb"));
        for (String side : new String[]{"challenger", "challenged"}) {
            Map<String, Object> u = find(users, "userid", b.get(side + "_user_id"));
            String key = (side.equals("challenger") ? "BR:" : "BD:") + b.get("battle_id");
            m.put(side + "_user_id", str(b.get(side + "_user_id")));
            m.put(side + "_first_name", u == null ? "" : u.get("firstname"));
            m.put(side + "_last_name", u == null ? "" : u.get("lastname"));
            m.put(side + "_image", image(u));
            m.put(side + "_stream_playback_url", base + "live/" + b.get("stream_id") + "_" + side + ".mp4");
            m.put(side + "_recording_url", str(b.get(side + "_recording_url")));
            m.put(side + "_recording_thumb_url", str(b.get(side + "_recording_thumb_url")));
            m.put(side + "_likes", String.valueOf(likes(key)));
            m.put(side + "_dislikes", String.valueOf(dislikes(key)));
            m.put(side + "_is_liked", liked(key, me));
            m.put(side + "_is_disliked", disliked(key, me));
            // the battle screens open the comment dialog with the side's user id
            m.put(side + "_comments", String.valueOf(commentCount("C", b.get(side + "_user_id"))));
        }
        return m;
    }

    /** A battle as BattleListModel / LiveBattleModel read it. */
    private Map<String, Object> battleRow(Map<String, Object> b) {
        Map<String, Object> c = find(challenges, "challenge_id", b.get("challenge_id"));
        Map<String, Object> er = find(users, "userid", b.get("challenger_user_id"));
        Map<String, Object> ed = find(users, "userid", b.get("challenged_user_id"));
        Map<String, Object> s = find(streams, "stream_id", b.get("stream_id"));
        Map<String, Object> m = row("battle_id", str(b.get("battle_id")), "description", b.get("description"),
                "challenge_id", str(b.get("challenge_id")), "challenge_name", c == null ? "" : c.get("name"),
                "response_id", "", "challenger_user_id", str(b.get("challenger_user_id")),
                "challenged_user_id", str(b.get("challenged_user_id")),
                "challenger_user_name", er == null ? "" : name(er), "challenger_image", image(er),
                "challenged_user_name", ed == null ? "" : name(ed), "challenged_image", image(ed),
                "request_status", b.get("request_status"), "likes", b.get("likes"), "views", b.get("views"),
                "challenger_startdatetime", b.get("challenger_startdatetime"),
                "challenger_enddatetime", b.get("challenger_enddatetime"),
                "challenged_user_datetime", str(b.get("challenged_user_datetime")),
                "admin_start_datetime", b.get("admin_start_datetime"), "stream_id", str(b.get("stream_id")));
        if (s != null) {
            m.putAll(s);
            m.remove("state");
            m.put("battle_id", str(b.get("battle_id")));
            m.put("battle_status", s.get("state"));
        }
        return m;
    }

    /** yyyy-MM-dd HH:mm:ss as the battle forms send it (or epoch seconds) -> epoch seconds. */
    private static String epoch(String date) {
        if (empty(date)) return null;
        if (date.trim().matches("\\d+")) return date.trim();
        try {
            return String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date.trim()).getTime() / 1000);
        } catch (Exception e) {
            return null;
        }
    }

    private Map<String, Object> detail(Map<String, Object> c, Map<String, Object> me, String order) {
        Map<String, Object> m = challengeRow(c, me);
        List<Map<String, Object>> list = where(responses, r -> str(r.get("challenge_id")).equals(str(c.get("challenge_id"))));
        Comparator<Map<String, Object>> newest = Comparator.comparing(r -> -Long.parseLong(str(r.get("created"))));
        if ("N".equals(order)) list.sort(newest);
        else if ("P".equals(order)) list.sort(Comparator.<Map<String, Object>>comparingInt(r -> -likes("R:" + r.get("response_id"))).thenComparing(newest));
        else list.sort(Comparator.<Map<String, Object>>comparingInt(r -> -recentLikes("R:" + r.get("response_id"))).thenComparing(newest));
        m.put("responses", list.stream().map(r -> responseRow(r, me)).collect(Collectors.toList()));
        return m;
    }

    private Map<String, Object> newUser(String first, String last, String email, String password) {
        Map<String, Object> u = row("userid", nextId(), "firstname", str(first), "lastname", str(last),
                "email", str(email).trim(), "password", password, "image", "", "user_interests", "",
                "mobileno", "", "mobile_code", "", "country_id", "", "country", "", "country_code", "");
        users.add(u);
        return u;
    }

    private Map<String, Object> otpFor(String... keys) {
        for (int i = otps.size() - 1; i >= 0; i--)
            for (String k : keys)
                if (!empty(k) && (k.equals(str(otps.get(i).get("mobile_no"))) || k.equalsIgnoreCase(str(otps.get(i).get("email")))))
                    return otps.get(i);
        return null;
    }

    private Map<String, Object> sendOtp(String mobile, String email, String code) {
        Map<String, Object> o = otpFor(mobile, email);
        if (o == null) otps.add(o = new LinkedHashMap<>());
        o.putAll(row("mobile_no", str(mobile), "email", str(email), "country_code", str(code), "otp", otp(), "verified", false));
        System.out.println("[backend] OTP for " + (empty(mobile) ? email : str(code) + mobile) + ": " + o.get("otp"));
        return o;
    }

    private Reply otpReply(String key, Map<String, Object> o) {
        Map<String, Object> m = row("error", false, "message", "An OTP has been sent to your mobile number", key, o.get("otp"));
        return new Reply(200, m);
    }

    private String putUpload(Upload u) {
        String name = "uploads/" + nextId() + "_" + u.name.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put("files/" + name, u.data);
        return url(name);
    }

    private Upload pick(Map<String, Upload> uploads, boolean thumb) {
        for (Map.Entry<String, Upload> e : uploads.entrySet()) {
            String n = (e.getKey() + " " + e.getValue().name).toLowerCase(Locale.ROOT);
            boolean isThumb = n.contains("thumb") || n.endsWith(".png") || n.endsWith(".jpg") || n.endsWith(".jpeg");
            if (isThumb == thumb) return e.getValue();
        }
        return null;
    }

    private static String first(Map<String, String> p, String... keys) {
        for (String k : keys) if (!empty(p.get(k))) return p.get(k);
        return "";
    }

    private Map<String, Object> stream(Object id) {
        return find(streams, "stream_id", id);
    }

    private static Reply wowza(int code, Object streamId, String state, String message) {
        if (code != 200) return new Reply(code, row("meta", row("status", code, "code", "ERR-" + code, "message", message)));
        return new Reply(200, row("live_stream", row("id", str(streamId), "state", state)));
    }

    private static final Set<String> OPEN = new HashSet<>(java.util.Arrays.asList("getCountriesList",
            "registerNewUser", "getOtp", "verifyOtp", "registerUser", "getUserLogin", "getForgotPassword",
            "getForgotPasswordNew", "resentOtp", "resetPassword", "sociallogin", "getInterests", "getTermsAndCondition",
            "getAbouts", "getCommunityRules", "getPrivacyPolicy", "getTallFriend", "startStreamWowza",
            "stopStreamWowza", "getPlaystoreAppVersion"));

    // ---------------------------------------------------------------- the calls

    synchronized Reply call(String method, Map<String, String> p, Map<String, Upload> uploads) {
        Map<String, Object> me = null;
        if (!OPEN.contains(method)) {
            me = auth(p.containsKey("user_id") ? p.get("user_id") : p.get("token"));
            if (me == null) return err("Invalid email or password, please log in again");
        }
        switch (method) {
            // ------------------------------------------------ accounts
            case "getCountriesList":
                return ok("Countries", countries);
            case "getOtp": {
                if (empty(p.get("mobile_no"))) return err("Please enter your mobile number");
                if (userByEmail(p.get("email")) != null) return err("This email is already registered");
                return otpReply("otp", sendOtp(p.get("mobile_no"), p.get("email"), p.get("country_code")));
            }
            case "resentOtp": {
                if (empty(p.get("mobile_no")) && empty(p.get("email"))) return err("Please enter your mobile number");
                return otpReply("OTP", sendOtp(p.get("mobile_no"), p.get("email"), p.get("country_code")));
            }
            case "verifyOtp": {
                Map<String, Object> o = otpFor(p.get("mobile_no"), p.get("email"));
                if (o == null || !str(o.get("otp")).equals(str(p.get("otp")).trim())) return err("The OTP is not valid");
                o.put("verified", true);
                return ok("Your mobile number is verified", null);
            }
            case "registerNewUser":
            case "registerUser": {
                String email = p.get("email"), password = p.get("password");
                if (empty(email) || empty(password)) return err("Email and password are required");
                if (userByEmail(email) != null) return err("This email is already registered");
                String full = str(p.get("name")).trim();
                int sp = full.indexOf(' ');
                Map<String, Object> u = newUser(first(p, "firstname").isEmpty() ? (sp < 0 ? full : full.substring(0, sp)) : p.get("firstname"),
                        first(p, "lastname").isEmpty() ? (sp < 0 ? "" : full.substring(sp + 1)) : p.get("lastname"), email, password);
                for (String k : new String[]{"gender", "dob", "city", "zipcode", "language", "device_id", "device_token", "device_type",
                        "mobileno", "mobile_code", "country_code"})
                    if (p.containsKey(k)) u.put(k, str(p.get(k)));
                String country = first(p, "country", "country_id");
                Map<String, Object> ct = find(countries, "id", country);
                u.put("country_id", ct == null ? country : str(ct.get("id")));
                u.put("country", ct == null ? country : ct.get("name"));
                if (ct != null && empty(p.get("country_code"))) u.put("country_code", ct.get("country_code"));
                Map<String, Object> o = otpFor(email, p.get("mobileno"));
                if (o != null && Boolean.TRUE.equals(o.get("verified"))) {
                    u.put("mobileno", o.get("mobile_no"));
                    u.put("mobile_code", o.get("country_code"));
                }
                return ok("You are registered successfully", self(u));
            }
            case "getUserLogin": {
                Map<String, Object> u = userByEmail(p.get("email"));
                if (u == null) return err("No account is registered with this email");
                if (!str(u.get("password")).equals(p.get("password"))) return err("The password is not correct");
                for (String k : new String[]{"device_id", "device_token", "device_type", "login_from"}) u.put(k, str(p.get(k)));
                return ok("Login successful", self(u));
            }
            case "sociallogin": {
                Map<String, Object> u = userByEmail(p.get("email"));
                if (empty(p.get("email"))) return err("The account gave no email address");
                if (u == null) { // a social account gets a generated password: the app signs calls with it
                    u = newUser(p.get("firstname"), p.get("lastname"), p.get("email"), Long.toHexString(random.nextLong()));
                }
                for (String k : new String[]{"device_id", "device_token", "device_type", "login_from"}) u.put(k, str(p.get(k)));
                return ok("Login successful", self(u));
            }
            case "getForgotPassword":
            case "getForgotPasswordNew": {
                String id = str(p.get("email")).trim();
                Map<String, Object> u = userByEmail(id);
                if (u == null) u = find(users, "mobileno", id);
                if (u == null) return err("No account is registered with this email or mobile number");
                // the code goes to the phone alone: resetPassword checks the one the user typed
                sendOtp(str(u.get("mobileno")), str(u.get("email")), str(u.get("mobile_code")));
                return ok("An OTP has been sent to your mobile number", null);
            }
            case "resetPassword": {
                Map<String, Object> u = userByEmail(p.get("email"));
                if (u == null && !empty(p.get("mobile_no"))) u = find(users, "mobileno", p.get("mobile_no").trim());
                Map<String, Object> o = u == null ? null : otpFor(str(u.get("mobileno")), str(u.get("email")));
                if (u == null) return err("No account is registered with this email or mobile number");
                if (o == null || !str(o.get("otp")).equals(str(p.get("otp")).trim())) return err("The OTP is not valid");
                if (str(p.get("new_password")).length() < 6) return err("The password must have at least 6 characters");
                u.put("password", p.get("new_password"));
                otps.remove(o);
                return ok("Your password has been changed", null);
            }
            case "getInterests":
                return ok("Interests", interests);
            case "saveInterest":
                me.put("user_interests", str(p.get("interest_id")));
                return ok("Your interests are saved", self(me));

            // ------------------------------------------------ main screen, settings
            case "getBannerList":
                return ok("Banners", banners);
            case "getPlaystoreAppVersion":
                return new Reply(200, row("error", false, "message", "", "data", storeVersion));
            case "getAbouts":
                return ok("About", row("title", "About", "body", pages.get("about")));
            case "getCommunityRules":
                return ok("Community rules", row("title", "Community rules", "body", pages.get("community_rules")));
            case "getPrivacyPolicy":
                return ok("Privacy policy", row("title", "Privacy policy", "body", pages.get("privacy_policy")));
            case "getTallFriend":
                return ok("Tell a friend", row("title", "Tell a friend", "body", pages.get("tell_a_friend")));
            case "getTermsAndCondition":
                return ok("Terms and conditions", row("title", "Terms and conditions", "body", pages.get("terms")));
            case "sendFeedback": // FeedbackFragment sends its title in email_id
                if (empty(p.get("email_id")) || empty(p.get("message"))) return err("Please enter a title and a message");
                feedback.add(row("userid", me.get("userid"), "title", p.get("email_id"), "message", p.get("message"), "created", now()));
                return ok("Thank you for your feedback", null);
            case "logoutDriver":
                me.put("device_token", "");
                return ok("You are logged out", null);
            case "updateProfile": { // EditProfileFragment: names, then country, country code, large and small picture URLs
                if (empty(p.get("full_name")) || empty(p.get("username"))) return err("First and last name are required");
                me.put("firstname", p.get("full_name").trim());
                me.put("lastname", p.get("username").trim());
                if (!empty(p.get("email"))) me.put("country", p.get("email"));
                if (!empty(p.get("phone"))) me.put("country_code", p.get("phone"));
                if (!empty(p.get("birthday"))) me.put("image", p.get("birthday"));
                if (!empty(p.get("gender"))) me.put("thumb_image", p.get("gender"));
                return ok("Your profile is updated", self(me));
            }

            // ------------------------------------------------ challenges and the feed
            case "getChallengeList": { // lat carries the search text ("0" = none), lng the page
                String search = p.get("lat");
                List<Map<String, Object>> all = new ArrayList<>();
                for (Map<String, Object> c : challenges) {
                    Map<String, Object> o = find(users, "userid", c.get("userid"));
                    if (visible(c, me) && matches(search, str(c.get("name")), str(c.get("description")), o == null ? "" : name(o)))
                        all.add(challengeRow(c, me));
                }
                for (Map<String, Object> b : battles)
                    if (("B".equals(b.get("type")) && "A".equals(b.get("request_status")) || "OB".equals(b.get("type")))
                            && matches(search, str(b.get("description"))))
                        all.add(battleFeedRow(b, me));
                all.sort(Comparator.comparing(m -> -Long.parseLong(str(m.get("created")).isEmpty() ? "0" : str(m.get("created")))));
                if (matches(search)) for (int i = 0, at = 4; i < ads.size() && at <= all.size(); i++, at += 5) {
                    Map<String, Object> ad = new LinkedHashMap<>(ads.get(i));
                    ad.put("news_feed_type", "A");
                    all.add(at, ad);
                }
                return ok("Challenges", page(all, str(p.get("lng"))));
            }
            case "getMyCreateVideos": {
                final Map<String, Object> user = me;
                return ok("My challenges", where(challenges, c -> str(c.get("userid")).equals(str(user.get("userid"))))
                        .stream().map(c -> challengeRow(c, user)).collect(Collectors.toList()));
            }
            case "getMyResponseVideos": {
                final Map<String, Object> user = me;
                return ok("My responses", where(responses, r -> str(r.get("userid")).equals(str(user.get("userid"))))
                        .stream().map(r -> {
                            Map<String, Object> m = responseRow(r, user), c = find(challenges, "challenge_id", r.get("challenge_id"));
                            m.put("news_feed_type", "C");
                            m.put("name", c == null ? "" : c.get("name"));
                            return m;
                        }).collect(Collectors.toList()));
            }
            case "createChallenge": {
                String name = first(p, "name", "title");
                if (empty(name)) return err("Please enter a name for the challenge");
                Upload video = pick(uploads, false), thumb = pick(uploads, true);
                Map<String, Object> c = row("challenge_id", nextId(), "userid", me.get("userid"), "name", name,
                        "description", first(p, "description", "des"), "interest_id", first(p, "interest_id", "category"),
                        "type", first(p, "type"), "duration", first(p, "duration"), "privacy", first(p, "privacy", "type"),
                        "latitude", first(p, "latitude"), "longitude", first(p, "longitude"),
                        "video_url", video == null ? first(p, "video_url") : putUpload(video),
                        "video_thumb", thumb == null ? first(p, "video_thumb") : putUpload(thumb), "created", String.valueOf(now()));
                if (empty((String) c.get("video_url"))) return err("Please add a video");
                challenges.add(c);
                return ok("Your challenge is posted", challengeRow(c, me));
            }
            case "createResponseChallenge": { // CreateResponseFragment: title = thumbnail URL, des = video URL
                Map<String, Object> c = find(challenges, "challenge_id", p.get("challenge_id"));
                if (c == null) return err("This challenge does not exist");
                Upload video = pick(uploads, false), thumb = pick(uploads, true);
                String videoUrl = video != null ? putUpload(video) : first(p, "des", "video_url");
                if (empty(videoUrl)) return err("Please add a video");
                Map<String, Object> r = row("response_id", nextId(), "challenge_id", c.get("challenge_id"),
                        "userid", me.get("userid"), "video_url", videoUrl,
                        "video_thumb", thumb != null ? putUpload(thumb) : first(p, "title", "video_thumb"),
                        "created", String.valueOf(now()));
                responses.add(r);
                return ok("Your response is posted", responseRow(r, me));
            }
            case "getChallengeLike":
            case "getChallengeDisLike": {
                Map<String, Object> c = find(challenges, "challenge_id", p.get("challenge_id"));
                if (c == null) return err("This challenge does not exist");
                String key = "C:" + c.get("challenge_id");
                boolean on = toggle(key, me, method.equals("getChallengeLike"));
                return ok(method.equals("getChallengeLike") ? (on ? "Liked" : "Like removed") : (on ? "Disliked" : "Dislike removed"),
                        java.util.Collections.singletonList(row("challenge_id", c.get("challenge_id"), "likes_count", likes(key),
                                "is_liked", liked(key, me), "dislikes_count", dislikes(key), "is_disliked", disliked(key, me))));
            }
            case "getChallengeView":
            case "getResponseView": {
                boolean challenge = method.equals("getChallengeView");
                String id = p.get(challenge ? "challenge_id" : "response_id");
                if (find(challenge ? challenges : responses, challenge ? "challenge_id" : "response_id", id) == null)
                    return err("This video does not exist");
                String key = (challenge ? "C:" : "R:") + id;
                views.computeIfAbsent(key, k -> new HashSet<>()).add(str(me.get("userid")));
                return ok("Viewed", java.util.Collections.singletonList(row("challenge_id", num(id), "views_count", viewCount(key))));
            }
            case "getResponseLike":
            case "getResponseDisLike": {
                String id = method.equals("getResponseLike") ? p.get("response_id") : p.get("responde_id");
                Map<String, Object> r = find(responses, "response_id", id);
                if (r == null) return err("This response does not exist");
                String key = "R:" + r.get("response_id");
                boolean on = toggle(key, me, method.equals("getResponseLike"));
                return ok(method.equals("getResponseLike") ? (on ? "Liked" : "Like removed") : (on ? "Disliked" : "Dislike removed"),
                        java.util.Collections.singletonList(row("response_id", str(r.get("response_id")), "likes_count", likes(key),
                                "is_liked", liked(key, me), "dislikes_count", dislikes(key), "is_disliked", disliked(key, me))));
            }
            case "getAllComment": { // challenge_id carries the kind ("C" challenge, "R" response), battle_id the id
                String type = str(p.get("challenge_id")), id = str(p.get("battle_id"));
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> c : comments)
                    if (type.equals(c.get("type")) && id.equals(str(c.get("target")))) {
                        Map<String, Object> u = find(users, "userid", c.get("userid"));
                        out.add(row("comment_id", c.get("comment_id"), "userid", str(c.get("userid")),
                                "firstname", u == null ? "" : u.get("firstname"), "lastname", u == null ? "" : u.get("lastname"),
                                "image", u == null ? "" : str(u.get("image")), "comment", c.get("comment"), "created", c.get("created")));
                    }
                return ok(out.isEmpty() ? "No comments yet" : "Comments", out);
            }
            case "getChallengeComment":
            case "getResponseComment": {
                boolean challenge = method.equals("getChallengeComment");
                String id = str(p.get(challenge ? "challenge_id" : "response_id"));
                if (empty(p.get("comment"))) return err("Please enter a comment");
                comments.add(row("comment_id", nextId(), "type", challenge ? "C" : "R", "target", id,
                        "userid", me.get("userid"), "comment", p.get("comment").trim(), "created", String.valueOf(now())));
                return ok("Your comment is posted", java.util.Collections.singletonList(
                        row("challenge_id", num(id), "comments_count", commentCount(challenge ? "C" : "R", id))));
            }
            case "callFlagChallenge": { // the id is a challenge's or, from the response lists, a response's
                String id = str(p.get("challenge_id"));
                if (find(challenges, "challenge_id", id) == null && find(responses, "response_id", id) == null)
                    return err("This video does not exist");
                for (Map<String, Object> f : flags)
                    if (id.equals(f.get("target")) && str(me.get("userid")).equals(str(f.get("userid"))))
                        return err("You have already reported this video");
                flags.add(row("userid", me.get("userid"), "target", id, "created", now()));
                return ok("Thank you, this video has been reported", null);
            }
            case "getVideoOnTheRiseDetail":
            case "getVideoNewestDetail":
            case "getVideoMostPopulerDetail": {
                Map<String, Object> c = find(challenges, "challenge_id", p.get("video_id"));
                if (c == null) return err("This challenge does not exist");
                String order = method.equals("getVideoNewestDetail") ? "N" : method.equals("getVideoMostPopulerDetail") ? "P" : "R";
                return ok("Responses", detail(c, me, order));
            }

            // ------------------------------------------------ people
            case "getPeopleList": { // lat carries the search text ("0" = none), lng the page
                final Map<String, Object> user = me;
                List<Map<String, Object>> all = where(users, u -> u != user && matches(p.get("lat"), name(u)))
                        .stream().map(u -> person(u, user)).collect(Collectors.toList());
                return ok("People", page(all, str(p.get("lng"))));
            }
            case "getPeopleProfile": {
                Map<String, Object> u = find(users, "userid", p.get("people_id"));
                if (u == null) return err("This user does not exist");
                Map<String, Object> m = person(u, me);
                m.put("challenges_count", (int) challenges.stream().filter(c -> str(c.get("userid")).equals(str(u.get("userid")))).count());
                m.put("followers", followUsers(u.get("userid"), true).size());
                m.put("following", followUsers(u.get("userid"), false).size());
                return ok("Profile", m);
            }
            case "getProfile": {
                Map<String, Object> u = find(users, "userid", p.get("user_id_second"));
                if (u == null || "0".equals(p.get("user_id_second"))) u = me;
                final Map<String, Object> user = me, owner = u;
                Map<String, Object> m = person(u, me);
                m.put("email", u.get("email"));
                List<Map<String, Object>> list = where(challenges, c -> str(c.get("userid")).equals(str(owner.get("userid"))) && visible(c, user))
                        .stream().map(c -> challengeRow(c, user)).collect(Collectors.toList());
                m.put("challenges", list);
                m.put("challenges_count", String.valueOf(list.size()));
                m.put("followers", String.valueOf(followUsers(u.get("userid"), true).size()));
                m.put("following", String.valueOf(followUsers(u.get("userid"), false).size()));
                return ok("Profile", m);
            }
            case "getFollowers":
            case "getFollowing": {
                Map<String, Object> u = "0".equals(p.get("userId")) || empty(p.get("userId")) ? me : find(users, "userid", p.get("userId"));
                if (u == null) return err("This user does not exist");
                return ok(method.equals("getFollowers") ? "Followers" : "Following", followUsers(u.get("userid"), method.equals("getFollowers")));
            }
            case "getFollowRequest": {
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> f : follows)
                    if ("S".equals(f.get("status")) && str(f.get("followed")).equals(str(me.get("userid")))) {
                        Map<String, Object> u = find(users, "userid", f.get("follower"));
                        if (u != null) out.add(row("userid", str(u.get("userid")), "name", name(u), "image", str(u.get("image"))));
                    }
                return ok("Follow requests", out);
            }
            case "followUpdate":
            case "cancelRequest":
            case "unFollowUpdate": {
                Map<String, Object> u = find(users, "userid", p.get("people_id"));
                if (u == null || u == me) return err("This user cannot be followed");
                Map<String, Object> f = follow(me.get("userid"), u.get("userid"));
                if (method.equals("followUpdate")) {
                    if (f != null) return err("Already " + ("Y".equals(f.get("status")) ? "following " : "requested ") + name(u));
                    follows.add(row("follower", me.get("userid"), "followed", u.get("userid"), "status", "S"));
                    return ok("Follow request sent to " + name(u), null);
                }
                String want = method.equals("cancelRequest") ? "S" : "Y";
                if (f == null || !want.equals(f.get("status")))
                    return err(want.equals("S") ? "No request to cancel" : "You are not following " + name(u));
                follows.remove(f);
                return ok(want.equals("S") ? "Follow request cancelled" : "You unfollowed " + name(u), null);
            }
            case "acceptRequest":
            case "denyRequest": {
                Map<String, Object> f = follow(p.get("follower_id"), me.get("userid"));
                if (f == null || !"S".equals(f.get("status"))) return err("There is no such follow request");
                if (method.equals("acceptRequest")) f.put("status", "Y");
                else follows.remove(f);
                return ok(method.equals("acceptRequest") ? "Follow request accepted" : "Follow request denied", null);
            }

            // ------------------------------------------------ battles
            case "sendBattleRequest": { // the callers send: challenge id, start, end, likes, views, description, in this order
                Map<String, Object> c = find(challenges, "challenge_id", p.get("follower_ids"));
                if (c == null) return err("This challenge does not exist");
                if (str(c.get("userid")).equals(str(me.get("userid")))) return err("You cannot battle your own challenge");
                String start = epoch(p.get("challenge_id")), end = epoch(p.get("title"));
                if (start == null || end == null) return err("Please choose the start and end dates");
                if (Long.parseLong(end) < Long.parseLong(start)) return err("The end date must come after the start date");
                battles.add(row("battle_id", nextId(), "type", "B", "challenge_id", c.get("challenge_id"),
                        "challenger_user_id", me.get("userid"), "challenged_user_id", c.get("userid"),
                        "challenger_startdatetime", start, "challenger_enddatetime", end, "likes", num(p.get("des")),
                        "views", num(p.get("latitude")), "description", str(p.get("longitude")), "request_status", "P",
                        "admin_start_datetime", start, "created", String.valueOf(now())));
                return ok("Your battle request is sent", null);
            }
            case "createOfflineBattle": { // OfflineBattleFragment sends: title = likes, description, category = challenge id, privacy = days, followerId = views; the opponent is the challenge's owner
                Map<String, Object> c = find(challenges, "challenge_id", p.get("category"));
                if (c == null) return err("This challenge does not exist");
                Map<String, Object> opponent = find(users, "userid", c.get("userid"));
                if (opponent == null || opponent == me) return err("You cannot battle your own challenge");
                final Object cid = c.get("challenge_id");
                Map<String, Object> b = row("battle_id", nextId(), "type", "OB", "challenge_id", cid,
                        "challenger_user_id", me.get("userid"), "challenged_user_id", opponent.get("userid"),
                        "likes", num(p.get("title")), "description", str(p.get("description")), "days", num(p.get("privacy")), "views", num(p.get("followerId")),
                        "request_status", "A", "admin_start_datetime", String.valueOf(now()), "created", String.valueOf(now()));
                for (Map<String, Object> side : java.util.Arrays.asList(me, opponent)) { // each side's recording: its answer to the challenge, or its own challenge
                    Map<String, Object> rec = null;
                    for (Map<String, Object> r : responses)
                        if (str(r.get("userid")).equals(str(side.get("userid"))) && str(r.get("challenge_id")).equals(str(cid))) rec = r;
                    if (rec == null && c != null && str(c.get("userid")).equals(str(side.get("userid")))) rec = c;
                    String s = side == me ? "challenger" : "challenged";
                    b.put(s + "_recording_url", rec == null ? url("video.mp4") : rec.get("video_url"));
                    b.put(s + "_recording_thumb_url", rec == null ? url("thumb.png") : rec.get("video_thumb"));
                }
                battles.add(b);
                return ok("Your offline battle is created", null);
            }
            case "getMyBattle":
            case "getBattleRequest":
            case "getUpcomingBattle":
            case "getLiveBattle": {
                final String uid = str(me.get("userid"));
                Predicate<Map<String, Object>> which;
                if (method.equals("getMyBattle")) which = b -> uid.equals(str(b.get("challenger_user_id")));
                else if (method.equals("getBattleRequest")) which = b -> uid.equals(str(b.get("challenged_user_id"))) && "P".equals(b.get("request_status"));
                else if (method.equals("getUpcomingBattle")) which = b -> "A".equals(b.get("request_status"))
                        && (uid.equals(str(b.get("challenger_user_id"))) || uid.equals(str(b.get("challenged_user_id"))))
                        && Long.parseLong(str(b.get("admin_start_datetime"))) > now();
                else which = b -> "A".equals(b.get("request_status"));
                List<Map<String, Object>> list = where(battles, b -> "B".equals(b.get("type")) && which.test(b));
                list.sort(Comparator.comparing(b -> Long.parseLong(str(b.get("admin_start_datetime")))));
                return ok(list.isEmpty() ? "No battles" : "Battles", row("responses",
                        list.stream().map(this::battleRow).collect(Collectors.toList())));
            }
            case "acceptBattleRequest": { // responder_id carries the battle id, battle_id the answer "A" or "D"
                Map<String, Object> b = find(battles, "battle_id", p.get("responder_id"));
                String answer = str(p.get("battle_id"));
                if (b == null || !str(b.get("challenged_user_id")).equals(str(me.get("userid"))))
                    return err("This battle request does not exist");
                if (!"P".equals(b.get("request_status"))) return err("This battle request is already answered");
                if (!answer.equals("A") && !answer.equals("D")) return err("Unknown answer " + answer);
                b.put("request_status", answer);
                b.put("challenged_user_datetime", String.valueOf(now()));
                if (answer.equals("A")) { // an accepted battle goes live: it gets its stream
                    String sid = "stream" + b.get("battle_id");
                    b.put("stream_id", sid);
                    streams.add(row("stream_id", sid, "battle_id", b.get("battle_id"), "stream_server", "127.0.0.1",
                            "stream_port", String.valueOf(URI.create(base).getPort()), "stream_application", "live",
                            "stream_name", "battle" + b.get("battle_id"), "stream_username", "battle",
                            "stream_password", Long.toHexString(random.nextLong()), "state", "stopped"));
                }
                return ok(answer.equals("A") ? "Battle request accepted" : "Battle request denied", null);
            }
            case "startStream": { // title carries the battle id, des the stream id
                Map<String, Object> b = find(battles, "battle_id", p.get("title"));
                Map<String, Object> s = stream(p.get("des"));
                if (b == null || s == null || !str(s.get("battle_id")).equals(str(b.get("battle_id"))))
                    return err("This battle has no stream");
                String uid = str(me.get("userid"));
                if (!uid.equals(str(b.get("challenger_user_id"))) && !uid.equals(str(b.get("challenged_user_id"))))
                    return err("Only the battle's players can stream it");
                s.put("started_by", me.get("userid"));
                return ok("The stream of battle " + b.get("battle_id") + " is ready", null);
            }
            case "startStreamWowza":
            case "stopStreamWowza": {
                Map<String, Object> s = stream(p.get("message"));
                boolean start = method.equals("startStreamWowza");
                if (s == null) return wowza(404, null, null, "The requested resource couldn't be found.");
                if (start == "started".equals(s.get("state")))
                    return wowza(422, s.get("stream_id"), null, "The live stream is already " + (start ? "started" : "stopped") + ".");
                s.put("state", start ? "started" : "stopped");
                return wowza(200, s.get("stream_id"), start ? "started" : "stopped", null);
            }
            case "getBattleChallengerLike":
            case "getBattleChallengerDisLike":
            case "getBattleChallengedLike":
            case "getBattleChallengedDisLike":
            case "getBattleDisLike": {
                String id = first(p, "battle_id", "challenge_id");
                Map<String, Object> b = find(battles, "battle_id", id);
                if (b == null) return err("This battle does not exist");
                boolean challenger = method.contains("Challenger") || (method.equals("getBattleDisLike")
                        && !str(p.get("challenger_id")).equals(str(b.get("challenged_user_id"))));
                String side = challenger ? "challenger" : "challenged", key = (challenger ? "BR:" : "BD:") + id;
                boolean like = method.endsWith("Like") && !method.endsWith("DisLike");
                boolean on = toggle(key, me, like);
                return ok(like ? (on ? "Liked" : "Like removed") : (on ? "Disliked" : "Dislike removed"),
                        java.util.Collections.singletonList(row("battle_id", b.get("battle_id"), "battle_user_id", b.get(side + "_user_id"),
                                side + "_likes", likes(key), side + "_is_liked", liked(key, me),
                                side + "_dislikes", dislikes(key), side + "_is_disliked", disliked(key, me))));
            }
            default:
                return new Reply(404, row("error", true, "message", "Unknown call " + method));
        }
    }

}
