// Stand-in for the app's backend servers (list CDN files, the PHP APIs, the community /api/ and the log
// collectors): a plain HTTPS server on 127.0.0.1, run as its own JVM process, answering from seed.json and
// keeping what the app posts in memory. Bodies are encoded with the app's own StringCodec, as the app decodes them.
// Usage: java -cp target/classes:gson.jar server.StoreServer <port> <keystore.p12> <seed.json> [domain]
package server;

import app.codec.StringCodec;
import com.google.gson.*;
import com.sun.net.httpserver.*;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import static java.util.stream.Collectors.*;
import java.util.zip.*;

public class StoreServer {
    static final String PASS = "storepass";
    static final int PAGE = 4;
    static final java.nio.charset.Charset UTF8 = StandardCharsets.UTF_8, RAW = StandardCharsets.ISO_8859_1;
    static JsonObject seed;
    static final List<JsonObject> pdts = new ArrayList<>(), h5 = new ArrayList<>(), users = new ArrayList<>(), posts = new ArrayList<>();
    static final Map<String, String> tokens = new HashMap<>();
    static final Map<String, Integer> votes = new HashMap<>();
    static final Map<String, Set<String>> likers = new HashMap<>();   // post id -> uids that like it
    static final Map<String, Long> vipUntil = new HashMap<>();   // user or visitor name -> end of its VIP time (epoch seconds)
    static final Map<String, String> visitors = new HashMap<>();   // uid -> visitor name
    static final Set<String> boundVisitors = new HashSet<>();   // visitors whose VIP time went to an account
    static final Map<String, Set<String>> readMessages = new HashMap<>();   // username -> ids of the messages it has fetched
    static String asker = "";   // uid of the request being answered (requests are answered one at a time)
    static final Map<String, byte[]> files = new HashMap<>();
    static final JsonArray logs = new JsonArray();
    static String domain;
    static int nextId = 1000;

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        domain = args.length > 3 ? args[3] : port == 443 ? "store.test" : "store.test:" + port;
        seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(args[2])), UTF8)).getAsJsonObject();
        String[] keys = {"pdts", "h5", "users", "reviews"};
        List<List<JsonObject>> into = Arrays.asList(pdts, h5, users, posts);
        for (int k = 0; k < keys.length; k++) for (JsonElement e : seed.getAsJsonArray(keys[k])) into.get(k).add(e.getAsJsonObject());
        seedCommunity();
        File ks = new File(args[1]);
        if (!ks.exists()) {
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-alias", "store", "-dname", "CN=store.test", "-storetype", "PKCS12",
                    "-keystore", ks.getPath(), "-storepass", PASS, "-keypass", PASS, "-ext",
                    "SAN=dns:store.test,dns:*.store.test,dns:*.mirror-one.example,dns:*.mirror-two.example,dns:www.youtube.com").inheritIO().start();
            if (p.waitFor() != 0) throw new IOException("keytool failed");
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ks)) { store.load(in, PASS.toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, PASS.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", StoreServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        if (port != 443) try {   // hosts the code names without a port setting (YouTube's oembed) come to the HTTPS port itself
            HttpsServer fixed = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            fixed.setHttpsConfigurator(new HttpsConfigurator(ssl));
            fixed.createContext("/", StoreServer::handle);
            fixed.start();
        } catch (IOException e) {
            System.out.println("StoreServer: port 443 is not free here, fixed hosts go unanswered");
        }
        System.out.println("StoreServer listening on 127.0.0.1:" + port + " for *." + domain);
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), type = "text/html; charset=utf-8";
        int code = 200;
        byte[] out;
        try {
            Map<String, String> q = params(ex);
            if (path.startsWith("/img/")) {
                out = files.containsKey(path) ? files.get(path) : png(path);
                type = "image/png";
            } else if (path.startsWith("/upload/member/icon/")) {   // guest avatars of the PvP games (PvpPictureUtil)
                out = png(path);
                type = "image/png";
            } else if (path.startsWith("/files/") || path.startsWith("/h5/")) {
                out = path.endsWith(".swf") ? piece(path, ex.getRequestHeaders().getFirst("r")) : file(path);
                code = out.length == 0 ? 416 : code;
                type = path.endsWith(".html") ? type : "application/octet-stream";
                String range = ex.getRequestHeaders().getFirst("Range");
                ex.getResponseHeaders().set("Accept-Ranges", "bytes");
                if (range != null && range.startsWith("bytes=") && code == 200) {
                    String[] r = range.substring(6).split("-", -1);
                    int from = Math.min(n(r[0], 0), out.length), to = r[1].isEmpty() ? out.length - 1 : Math.min(n(r[1], 0), out.length - 1);
                    ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + out.length);
                    out = Arrays.copyOfRange(out, from, Math.max(from, to + 1));
                    code = 206;
                }
            } else if (path.equals("/oembed")) {
                JsonObject o = oembed(q.getOrDefault("url", ""));
                code = o == null ? 404 : 200;
                out = String.valueOf(o == null ? "Not Found" : o).getBytes(UTF8);
                type = "application/json";
            } else if (path.equals("/buy-vip.html")) {
                synchronized (StoreServer.class) { out = vipPage(q).getBytes(UTF8); }
            } else if (path.endsWith("/ping.php") || path.equals("/logs")) {
                JsonElement r;
                synchronized (StoreServer.class) { r = path.equals("/logs") ? logs.deepCopy() : ping(); }
                out = r.toString().getBytes(UTF8);
                type = "application/json";
            } else {
                JsonElement r;
                synchronized (StoreServer.class) { asker = q.getOrDefault("uid", ""); host = String.valueOf(ex.getRequestHeaders().getFirst("Host")); r = route(path, q); }
                if (r == null) code = 404;   // a call the servers do not answer
                out = r == null ? "Not Found".getBytes(UTF8) : StringCodec.encodeText(r.toString()).getBytes(UTF8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = StringCodec.encodeText(status(-1, String.valueOf(e)).toString()).getBytes(UTF8);
        }
        boolean head = "HEAD".equals(ex.getRequestMethod());
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI().getRawPath() + " " + code);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("CF-Cache-Status", path.startsWith("/files/") ? "HIT" : "DYNAMIC");
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(out.length));
        ex.sendResponseHeaders(code, head ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) { if (!head) os.write(out); }
    }

    // ---- request parsing: query string, form body and multipart (uploaded files are kept under /img/) ----
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> m = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), m);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (!ct.startsWith("multipart/")) {
            String text = new String(body, UTF8);
            if (text.contains("=")) form(text, m); else if (!text.isEmpty()) m.put("body", text);
            return m;
        }
        String b = "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : new String(body, RAW).split(java.util.regex.Pattern.quote(b))) {
            int cut = part.indexOf("\r\n\r\n");
            if (cut < 0) continue;
            String head = part.substring(0, cut), data = part.substring(cut + 4).replaceAll("\r\n$", "");
            String name = head.replaceAll("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=")) {
                String key;
                synchronized (StoreServer.class) { files.put(key = "/img/up" + nextId++ + ".png", data.getBytes(RAW)); }
                m.merge("files", key, (x, y) -> x + "," + y);
                m.put(name, key);
            } else m.put(name, new String(data.getBytes(RAW), UTF8));
        }
        return m;
    }

    static void form(String s, Map<String, String> m) {
        if (s != null) for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), UTF8), URLDecoder.decode(kv.substring(i + 1), UTF8));
        }
    }

    // ---- small JSON helpers ----
    static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    static JsonObject obj(Object... kv) { return put(new JsonObject(), kv); }
    static String s(JsonObject o, String k) { JsonElement e = o.get(k); return e == null || e.isJsonNull() ? "" : e.getAsString(); }
    static int i(JsonObject o, String k) { return n(s(o, k), 0); }
    static int n(String v, int d) { try { return Integer.parseInt(v.trim()); } catch (Exception e) { return d; } }
    static String loc(JsonObject o, String k, String lang) { return o.has(k + "_" + lang) ? s(o, k + "_" + lang) : s(o, k); }
    static String url(String sub, String path) { return "https://" + sub + "." + domain + path; }
    static String img(String name) { return url("upload", "/img/" + name + ".png"); }
    static JsonObject status(int st, String msg) { return msg == null ? obj("status", st) : obj("status", st, "msg", msg); }
    static JsonArray arr(Collection<? extends JsonElement> c) { JsonArray a = new JsonArray(); c.forEach(a::add); return a; }
    static String slug(String t) { return t.toLowerCase().replaceAll("[^a-z0-9]+", "-"); }
    static String mb(long b) { return String.format(Locale.US, "%.1f MB", b / 1048576.0); }
    static boolean has(JsonObject p, String key, String v) { return p.has(key) && p.getAsJsonArray(key).contains(new JsonPrimitive(v)); }
    static int page(Map<String, String> q) { return n(q.getOrDefault("page", "1"), 1); }
    static <T> List<T> where(List<T> l, Predicate<T> f) { return l.stream().filter(f).collect(toList()); }

    // one page of a list: has_next_page says whether the data goes on
    static JsonObject ok(List<JsonObject> all, int page, int size) {
        int from = Math.min(all.size(), (Math.max(page, 1) - 1) * size), to = Math.min(from + size, all.size());
        return obj("status", 1, "list", arr(all.subList(from, to)), "has_next_page", to < all.size() ? 1 : 0);
    }

    // the launch configuration (plain JSON, as NetworkPinger reads it) pointing every domain setting here
    static JsonObject ping() {
        String log = url("log", "");
        return obj("domain_config_online", obj("app_domain", url("app", ""), "log_domain", log, "cdn_log_domain", log, "bt_log_domain", log,
                        "ads_os_domain", url("app", "/init"), "ads_domain", url("d", "")),
                "domain_config", obj("no_cdn_domain", domain, "hpt_log_domain", log, "static_page_domain", url("www", ""), "official_web", url("www", "")),
                "config", seed.get("ping"));
    }

    // ---- products, mods, H5 games ----
    static JsonObject find(String id) {
        for (JsonObject p : pdts) if (s(p, "url_id").equals(id) || modOf(p, id) != null && s(modOf(p, id), "url_id").equals(id)) return p;
        return null;
    }

    static JsonObject modOf(JsonObject p, String id) {
        JsonArray mods = p.getAsJsonArray("mods");
        for (JsonElement m : mods) if (s(m.getAsJsonObject(), "url_id").equals(id)) return m.getAsJsonObject();
        return mods.size() > 0 ? mods.get(0).getAsJsonObject() : null;
    }

    static List<JsonObject> reviewsOf(String id) {
        return where(posts, r -> "review".equals(s(r, "data_type")) && (id.equals(s(r, "mod_url_id")) || id.equals(s(r, "app_url_id"))));
    }

    // one product with every field the loaders read; rating counts come from the reviews held now
    static JsonObject pdt(JsonObject p, String lang) {
        String id = s(p, "url_id"), slug = slug(s(p, "title")), author = s(p, "author");
        long bytes = p.get("bytes").getAsLong();
        JsonObject mod = modOf(p, ""), o = seed.getAsJsonObject("pdt_defaults").deepCopy();
        String info = mod == null ? "" : loc(mod, "info", lang);
        JsonArray shots = new JsonArray();
        for (int k = 1; k <= 3; k++) shots.add(img(id + "-shot" + k));
        put(o, "url_id", id, "app_url_id", id, "url_id_desc", id, "orginal_packagename", id, "title", loc(p, "title", lang),
                "title_id", slug, "orginal_title_id", slug, "type", s(p, "type"), "is_game", "game".equals(s(p, "type")) ? "1" : "0",
                "cat_id", s(p, "cat"), "subcat_id", s(p, "cat"), "icon", img(id), "banner", img(id + "-banner"), "author", author,
                "author_id", slug(author), "rating", s(p, "rating"), "version", s(p, "version"), "size", mb(bytes), "long_size", bytes,
                "long_size_format", mb(bytes), "price", s(p, "price"), "mod_info", info, "mod_keyword", info,
                "mod_url_id", mod == null ? id : s(mod, "url_id"), "mod_list", mod == null ? 0 : 1, "mod_num", p.getAsJsonArray("mods").size(),
                "has_video", i(p, "video"), "has_annoying_popup", i(p, "popup"), "detail", loc(p, "detail", lang), "short_desc", loc(p, "detail", lang),
                "google_downloads", s(p, "hits") + "+", "weekly_hits", s(p, "hits"), "weekly_hits_format", s(p, "hits"),
                "last_edit_time", s(p, "updated"), "original_url", url("www", "/" + slug + "-mod/" + id + ".html"), "screenshots_list", shots,
                "user_info", obj("nickname", author, "avatar", img(slug(author)), "pdt_count", where(pdts, x -> s(x, "author").equals(author)).size()));
        return ratings(o, id);
    }

    // review counts and "works" votes for one product or mod, from what is held now
    static JsonObject ratings(JsonObject o, String id) {
        List<JsonObject> rv = reviewsOf(id);
        JsonObject detail = new JsonObject();
        for (int star = 1; star <= 5; star++) { int st = star; put(detail, "" + star, "" + where(rv, r -> i(r, "rating") == st).size()); }
        int good = where(rv, r -> i(r, "rating") >= 4).size();
        return put(o, "rating_count", rv.size(), "rating_count_format", "" + rv.size(), "vote_count_100", "" + (good + votes.getOrDefault(id, 0)), "good_count", good,
                "bad_count", where(rv, r -> i(r, "rating") < 3).size(), "rating_detail", detail);
    }

    static JsonObject mod(JsonObject p, JsonObject m, String lang) {
        String id = s(m, "url_id");
        return ratings(put(pdt(p, lang), "url_id", id, "mod_url_id", id, "version", s(m, "version"), "mod_info", loc(m, "info", lang), "tested_detail", s(m, "tested"),
                "is_new_version", s(m, "version").equals(s(p, "version")) ? "1" : "0"), id);
    }

    static List<JsonObject> mods(List<JsonObject> ps, String lang) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : ps) for (JsonElement m : p.getAsJsonArray("mods")) l.add(mod(p, m.getAsJsonObject(), lang));
        return l;
    }

    static JsonObject h5(JsonObject g) {
        String id = s(g, "bundle_id"), page = url("www", "/h5/" + id + "/index.html");
        return obj("is_show", 1, "bundle_id", id, "url_id", id, "url_scheme", id, "headline", s(g, "headline"), "title", s(g, "headline"),
                "description", s(g, "description"), "img_url", img(id), "thumb_url", img(id + "-thumb"), "game_url", page, "link_url", page,
                "link_url_type", "1", "game_resources_url", url("d", "/h5/" + id + ".zip"), "game_screen_type", s(g, "screen"),
                "rating", s(g, "rating"), "size", file("/h5/" + id + ".zip").length, "weekly_hits", s(g, "hits"), "related_tags", s(g, "tag"),
                "ad_type", g.has("ad_type") ? s(g, "ad_type") : "1");
    }

    static List<JsonObject> games(Predicate<JsonObject> f) {
        return h5.stream().filter(f).sorted(Comparator.comparingInt(g -> -i(g, "hits"))).map(StoreServer::h5).collect(toList());
    }

    static List<JsonObject> sel(Predicate<JsonObject> f, Comparator<JsonObject> order, String lang) {
        return pdts.stream().filter(f).sorted(order).map(p -> pdt(p, lang)).collect(toList());
    }

    // highest first: numbers by value, other values (dates) by text
    static Comparator<JsonObject> by(String k) {
        return Comparator.comparing((JsonObject p) -> s(p, k), Comparator.comparingDouble((String v) -> v.matches("[0-9.]+") ? Double.parseDouble(v) : 0)
                .thenComparing(Comparator.naturalOrder())).reversed();
    }

    static boolean isCat(String v) { return seed.getAsJsonArray("categories").asList().stream().anyMatch(c -> s(c.getAsJsonObject(), "url_id").equals(v)); }
    static boolean paid(JsonObject p) { return Double.parseDouble(s(p, "price")) > 0; }
    static Predicate<JsonObject> inCat(String c) { return p -> !isCat(c) || s(p, "cat").equals(c); }
    static Predicate<JsonObject> ofType(String t) { return p -> !t.matches("game|app") || s(p, "type").equals(t); }
    static JsonObject withAds(JsonObject o) { return put(o, "ad_list", arr(games(g -> true).subList(0, 1))); }

    static Predicate<JsonObject> match(String kw) {
        String w = kw.toLowerCase().trim();
        return p -> (s(p, "title") + " " + s(p, "author") + " " + s(p, "cat") + " " + p.get("tags") + " " + p.get("mods")).toLowerCase().contains(w);
    }

    static List<JsonObject> named(String key, String id, String name, String lang, String img) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key)) {
            JsonObject t = e.getAsJsonObject();
            l.add(obj(id, s(t, id), name, loc(t, name, lang), "type", s(t, "type"), "icon", img(img + s(t, id)), "banner", img(img + s(t, id))));
        }
        return l;
    }

    // ---- list files: <base>/clist|nclist/<comma-joined parts>.html, answered from the parts ----
    static JsonElement list(String file) {
        String[] q = file.substring(file.lastIndexOf('/') + 1).replace(".html", "").split(",");
        String k = q[q.length - 1], lang = q.length > 1 ? q[1] : "en";
        Comparator<JsonObject> hot = by("hits"), best = by("rating"), fresh = by("updated");
        Comparator<JsonObject> order = k.contains("editor") ? best : k.contains("popular") ? hot : fresh;
        switch (k) {
            case "cat_list":
                return ok(where(named("categories", "url_id", "title", lang, "cat-"), c -> s(c, "type").equals(q[2])), 1, 99);
            case "all_cat_list":
                return ok(named("categories", "url_id", "title", lang, "cat-"), 1, 99);
            case "pdt_list_by_cat":
                return ok(sel("is_off_shelf".equals(q[5]) ? p -> p.has("exclusive") : "paid".equals(q[5]) ? StoreServer::paid : inCat(q[5]),
                        "new".equals(q[4]) ? fresh : hot, lang), n(q[2], 1), PAGE);
            case "pdt_list_by_cat_recommend":
                return ok(sel(p -> p.has("exclusive"), fresh, lang), 1, 10);
            case "pdt_list_by_video_verify_list":
                return ok(sel(inCat(q[4]).and(p -> i(p, "video") == 1), hot, lang), n(q[3], 1), PAGE);
            case "pdt_list_by_video_verify_recommend":
                return withAds(ok(sel(p -> i(p, "video") == 1, hot, lang), 1, 10));
            case "index_v3_bottom_recommend_list":
                return ok(sel(inCat(q[4]).and(ofType(q[4])), q[3].equals("1") ? best : q[3].equals("2") ? hot : fresh, lang), n(q[5], 1), PAGE);
            case "index_v3_bottom_recommend":
                return put(ok(sel(ofType(q[3]), best, lang), 1, 6), "title", "Recommended " + q[3]);
            case "pdt_list_by_tag":
                return ok(sel(inCat(q[3]).and(p -> has(p, "tags", q[4])), hot, lang), n(q[2], 1), PAGE);
            case "pdt_list_by_100_working_type_list": {
                Predicate<JsonObject> f = q[4].equals("video_verified") ? p -> i(p, "video") == 1
                        : q[4].equals("no_annoying_popup") ? p -> i(p, "popup") == 0 : p -> has(p, "tags", "unlimited-money");
                return ok(mods(pdts.stream().filter(f).sorted(hot).collect(toList()), lang), n(q[6], 1), PAGE);
            }
            case "pdt_list_by_continent": {
                if (!q[3].equals("recommend")) return ok(sel(p -> s(p, "continent").equals(q[4]), hot, lang), n(q[6], 1), PAGE);
                List<JsonObject> l = new ArrayList<>();
                for (String c : new TreeSet<>(pdts.stream().map(p -> s(p, "continent")).collect(toList())))
                    l.add(obj("continent_id", c, "continent_title", c.substring(0, 1).toUpperCase() + c.substring(1), "list", arr(sel(p -> s(p, "continent").equals(c), hot, lang))));
                return ok(l, 1, 99);
            }
            case "pdt_list_by_editor_tags":
                if (!q[3].equals("all_editor_tags")) return ok(sel(p -> has(p, "tags", q[3]), hot, lang), n(q[5], 1), PAGE);
                return withAds(ok(named("tags", "tag_id", "tag", lang, "tag-"), n(q[5], 1), 6));
            case "pdt_list_by_keyword_and_cat":
                return ok(sel(inCat(q[4]).and(match(q[3])), hot, lang), n(q[7], 1), PAGE);
            case "pdt_list_by_topics_recommend":
            case "pdt_list_by_topics_list":
                return ok(named("topics", "title_id", "title", lang, "topic-").stream().map(t -> put(t, "title_desc", s(topic(s(t, "title_id")), "title_desc"))).collect(toList()), 1, 99);
            case "pdt_list_by_topics_info": {
                JsonObject t = topic(q[3]);
                if (t == null) return status(-1, "no such topic");
                return put(ok(sel(p -> has(t, "pdts", s(p, "url_id")), hot, lang), n(q[5], 1), PAGE), "title", s(t, "title"),
                        "title_desc", s(t, "title_desc"), "banner", img("topic-" + q[3]));
            }
            case "index_v2_paid_for_free_recommend":
                return ok(sel(StoreServer::paid, hot, lang), 1, 10);
            case "index_v2_editor_pick_recommend":
            case "index_v2_popular_recommend":
            case "index_v3_latest_update_recommend":
                return withAds(ok(sel(p -> true, order, lang), 1, 6));
            case "index_v2_editor_pick_list":
            case "index_v2_popular_list":
            case "index_v3_latest_update_list":
                return put(ok(sel(p -> true, order, lang), n(q[3], 1), PAGE), "h5_list", arr(n(q[3], 1) <= 1 ? games(g -> true) : new ArrayList<>()));
            case "search_word_top_list":
                return obj("status", 1, "list", seed.get("hot_words"));
            case "ad_show":
                return ok(where(pdts, p -> p.has("ad")).stream().map(p -> obj("title", s(p, "title"), "packagename", s(p, "url_id"),
                        "icon", img(s(p, "url_id")), "banner", img(s(p, "url_id") + "-banner"), "download_path", url("d", "/files/" + s(p, "url_id") + ".apk"),
                        "size", file("/files/" + s(p, "url_id") + ".apk").length)).collect(toList()), 1, 99);
            case "ad_show_page":
                return put(ok(games(g -> true), 1, 99), "h5_list", arr(games(g -> true)));
            case "h5_game_list_by_tab_v4": {
                if (q[4].equals("exit_h5_recommend_list")) return ok(games(g -> true), 1, 99);
                return h5Rows(q[4], n(q[3], 1));
            }
            case "pdt_official_info_v3": {
                JsonObject p = find(q[3]);
                return p == null ? status(-1, "no such product") : obj("status", 1, "the_pdt", pdt(p, lang), "mod_list", p.getAsJsonArray("mods").size() > 0 ? 1 : 0);
            }
            case "pdt_mod_info_v3": {
                JsonObject p = find(q[4]);
                if (p == null || modOf(p, q[4]) == null) return status(-1, "no such mod");
                return gameAds(obj("status", 1, "the_pdt", pdt(p, lang), "the_mod_pdt", mod(p, modOf(p, q[4]), lang)));
            }
            case "pdt_mod_list_v3":
            case "pdt_mod_all_versions_v3": {
                JsonObject p = find(q[5]);
                if (p == null) return status(-1, "no such product");
                boolean all = k.equals("pdt_mod_list_v3");
                return gameAds(put(ok(mods(Collections.singletonList(p), lang), all ? 1 : n(q[6], 1), all ? 99 : PAGE), "the_official_pdt", pdt(p, lang)));
            }
            case "pdt_bottom_recommend":
                return ok(sel(inCat(q[4]).and(ofType(q[5])), hot, lang), 1, 6);
        }
        // any other list file: products of the type, category and tag named in its parts, paged by its last number
        Predicate<JsonObject> f = p -> true;
        int page = 1;
        for (int j = 2; j < q.length - 1; j++) {
            String v = q[j];
            if (v.matches("\\d+")) page = n(v, 1);
            else if (v.matches("game|app")) f = f.and(ofType(v));
            else if (isCat(v)) f = f.and(inCat(v));
            else if (seed.getAsJsonArray("tags").toString().contains("\"" + v + "\"")) f = f.and(p -> has(p, "tags", v));
        }
        return withAds(ok(sel(f, hot, lang), page, PAGE));
    }

    static JsonObject topic(String id) {
        for (JsonElement e : seed.getAsJsonArray("topics")) if (s(e.getAsJsonObject(), "title_id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    // ---- PHP endpoints (by file name) and the community /api/ ----
    static JsonElement route(String path, Map<String, String> q) {
        if (path.startsWith("/clist/") || path.startsWith("/nclist/")) return list(path);
        String name = path.substring(path.lastIndexOf('/') + 1), lang = q.getOrDefault("lang", "en");
        if (path.startsWith("/api/") && !name.endsWith(".php")) return community(path.substring(5), q);
        if (path.contains("/api/request/")) return requestApi(name.replace(".php", ""), q);
        JsonObject app = seed.getAsJsonObject("app"), u = user(q.getOrDefault("username", ""));
        switch (name) {
            case "server_time.php":
                return obj("status", 1, "timestamp", System.currentTimeMillis() / 1000);
            case "get_new_app_info.php": {
                if (has(app, "ip_ban_countries", q.getOrDefault("country", ""))) return status(-506, "IP BAN");
                boolean newer = older(q.getOrDefault("version", ""), s(app, "latest_version"));
                JsonObject o = obj("status", 1, "ad_banner", url("upload", s(app, "ad_banner")), "cache_open", 0, "have_new_version", newer ? 1 : 0,
                        "send_msg_list", app.get("send_msg_list"));
                if (newer) for (String key : new String[]{"latest_version", "update_info", "min_version_in_maintenance"}) o.add(key, app.get(key));
                String apk = "/files/store-" + s(app, "latest_version") + ".apk";
                return newer ? put(o, "apk_path", url("d", apk), "apk_path_bak", url("api", apk), "apk_size", "" + file(apk).length) : o;
            }
            case "get_pdt_info.php": {   // the "Need X?" reminder for an installed package
                JsonObject p = find(q.getOrDefault("url_id", ""));
                return p == null ? status(-1, "no such product") : obj("status", 1, "the_pdt", pdt(p, lang));
            }
            case "get_obb_download.php":   // the first-run pick: the most downloaded game
                return obj("status", 1, "the_pdt", sel(p -> "game".equals(s(p, "type")), by("hits"), lang).get(0));
            case "h5_user_list_by_tab.php":
            case "h5_ad_info.php": {
                List<JsonObject> l = games(g -> !q.containsKey("url_id") || s(g, "bundle_id").equals(q.get("url_id")));
                return l.isEmpty() ? status(-1, "no such game") : obj("status", 1, "ad_info", l.get(0));
            }
            case "ad_speed_list.php":   // offline H5 packages: each game's whole zip, no patches
                return obj("status", 1, "list", arr(h5.stream().map(g -> obj("bundle_id_format", s(g, "headline"), "bundle_id", s(g, "bundle_id"),
                        "version", "1", "game_url", url("www", "/h5/" + s(g, "bundle_id") + "/index.html"), "full_downloadurl", url("d", "/h5/" + s(g, "bundle_id") + ".zip"),
                        "full_size", file("/h5/" + s(g, "bundle_id") + ".zip").length, "increase_info", new JsonArray())).collect(toList())));
            case "h5_game_list_by_tab_v3.php":
                return ok("new".equals(q.get("order_type")) ? newestGames() : games(g -> true), page(q), PAGE);
            case "h5_tag_list_by_tab.php":
                if ("one_tag_pdt_list".equals(q.get("list_type")) && h5Tag(q.get("tag_id")) == null) return status(-1, "no such tag");
                if ("one_tag_pdt_list".equals(q.get("list_type"))) return ok(games(g -> s(g, "tag").equals(q.get("tag_id"))), page(q), PAGE);
                return ok(named("h5_tags", "url_id", "title", lang, "h5tag-").stream()
                        .map(t -> put(t, "pdt_count", "" + where(h5, g -> s(g, "tag").equals(s(t, "url_id"))).size())).collect(toList()), 1, 99);
            case "search_list.php":   // data_type 1: no mod list (ModSearch); is_ad 1: a direct-ad product (seed "ad")
                return put(ok(pdts.stream().filter(match(q.getOrDefault("keywords", ""))).sorted(by("hits")).map(p -> put(pdt(p, lang),
                        "data_type", p.getAsJsonArray("mods").size() > 0 ? 0 : 1, "is_ad", p.has("ad") ? 1 : 0)).collect(toList()), page(q), PAGE), "url", url("log", "/api/search_log.php?page=" + page(q)));
            case "search_recommend_list.php": {
                String kw = q.getOrDefault("keyword", "").toLowerCase();
                JsonArray l = new JsonArray();
                for (JsonObject p : pdts) if (s(p, "title").toLowerCase().contains(kw)) l.add(s(p, "title"));
                for (JsonElement w : seed.getAsJsonArray("hot_words")) if (w.getAsString().contains(kw) && !l.contains(w)) l.add(w);
                return obj("status", 1, "keyword_recommend_list", l);
            }
            case "pdt_list_by_100_working.php": {
                JsonObject o = ok(mods(pdts.stream().sorted(by("rating")).collect(toList()), lang), page(q), PAGE);
                for (JsonElement e : o.getAsJsonArray("list")) put(e.getAsJsonObject(), "userinfo", arr(users.stream().map(StoreServer::userInfo).collect(toList())));
                return o;
            }
            case "pdt_vote_feedback.php":
                votes.merge(q.getOrDefault("url_id", ""), 1, Integer::sum);
                return status(1, null);
            case "get_apk_download_v2.php": {
                JsonObject p = find(q.getOrDefault("url_id", ""));
                return p == null ? status(-1, "no such file") : download(p, q.get("url_id"), "1".equals(q.get("get_hpt")), u);
            }
            case "get_apk_speed_list.php":
                return find(q.getOrDefault("url_id", "")) == null ? status(-1, "no such file") : obj("status", 1, "urls", mirrors());
            case "get_apk_download_speed_list.php":
                return find(q.getOrDefault("url_id", "")) == null ? status(-1, "no such file") : sources(q);
            // accounts
            case "user_check_username.php": {
                String want = q.getOrDefault("username", "");
                if (u == null && !want.isEmpty()) return status(1, null);
                JsonArray l = new JsonArray();
                for (int k = 1; l.size() < 3; k++) if (user(want + k) == null) l.add(want + k);
                return put(status(-1, "taken"), "username_list", l);
            }
            case "user_check_nickname.php":
                return where(users, x -> s(x, "nickname").equals(q.get("nickname"))).isEmpty() ? status(1, null) : status(-1, "taken");
            case "user_check_register_ablity_by_uid.php": {
                List<JsonObject> mine = where(users, x -> s(x, "uid").equals(q.get("uid")));
                return obj("status", mine.size() < 3 ? 1 : -1, "username_list", arr(mine.stream().map(x -> obj("username", s(x, "username"))).collect(toList())));
            }
            case "user_check_recaptcha_and_register.php": {
                if (u != null || q.getOrDefault("username", "").isEmpty()) return status(-1, "username taken");
                JsonObject nu = obj("id", "" + nextId++, "vip_award_time", 0);
                for (String key : new String[]{"username", "password", "nickname", "email", "phone_number", "uid"}) put(nu, key, q.getOrDefault(key, ""));
                users.add(put(nu, "is_fb", s(nu, "password").isEmpty() ? 1 : 0));
                return put(session(nu, null), "login_status", 1, "vip_binding_status", q.getOrDefault("visitor_username", "").isEmpty() ? 0 : 1);
            }
            case "user_login.php":
                if (u == null || !s(u, "password").equals(q.get("password"))) return status(-1, "wrong username or password");
                return put(session(u, null), "vip_binding_status", bindVisitor(s(u, "username"), q));
            case "user_all_info.php":
                return authed(q) == null ? status(-1000, "please log in again") : session(u, q.get("token"));
            case "user_update_info.php":
                if (authed(q) == null) return status(-1000, "please log in again");
                for (String key : new String[]{"nickname", "email", "phone_number", "password"}) if (q.containsKey(key)) put(u, key, q.get(key));
                return obj("status", 1, "user_info", userInfo(u));
            case "user_logout.php":
                tokens.remove(q.getOrDefault("token", ""));
                return status(1, null);
            case "user_recover_password.php":
                return recoverPassword(u, q);
            case "user_recover_password_by_fb.php":
                return recoverByFacebook(u, q);
            case "vip_info_v2.php":
            case "box_award.php": {   // billing is not served: every account answers unpaid unless a test's own billing_paid.php call set it
                String who = q.getOrDefault("username", "").isEmpty() ? visitors.computeIfAbsent(asker, k -> "" + nextId++) : q.get("username");
                int t = vipLeft(who);
                return obj("status", 1, "vip_info", obj("vip_award_time", t), "vip_award_time", t, "username", who,
                        "favorites_count", 0, "is_allow_binding", u == null && !boundVisitors.contains(who) ? 1 : 0);
            }
            case "billing_paid.php":   // the billing stand-in's own switch: only a test calls it
                vipUntil.put(q.getOrDefault("username", ""), System.currentTimeMillis() / 1000 + 86400L * n(q.getOrDefault("days", "1"), 1));
                return status(1, null);
            case "community_image_upload.php": {
                String got = q.getOrDefault("files", ""), imgs = Arrays.stream(got.split(",")).map(f -> url("upload", f)).collect(joining(","));
                if ("avatar".equals(q.get("type")) && authed(q) != null) put(u, "avatar", got);
                for (JsonObject p : posts) if (s(p, "id").equals(q.get("mysql_id"))) put(p, "images", imgs);
                return obj("status", got.isEmpty() ? -1 : 1, "avatar", imgs, "images", imgs);
            }
        }
        if (!host.startsWith("log.") && !name.contains("_log")) return null;   // only the log endpoints are acknowledged unknown
        // everything else (stage, error, statistics and other logs) is kept (GET /logs lists it) and acknowledged
        JsonObject entry = obj("path", path, "time", System.currentTimeMillis() / 1000);
        q.forEach((key, v) -> put(entry, key, key.equals("content") && !v.startsWith("[") && !v.startsWith("{") ? StringCodec.decodeText(v) : v));
        logs.add(entry);
        return status(1, null);
    }

    static boolean older(String have, String latest) {
        String[] a = have.split("\\."), b = latest.split("\\.");
        for (int k = 0; !have.isEmpty() && k < Math.max(a.length, b.length); k++) {
            int x = k < a.length ? n(a[k], 0) : 0, y = k < b.length ? n(b[k], 0) : 0;
            if (x != y) return x < y;
        }
        return false;
    }

    // ---- accounts ----
    static JsonObject user(String name) {
        for (JsonObject u : users) if (s(u, "username").equals(name)) return u;
        return null;
    }

    static JsonObject authed(Map<String, String> q) {
        String name = tokens.get(q.getOrDefault("token", ""));
        return name != null && name.equals(q.get("username")) ? user(name) : null;
    }

    static boolean vip(JsonObject u) { return u != null && vipLeft(s(u, "username")) > 0; }

    static JsonObject userInfo(JsonObject u) {
        String av = s(u, "avatar");
        return obj("id", s(u, "id"), "username", s(u, "username"), "nickname", s(u, "nickname"), "email", s(u, "email"),
                "phone_number", s(u, "phone_number"), "avatar", av.startsWith("/") ? url("upload", av) : av, "fbid", "", "is_fb", i(u, "is_fb"), "is_vip", vip(u) ? 1 : 0);
    }

    // a login answer; a null token starts a new session
    static JsonObject session(JsonObject u, String token) {
        if (token == null) tokens.put(token = UUID.randomUUID().toString().replace("-", ""), s(u, "username"));
        return obj("status", 1, "token", token, "user_info", userInfo(u), "tickets", obj("green_tickets", 0, "red_tickets", 0),
                "vip_award_time", vipLeft(s(u, "username")), "favorites_count", 0);
    }

    // ---- community: reviews, their comments and the replies to those ----
    static JsonObject post(JsonObject p) {
        JsonObject o = p.deepCopy(), u = user(s(p, "username")), pd = find(s(p, "mod_url_id").isEmpty() ? s(p, "app_url_id") : s(p, "mod_url_id"));
        for (String k : new String[]{"images", "hashtags", "youtube_video", "youtube_image", "device", "os", "country"}) if (!o.has(k)) put(o, k, "");
        put(o, "images", Arrays.stream(s(o, "images").split(",")).map(f -> f.startsWith("/") ? url("upload", f) : f).collect(joining(",")));
        int kids = children(p).size();
        put(o, "nickname", u == null ? s(p, "username") : s(u, "nickname"), "avatar", u == null ? "" : s(userInfo(u), "avatar"),
                "create_time_format", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(p.get("time").getAsLong() * 1000)),
                "comment_count", "" + kids, "reply_count", "" + kids, "like_count", likes(p));
        if (pd == null) return o;
        JsonObject info = pdt(pd, "en");
        return put(o, "title", s(info, "title"), "icon", s(info, "icon"), "version", s(info, "version"),
                "pdt_info", put(info, "author_title", s(info, "author"), "mod_url_id", s(p, "mod_url_id")));
    }

    // the app adds one to like_count for a post it liked itself, so the asker's own like is not counted here
    static int likes(JsonObject p) {
        Set<String> by = likers.getOrDefault(s(p, "id"), Collections.emptySet());
        return i(p, "like_count") + by.size() - (by.contains(asker) ? 1 : 0);
    }

    static List<JsonObject> children(JsonObject p) {
        String id = s(p, "id"), kind = "comment".equals(s(p, "data_type")) ? "reply" : "comment";
        return where(posts, c -> id.equals(s(c, "comment_id")) && kind.equals(s(c, "data_type")));
    }

    static JsonObject byId(String id) {
        for (JsonObject p : posts) if (s(p, "id").equals(id)) return p;
        return null;
    }

    static JsonObject paged(List<JsonObject> l, Map<String, String> q) {
        l.sort(Comparator.comparingLong(p -> -(("hot".equals(q.get("order_by")) ? likes(p) : p.get("time").getAsLong()))));
        JsonObject o = ok(l.stream().map(StoreServer::post).collect(toList()), page(q), 10);
        return put(o, "pdt_list", o.remove("list"), "pdt_count", l.size());
    }

    static JsonElement community(String api, Map<String, String> q) {
        String user = q.getOrDefault("username", ""), id = q.getOrDefault("id", "");
        String[] seg = api.split("/");
        JsonObject target = byId(id);
        switch (seg[0]) {
            case "reviewsList":
            case "reviewsListAll": {
                String of = q.getOrDefault("url_id", "");
                return paged(where(posts, r -> "review".equals(s(r, "data_type")) && (of.isEmpty() || of.equals(s(r, "mod_url_id")) || of.equals(s(r, "app_url_id")))), q);
            }
            case "myreview":
            case "mycomment":
            case "myreply": {
                String t = seg[0].substring(2);
                JsonObject o = paged(where(posts, r -> t.equals(s(r, "data_type")) && user.equals(s(r, "username"))), q);
                for (JsonElement e : o.getAsJsonArray("pdt_list")) {
                    JsonObject m = byId(s(e.getAsJsonObject(), "comment_id"));
                    if (m != null) put(e.getAsJsonObject(), "master_info", post(m), "comment_info", arr(Collections.singletonList(post(m))));
                }
                return seg[0].equals("myreview") ? myReviews(o) : o;
            }
            case "subjectList":
                return feed(q);
            case "mysubject":   // My posts: the user's own posts, requests and reviews, newest first
                return paged(where(posts, p -> top(p) && user.equals(s(p, "username"))), q);
            case "tagList":
                return paged(where(posts, p -> top(p) && tagsOf(p).stream().anyMatch(q.getOrDefault("hashtag", "")::equalsIgnoreCase)), q);
            case "hotTags":
            case "searchTags": {
                String kw = q.getOrDefault("keyword", "").toLowerCase();
                return tags(where(hotTags(), t -> t.toLowerCase().contains(kw)), q);
            }
            case "unreadmessage":
            case "message":
                return messages(user, seg[0].equals("message"));
            case "reviewsUploadCheck":
                return status(where(posts, r -> "review".equals(s(r, "data_type")) && user.equals(s(r, "username")) && s(r, "mod_url_id").equals(q.get("check_url_id"))).isEmpty() ? 0 : 1, null);
            case "reviews":
            case "post":
            case "comment":
            case "reply": {
                if (seg.length > 1) return single(seg[1]);
                if (!"0".equals(q.get("user_type")) && authed(q) == null) return status(-1000, "please log in again");
                if (seg[0].equals("reviews") && !where(posts, r -> "review".equals(s(r, "data_type")) && user.equals(s(r, "username")) && s(r, "mod_url_id").equals(q.getOrDefault("mod_url_id", ""))
                        && (!s(r, "mod_url_id").isEmpty() || s(r, "app_url_id").equals(q.get("origin_app_url_id")))).isEmpty()) return status(-100, "already reviewed");
                int nid = nextId++;
                JsonObject p = obj("id", nid, "data_type", seg[0].replace("reviews", "review"), "time", System.currentTimeMillis() / 1000, "like_count", 0);
                for (String k : new String[]{"username", "content", "hashtags", "images", "device", "os", "country", "youtube_video", "youtube_image", "comment_id", "reply_id", "to_user"})
                    if (q.containsKey(k)) put(p, k, q.get(k));
                if (seg[0].equals("reviews")) {
                    String mod = q.getOrDefault("mod_url_id", ""), of = q.getOrDefault("origin_app_url_id", "");
                    JsonObject pd = find(mod.isEmpty() ? of : mod);
                    put(p, "rating", n(q.getOrDefault("rating", "5"), 5), "mod_url_id", mod, "app_url_id", pd == null ? of : s(pd, "url_id"));
                }
                if (seg[0].equals("post")) put(p, "app_url_id", q.getOrDefault("origin_app_url_id", ""));
                posts.add(p);
                return obj("status", 1, "mysql_id", "" + nid);
            }
            case "comments": {
                JsonObject c = byId(seg.length > 1 ? seg[1] : "");
                if (c == null) return status(-1, "no such comment");
                return obj("status", 1, "comment_info", post(c), "reply_list", arr(children(c).stream().map(r -> {
                    JsonObject to = user(s(r, "to_user"));
                    return to == null ? post(r) : put(post(r), "to_user_info", userInfo(to));
                }).collect(toList())));
            }
            case "like":
            case "dislike":
                if (target == null) return status(-1, "no such post");
                Set<String> by = likers.computeIfAbsent(id, k -> new HashSet<>());
                if (seg[0].equals("like")) by.add(q.getOrDefault("uid", "")); else by.remove(q.getOrDefault("uid", ""));
                return status(1, null);
            case "delete":
                if (target == null || authed(q) == null || !user.equals(s(target, "username"))) return status(-1, "not allowed");
                posts.remove(target);
                return status(1, null);
            case "report":
                if (target == null) return status(-1, "no such post");
                logs.add(put(obj("path", "/api/report"), "data_type", q.getOrDefault("data_type", ""), "id", id, "username", user));
                return status(1, null);
        }
        return single(seg[seg.length - 1]);
    }

    // one post with its comments and their first replies
    static JsonObject single(String id) {
        JsonObject p = byId(id);
        if (p == null) return status(-1, "no such post");
        return obj("status", 1, "pdt_list", put(post(p), "comment_list", arr(children(p).stream()
                .map(c -> put(post(c), "reply_list", arr(children(c).stream().limit(2).map(StoreServer::post).collect(toList()))))
                .collect(toList()))));
    }

    // ---- H5 games ----
    // all_game_list: every game, hottest first; all_h5_list slot n: the games of the n-th H5 tag, nothing after
    // the last tag. Games come in rows of three (HomeAdLoader keeps full rows only), the list's first game as its ad.
    static JsonObject h5Rows(String kind, int slot) {
        JsonArray tags = seed.getAsJsonArray("h5_tags");
        if (kind.equals("all_h5_list") && (slot < 1 || slot > tags.size())) return ok(new ArrayList<>(), 1, 99);
        String tag = kind.equals("all_h5_list") ? s(tags.get(slot - 1).getAsJsonObject(), "url_id") : null;
        List<JsonObject> l = games(g -> tag == null || s(g, "tag").equals(tag));
        JsonArray rows = new JsonArray();
        for (int i = 0; i < l.size(); i += 3) rows.add(arr(l.subList(i, Math.min(i + 3, l.size()))));
        return obj("status", 1, "list", rows, "ad_list", arr(l.subList(0, Math.min(1, l.size()))));
    }

    static List<JsonObject> newestGames() {
        return h5.stream().sorted(Comparator.comparing((JsonObject g) -> s(g, "added")).reversed()).map(StoreServer::h5).collect(toList());
    }

    static JsonObject h5Tag(String id) {
        for (JsonElement e : seed.getAsJsonArray("h5_tags")) if (s(e.getAsJsonObject(), "url_id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    // ---- community feed, topics, app requests and mod uploads (request/NAME.php) ----
    static final List<JsonObject> requests = new ArrayList<>(), uploads = new ArrayList<>();
    static String host = "";   // Host of the request being answered: the log host's calls are acknowledged whatever their name
    static final List<String> STATES = Arrays.asList("coming-soon", "updated", "finished");

    static void seedCommunity() {
        JsonObject c = seed.getAsJsonObject("community");
        String[] keys = {"users", "posts", "requests", "uploads"};
        List<List<JsonObject>> into = Arrays.asList(users, posts, requests, uploads);
        for (int k = 0; k < keys.length; k++) for (JsonElement e : c.getAsJsonArray(keys[k])) into.get(k).add(e.getAsJsonObject());
    }

    static boolean top(JsonObject p) { return s(p, "data_type").matches("post|request|review"); }
    static List<String> tagsOf(JsonObject p) { return Arrays.stream(s(p, "hashtags").split(",")).map(String::trim).filter(t -> !t.isEmpty()).collect(toList()); }

    // every topic, the seed's and those the posts carry, most used first
    static List<String> hotTags() {
        Map<String, Integer> count = new LinkedHashMap<>();
        for (JsonElement t : seed.getAsJsonObject("community").getAsJsonArray("hashtags")) count.put(t.getAsString(), 0);
        for (JsonObject p : posts) if (top(p)) for (String t : tagsOf(p)) count.merge(t, 1, Integer::sum);
        return count.keySet().stream().sorted(Comparator.comparingInt(t -> -count.get(t))).collect(toList());
    }

    static JsonObject tags(List<String> l, Map<String, String> q) {
        List<String> hot = hotTags();
        JsonObject o = ok(l.stream().map(t -> obj("id", t.hashCode() & 0xffff, "tag_name", t, "icon_id", hot.indexOf(t))).collect(toList()), page(q), 10);
        return put(o, "tag_list", o.remove("list"));
    }

    // the feed: posts, requests and reviews, with a row of the hot topics second on the first page
    static JsonObject feed(Map<String, String> q) {
        JsonObject o = paged(where(posts, StoreServer::top), q);
        JsonArray l = o.getAsJsonArray("pdt_list"), rows = new JsonArray();
        List<String> hot = hotTags();
        for (int k = 0; k < l.size(); k++) {
            if (k == 1 && page(q) == 1) rows.add(obj("data_type", "tag", "id", 0, "hashtags", String.join(",", hot.subList(0, Math.min(4, hot.size())))));
            rows.add(l.get(k));
        }
        return put(o, "pdt_list", rows);
    }

    // an app as the request and upload beans name its fields: one the store has, or one only Google Play knows
    static JsonObject app(String id) {
        JsonObject p = find(id);
        if (p != null) return obj("appname", s(p, "title"), "packagename", s(p, "url_id"), "icon", img(s(p, "url_id")), "develper", s(p, "author"),
                "version", s(p, "version"), "size", mb(p.get("bytes").getAsLong()));
        for (JsonElement e : seed.getAsJsonObject("community").getAsJsonArray("play_apps"))
            if (s(e.getAsJsonObject(), "packagename").equals(id)) return put(e.getAsJsonObject().deepCopy(), "icon", img(id));
        return null;
    }

    // one page of bean rows, each saying whether more follow
    static JsonObject rows(List<JsonObject> all, Map<String, String> q, int size) {
        JsonObject o = ok(all, page(q), size);
        for (JsonElement e : o.getAsJsonArray("list")) put(e.getAsJsonObject(), "hasnextpage", i(o, "has_next_page"));
        return o;
    }

    static Comparator<JsonObject> newest() { return Comparator.comparingLong(r -> -r.get("time").getAsLong()); }

    // what is sent of an upload (new or edited) kept in it
    static JsonObject upload(JsonObject up, Map<String, String> q) {
        put(up, "apk_file_url", q.getOrDefault("apk_url", ""), "obb_file_url", q.getOrDefault("obb_url", ""),
                up.get("ISexculsizeApp").getAsBoolean() ? "description" : "mod_info", q.getOrDefault("text", ""), "videoUrl", q.getOrDefault("youtube_video", ""));
        JsonArray shots = new JsonArray();
        if (!"0".equals(q.get("screen_changed"))) {
            for (String old : q.getOrDefault("old_screenshots", "").split(",")) if (!old.isEmpty()) shots.add(old);
            q.keySet().stream().filter(k -> k.startsWith("imagefile")).sorted(Comparator.comparingInt(k -> n(k.substring(9), 0))).forEach(k -> shots.add(url("upload", q.get(k))));
            up.add("screenShotUrl", shots);
        }
        if (!"0".equals(q.get("banner_changed"))) put(up, "bannerUrl", q.containsKey("banner") ? url("upload", q.get("banner")) : q.getOrDefault("old_banner", ""));
        return up;
    }

    static JsonObject mine(List<JsonObject> l, String user, String key, String v) {
        for (JsonObject r : l) if (s(r, "username").equals(user) && s(r, key).equals(v)) return r;
        return null;
    }

    static JsonElement requestApi(String name, Map<String, String> q) {
        JsonObject me = authed(q);
        String user = me == null ? "" : s(me, "username"), pkg = q.getOrDefault("package", ""), kw = q.getOrDefault("keyword", "").toLowerCase();
        if (me == null && !name.matches("search_app|exclusive_list|all_list")) return status(-1000, "please log in again");
        switch (name) {
            case "search_app": {   // the store's apps, then those Google Play would find
                List<JsonObject> l = pdts.stream().filter(match(kw)).map(p -> app(s(p, "url_id"))).collect(toList());
                for (JsonElement e : seed.getAsJsonObject("community").getAsJsonArray("play_apps"))
                    if ((s(e.getAsJsonObject(), "appname") + " " + s(e.getAsJsonObject(), "develper")).toLowerCase().contains(kw)) l.add(app(s(e.getAsJsonObject(), "packagename")));
                return ok(l, 1, 99);
            }
            case "check_request": {   // 112-114: asked already (by state); 116: a mod to update; 115: a new mod; 125: an app only Google Play has
                JsonObject had = mine(requests, user, "packagename", pkg), p = find(pkg);
                return obj("status", 1, "code", had != null ? 112 + STATES.indexOf(s(had, "state")) : p == null ? 125 : p.getAsJsonArray("mods").size() > 0 ? 116 : 115);
            }
            case "request_app":
                if (pkg.isEmpty() || mine(requests, user, "packagename", pkg) != null) return status(-1, "already requested");
                requests.add(obj("request_id", "" + nextId++, "username", user, "packagename", pkg, "state", "coming-soon", "time", System.currentTimeMillis() / 1000,
                        "app_name", q.getOrDefault("app_name", ""), "kind", q.getOrDefault("kind", ""), "note", q.getOrDefault("note", "")));
                return status(1, null);
            case "my_requests":
                return rows(requests.stream().filter(r -> s(r, "username").equals(user) && s(r, "state").equals(q.get("state"))).sorted(newest())
                        .map(r -> { JsonObject a = app(s(r, "packagename")); return put(a == null ? obj("appname", s(r, "app_name"), "packagename", s(r, "packagename")) : a, "request_id", s(r, "request_id")); })
                        .collect(toList()), q, 10);
            case "request_operation":
                return status("delete".equals(q.get("action")) && requests.remove(mine(requests, user, "request_id", q.getOrDefault("request_id", ""))) ? 1 : -1, null);
            case "update_status": {   // the user says whether the mod came: finished, or back to coming soon
                JsonObject r = mine(requests, user, "request_id", q.getOrDefault("request_id", ""));
                if (r == null || !"updated".equals(s(r, "state"))) return status(-1, "no such request");
                put(r, "state", "1".equals(q.get("updated")) ? "finished" : "coming-soon");
                return status(1, null);
            }
            case "mark_seen":
                return status(1, null);
            case "all_list": {   // everyone's requests by app (votes: how many asked) or uploads (votes: "works" votes); HOT by votes, NEW by time
                List<JsonObject> l = new ArrayList<>();
                if ("allupload".equals(q.get("mode"))) {
                    for (JsonObject up : uploads) if (!up.get("ISexculsizeApp").getAsBoolean()) {
                        String id = s(up, "origin_app_url_id");
                        JsonObject a = app(id);
                        l.add(put(a == null ? obj("appname", id, "packagename", id) : a, "likeVotedNum", i(ratings(new JsonObject(), id), "vote_count_100"), "time", up.get("time")));
                    }
                } else for (String id : requests.stream().map(r -> s(r, "packagename")).distinct().collect(toList())) {
                    List<JsonObject> asked = where(requests, r -> s(r, "packagename").equals(id));
                    JsonObject a = app(id);
                    l.add(put(a == null ? obj("appname", s(asked.get(0), "app_name"), "packagename", id) : a, "likeVotedNum", asked.size(),
                            "time", asked.stream().mapToLong(r -> r.get("time").getAsLong()).max().getAsLong()));
                }
                l.sort("HOT".equals(q.get("order_by")) ? Comparator.comparingInt(a -> -i(a, "likeVotedNum")) : newest());
                return rows(l, q, PAGE);
            }
            case "check_upload":
                return obj("status", 1, "uploaded", mine(uploads, user, "origin_app_url_id", pkg) != null ? 1 : 0);
            case "upload": {   // type 1: an app only this store has (no package), with a banner
                boolean exclusive = "1".equals(q.get("type"));
                if (!exclusive && (pkg.isEmpty() || mine(uploads, user, "origin_app_url_id", pkg) != null)) return status(-1, "already uploaded");
                JsonObject up = obj("username", user, "origin_app_url_id", exclusive ? "exclusive-" + nextId++ : pkg, "time", System.currentTimeMillis() / 1000, "bannerUrl", "");
                up.addProperty("ISexculsizeApp", exclusive);
                uploads.add(upload(up, q));
                return status(1, null);
            }
            case "my_uploads":
                return rows(uploads.stream().filter(up -> s(up, "username").equals(user)).sorted(newest()).map(up -> {
                    JsonObject a = app(s(up, "origin_app_url_id"));
                    return put(up.deepCopy(), "title", a == null ? s(up, "origin_app_url_id") : s(a, "appname"), "developer", a == null ? "" : s(a, "develper"), "icon", a == null ? "" : s(a, "icon"));
                }).collect(toList()), q, 10);
            case "upload_operation":
                return status("delete".equals(q.get("action")) && uploads.remove(mine(uploads, user, "origin_app_url_id", pkg)) ? 1 : -1, null);
            case "edit_upload": {   // an exclusive upload is sent without its package: the user's latest one
                List<JsonObject> l = where(uploads, up -> s(up, "username").equals(user) && (pkg.isEmpty() ? up.get("ISexculsizeApp").getAsBoolean() : s(up, "origin_app_url_id").equals(pkg)));
                if (l.isEmpty()) return status(-1, "no such upload");
                l.sort(newest());
                upload(l.get(0), q);
                return status(1, null);
            }
            case "exclusive_list": {   // the mods only this store has
                JsonObject o = rows(pdts.stream().filter(p -> p.has("exclusive")).map(p -> put(app(s(p, "url_id")), "packagename", modOf(p, "") == null ? s(p, "url_id") : s(modOf(p, ""), "url_id"))).collect(toList()), q, PAGE);
                return put(o, "page_count", (where(pdts, p -> p.has("exclusive")).size() + PAGE - 1) / PAGE);
            }
            case "voted_apps": {   // the mods the user rated, with their "works" and "does not work" counts
                List<JsonObject> l = new ArrayList<>();
                for (String id : posts.stream().filter(r -> "review".equals(s(r, "data_type")) && s(r, "username").equals(user)).map(r -> s(r, "mod_url_id")).distinct().collect(toList())) {
                    JsonObject p = find(id);
                    if (p == null) continue;
                    JsonObject m = mod(p, modOf(p, id), "en");
                    l.add(obj("appname", s(m, "title"), "packagename", id, "icon", s(m, "icon"), "version", s(m, "version"), "size", s(m, "size"), "rating", s(m, "rating"),
                            "weekly_hits", s(m, "weekly_hits"), "rating_count", s(m, "rating_count"), "likeVotedNum", i(m, "vote_count_100"), "hateVotedNum", i(m, "bad_count")));
                }
                return rows(l, q, 10);
            }
        }
        return null;
    }

    // ---- downloads: get_apk_download_v2 answers, pieces, archives, torrents and the fix-source lists ----
    // One product's download: lv5 (one file) or lv6 (pieces of one .swf body), an .xapk (happy_path), a split
    // bundle (is_boundle) or, for get_hpt=1, a torrent of the file; seed "downloads" says which product is which.
    static JsonObject download(JsonObject p, String id, boolean hpt, JsonObject u) {
        JsonObject d = seed.getAsJsonObject("downloads");
        String ext = has(d, "xapk", id) ? ".xapk" : has(d, "bundle", id) ? ".bapk" : has(d, "lv6", id) ? ".swf" : ".apk", f = "/files/" + id + ext;
        JsonObject o = obj("status", 1, "is_vip", vip(u) ? 1 : 0, "vip_award_time", u == null ? 0 : vipLeft(s(u, "username")), "url_id", id,
                "stamp", System.currentTimeMillis() / 1000, "path", f, "verify", Integer.toHexString(id.hashCode()));
        if (hpt) return put(o, "torrent_info", obj("static_path", url("d", f + ".torrent"), "stamp", s(o, "stamp"), "path", f, "verify", s(o, "verify"),
                "spare_list", arr(Collections.singletonList(new JsonPrimitive(url("api", f + ".torrent"))))), "pdt_info", obj("fileSize", file(f).length,
                "title", s(p, "title"), "icon", img(s(p, "url_id")), "version", s(p, "version"), "orginalPackagename", s(p, "url_id")));
        put(o, "apk_path", url("d", f), "static_path", url("d", f), "no_cdn", 1, "full_size", file(f).length, "what_level", ext.equals(".swf") ? "lv6" : "lv5",
                "cache_time", 0, "patch_time", 0, "piece_size", d.get("piece_size"));
        return ext.equals(".xapk") ? put(o, "happy_path", url("d", f)) : ext.equals(".bapk") ? put(o, "is_boundle", 1) : o;
    }

    // a piece <file less .swf>/<MiB>_<i>.swf, or the .swf itself: the byte range of header r ("bytes=a-b" or "bytes=a-")
    // of the .swf body (all of it without r); empty when the range starts outside it
    static byte[] piece(String path, String r) {
        byte[] body = file(path.replaceAll("/\\d+_\\d+\\.swf$", ".swf"));
        if (r == null) return body;
        String[] ab = String.valueOf(r).replace("bytes=", "").split("-", -1);
        int from = n(ab[0], body.length), to = ab.length < 2 || ab[1].isEmpty() ? body.length - 1 : Math.min(n(ab[1], 0), body.length - 1);
        return from >= body.length ? new byte[0] : Arrays.copyOfRange(body, from, to + 1);
    }

    // an .xapk (manifest.json, <package>.apk, its OBB) or a split bundle .bapk (manifest.json with split_apks, the split APKs)
    static byte[] archive(String name) {
        JsonObject p = find(name.replaceAll("^/files/|\\.(xapk|bapk)$", ""));
        String pkg = p == null ? "unknown" : s(p, "url_id"), obb = "main.1." + pkg + ".obb";
        Map<String, byte[]> parts = new LinkedHashMap<>();
        if (name.endsWith(".xapk")) {
            parts.put(pkg + ".apk", file("/files/" + pkg + ".apk"));
            parts.put(obb, file("/files/" + obb));
        } else for (String split : new String[]{"base.apk", "split_config.arm64_v8a.apk", "split_config.xxhdpi.apk"}) parts.put(split, file("/files/" + pkg + "/" + split));
        JsonObject manifest = obj("package_name", pkg, "name", p == null ? pkg : s(p, "title"), "version_name", p == null ? "1" : s(p, "version"),
                "total_size", parts.values().stream().mapToLong(b -> b.length).sum());
        if (name.endsWith(".xapk")) manifest.add("expansions", arr(Collections.singletonList(new JsonPrimitive("/Android/obb/" + pkg + "/" + obb))));
        else manifest.add("split_apks", arr(parts.keySet().stream().map(k -> obj("file", k, "id", k.replace(".apk", ""))).collect(toList())));
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(b)) {
            z.putNextEntry(new ZipEntry("manifest.json"));
            z.write(manifest.toString().getBytes(UTF8));
            for (Map.Entry<String, byte[]> e : parts.entrySet()) { z.putNextEntry(new ZipEntry(e.getKey())); z.write(e.getValue()); }
        } catch (IOException ignored) { }
        return b.toByteArray();
    }

    // a single-file .torrent of a stand-in file: bencoded {announce, info {length, name, piece length, pieces (SHA-1 of each 16 KiB)}}
    static byte[] torrent(String payload) {
        byte[] body = file(payload);
        ByteArrayOutputStream sha = new ByteArrayOutputStream();
        try {
            for (int at = 0; at < body.length; at += 16384)
                sha.write(java.security.MessageDigest.getInstance("SHA-1").digest(Arrays.copyOfRange(body, at, Math.min(at + 16384, body.length))));
        } catch (Exception e) { throw new IllegalStateException(e); }
        String name = payload.substring(payload.lastIndexOf('/') + 1), tracker = url("d", "/announce");
        ByteArrayOutputStream t = new ByteArrayOutputStream();
        t.writeBytes(("d8:announce" + tracker.length() + ":" + tracker + "4:infod6:lengthi" + body.length + "e4:name" + name.length() + ":" + name
                + "12:piece lengthi16384e6:pieces" + sha.size() + ":").getBytes(RAW));
        t.writeBytes(sha.toByteArray());
        t.writeBytes("ee".getBytes(RAW));
        return t.toByteArray();
    }

    // the fix-source test servers: each names a test file on one host of the stand-in
    static JsonObject mirrors() {
        java.util.function.Function<String, JsonObject> server = sub -> obj("server", url(sub, "/files/speedtest.bin"), "server_key", sub);
        return obj("normal_apk_server_list", arr(Arrays.asList(server.apply("api"), server.apply("info"))), "original_apk_server_list", arr(Collections.singletonList(server.apply("d"))));
    }

    // the file of the request's url on each server the app found connected (its content); origin_url is that file too
    static JsonObject sources(Map<String, String> q) {
        JsonArray urls = new JsonArray(), tested = JsonParser.parseString(StringCodec.decodeText(q.getOrDefault("content", ""))).getAsJsonArray();
        String f = java.net.URI.create(q.getOrDefault("url", "")).getPath(), id = q.getOrDefault("url_id", "");
        for (JsonElement e : tested) {
            JsonObject t = e.getAsJsonObject();
            if (i(t, "is_connected") == 1) urls.add(obj("url", url(s(t, "server_key"), f), "type", s(t, "type"), "connect_time", t.get("connect_time"),
                    "origin_url", url(s(t, "server_key"), f), "stamp", System.currentTimeMillis() / 1000, "path", f, "verify", Integer.toHexString(id.hashCode())));
        }
        return obj("status", 1, "cache_time", 0, "patch_time", 0, "what_level", f.endsWith(".swf") ? "lv6" : "lv5", "piece_size", seed.getAsJsonObject("downloads").get("piece_size"),
                "full_size", file(f).length, "urls", urls);
    }

    // ---- product page ----
    // YouTube's oembed answer for a watch or youtu.be link (the review form's video link): title and thumbnail from the video id
    static JsonObject oembed(String link) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^https?://(?:(?:www\\.|m\\.)?youtube\\.com/watch\\?(?:.*&)?v=|youtu\\.be/)([\\w-]{6,})").matcher(link);
        if (!m.find()) return null;
        // Only four fields come back, with a made-up title. YouTube's own oembed answer carries
        // the video's real title and more fields, such as author_name, html, width and height.
        return obj("type", "video", "provider_name", "YouTube", "title", "YouTube video " + m.group(1), "thumbnail_url", img("yt-" + m.group(1)));
    }

    // the banner of a mod page and of an app's mod list: the seed's game ads (ad_type 3, opened in the game screen)
    static JsonObject gameAds(JsonObject o) { return put(o, "ad_list", arr(games(g -> "3".equals(s(g, "ad_type"))))); }

    // ---- accounts, messages, VIP and the update ----
    // a visitor's VIP time goes to the first account it signs in to
    static int bindVisitor(String user, Map<String, String> q) {
        String visitor = q.getOrDefault("visitor_username", "");
        if (visitor.isEmpty() || !boundVisitors.add(visitor)) return 0;
        vipUntil.put(user, System.currentTimeMillis() / 1000 + vipLeft(user) + vipLeft(visitor));
        vipUntil.remove(visitor);
        return 1;
    }

    static int vipLeft(String name) { return (int) Math.max(0, vipUntil.getOrDefault(name, 0L) - System.currentTimeMillis() / 1000); }

    // a step of the password reset: the account is known by this device (uid), or by its e-mail or phone; step 3 sets the password
    static JsonObject recoverPassword(JsonObject u, Map<String, String> q) {
        if (u == null) return status(-1, "no such account");
        boolean known = !s(u, "uid").isEmpty() && s(u, "uid").equals(asker);
        for (String key : new String[]{"email", "phone_number"}) known |= !s(u, key).isEmpty() && s(u, key).equals(q.get(key));
        if (!known) return status(-1, "not verified");
        if ("3".equals(q.get("step"))) put(u, "password", q.getOrDefault("password", ""));
        return status(1, null);
    }

    // Facebook: "login" signs in with the password; otherwise the Facebook e-mail finds its account, or is bound to the named one
    static JsonObject recoverByFacebook(JsonObject u, Map<String, String> q) {
        String email = q.getOrDefault("email", "");
        if ("login".equals(q.get("user_type"))) return u != null && !s(u, "password").isEmpty() && s(u, "password").equals(q.get("password"))
                ? session(u, null) : status(-1, "wrong username or password");
        for (JsonObject x : users) if (u == null && i(x, "is_fb") == 1 && s(x, "email").equals(email)) u = x;
        if (u == null || email.isEmpty()) return status(-1, "no such account");
        return session(put(u, "email", email, "is_fb", 1), null);
    }

    // /api/myreview as ReviewLoader reads it: pdt_list holds the page as _list
    static JsonObject myReviews(JsonObject o) {
        return put(o, "pdt_list", obj("_list", o.remove("pdt_list")));
    }

    // a user's messages: the comments and replies of others on its posts; fetching them marks them read
    static JsonObject messages(String user, boolean fetch) {
        Set<String> read = readMessages.computeIfAbsent(user, k -> new HashSet<>());
        List<JsonObject> l = where(posts, p -> !user.isEmpty() && !user.equals(s(p, "username")) && !read.contains(s(p, "id"))
                && byId(s(p, "comment_id")) != null && user.equals(s(byId(s(p, "comment_id")), "username")));
        if (!fetch) return obj("status", 1, "count", l.size());
        l.forEach(p -> read.add(s(p, "id")));
        return obj("status", 1, "pdt_list", arr(l.stream().map(p -> put(post(p), "master_info", post(byId(s(p, "comment_id"))))).collect(toList())));
    }

    // the purchase page: it names the buyer and takes no payment
    static String vipPage(Map<String, String> q) {
        String name = q.getOrDefault("username", "");
        return "<!DOCTYPE html><html><head><title>VIP</title></head><body><h1>VIP for " + name.replaceAll("[<>&\"]", "")
                + "</h1><p>Payments are not taken here.</p><p>Ad-free time left: " + vipLeft(name) + " s</p></body></html>";
    }

    // the update file: an APK of this app's package with the seed's latest version, built once with aapt
    static byte[] apk;
    static synchronized byte[] updateApk() {
        if (apk != null) return apk;
        try {
            JsonObject app = seed.getAsJsonObject("app");
            Path dir = Files.createTempDirectory("store-apk"), manifest = dir.resolve("AndroidManifest.xml"), out = dir.resolve("update.apk");
            Files.write(manifest, ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"com.evdabex.apk\" android:versionCode=\""
                    + i(app, "min_version_in_maintenance") + "\" android:versionName=\"" + s(app, "latest_version") + "\"/>").getBytes(UTF8));
            Process p = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.toString(), "-I", "/usr/share/android-framework-res/framework-res.apk",
                    "-F", out.toString()).inheritIO().start();
            if (p.waitFor() != 0) throw new IOException("aapt failed");
            return apk = Files.readAllBytes(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // stand-in file bodies: an H5 game page, a zip holding it, or fixed pseudo-random bytes (64-128 KiB) per name
    static byte[] file(String name) {
        if (name.startsWith("/files/store-")) return updateApk();
        String id = name.replaceAll("^/(files|h5)/|(/index)?\\.(html|zip|apk)$", "");
        byte[] page = ("<!DOCTYPE html><html><head><title>" + id + "</title></head><body><h1>" + id + "</h1></body></html>").getBytes(UTF8);
        if (name.endsWith(".html")) return page;
        if (name.matches("/files/.+\\.(xapk|bapk|torrent)")) return name.endsWith(".torrent") ? torrent(name.replace(".torrent", "")) : archive(name);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        if (name.endsWith(".zip")) {
            try (ZipOutputStream z = new ZipOutputStream(b)) { z.putNextEntry(new ZipEntry("index.html")); z.write(page); } catch (IOException ignored) { }
            return b.toByteArray();
        }
        byte[] r = new byte[65536 + (name.hashCode() & 0xffff)];
        new Random(name.hashCode()).nextBytes(r);
        return r;
    }

    // a plain solid PNG per name, the colour taken from the name
    static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int c = name.hashCode() & 0x7f7f7f | 0x404040;
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, c);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(img, "png", b);
        return b.toByteArray();
    }
}
