// Stand-in for the app's server (the real Ya'an tourism backend can't be had here).
// A small HTTP server on com.sun.net.httpserver that answers the app's /APP/ endpoints
// from stubs/server/data.tsv: real filtering, paging, login state and uploads, JDK only.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TourServer {
    private static TourServer instance;

    private final Path dir;
    private final Path uploadDir;
    private final HttpServer http;
    private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();
    private final List<Map<String, String>> uploads = new ArrayList<>();
    private int uploadCount;

    private TourServer() throws IOException {
        String d = System.getProperty("tourserver.dir");
        dir = Paths.get(d != null && !d.isEmpty() ? d : "stubs/server").toAbsolutePath();
        uploadDir = Files.createTempDirectory("tourserver-uploads");
        uploadDir.toFile().deleteOnExit();
        load();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "tourserver");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
    }

    /** Starts the server once per classloader; later calls return the same instance. */
    public static synchronized TourServer start() {
        if (instance == null) {
            try {
                TourServer s = new TourServer();
                // The dispatcher thread inherits daemon status from the thread that starts it.
                Thread t = new Thread(s.http::start);
                t.setDaemon(true);
                t.start();
                t.join();
                instance = s;
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException("TourServer failed to start", e);
            }
        }
        return instance;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/APP/";
    }

    /** Reloads data.tsv (lists keep their identity) and forgets uploads. */
    public synchronized void reset() {
        try {
            load();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (Map<String, String> u : uploads) new File(u.get("file")).delete();
        uploads.clear();
    }

    /** The live, mutable rows of a section. */
    public synchronized List<Map<String, String>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public synchronized List<Map<String, String>> uploads() {
        return uploads;
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println(start().baseUrl());
        Thread.currentThread().join();
    }

    // ---- data ----

    private void load() throws IOException {
        for (List<Map<String, String>> rows : tables.values()) rows.clear();
        List<Map<String, String>> rows = null;
        String[] cols = null;
        for (String line : Files.readAllLines(dir.resolve("data.tsv"), StandardCharsets.UTF_8)) {
            if (line.endsWith("\r")) line = line.substring(0, line.length() - 1);
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            if (line.startsWith("[") && line.endsWith("]")) {
                rows = tables.computeIfAbsent(line.substring(1, line.length() - 1), k -> new ArrayList<>());
                cols = null;
            } else if (rows != null && cols == null) {
                cols = line.split("\t", -1);
            } else if (rows != null) {
                String[] v = line.split("\t", -1);
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < cols.length; i++) row.put(cols[i], i < v.length ? v[i] : "");
                rows.add(row);
            }
        }
    }

    private Map<String, String> find(String table, String col, String value) {
        for (Map<String, String> r : table(table)) if (value != null && value.equals(r.get(col))) return r;
        return null;
    }

    private static String get(Map<String, String> row, String col) {
        String v = row == null ? null : row.get(col);
        return v == null ? "" : v;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** Rows of a table matching every non-empty exact filter (column, value, ...). */
    private List<Map<String, String>> filter(String table, String... pairs) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : table(table)) {
            boolean ok = true;
            for (int i = 0; i < pairs.length && ok; i += 2)
                ok = empty(pairs[i + 1]) || pairs[i + 1].equals(get(r, pairs[i]));
            if (ok) out.add(r);
        }
        return out;
    }

    /** Keeps rows where the keyword is in one of the columns (empty keyword keeps all). */
    private static List<Map<String, String>> keyword(List<Map<String, String>> rows, String kw, String... cols) {
        if (empty(kw)) return rows;
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : rows)
            for (String c : cols)
                if (get(r, c).contains(kw)) {
                    out.add(r);
                    break;
                }
        return out;
    }

    private static Map<String, Object> list(List<?> rows) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("data", rows);
        m.put("total", rows.size());
        return m;
    }

    private static Map<String, Object> page(List<?> rows, Map<String, String> q) {
        int page = Math.max(1, num(q.get("page"), 1));
        int size = Math.max(1, num(q.get("pageSize"), 20));
        long from = Math.min((long) (page - 1) * size, rows.size());
        Map<String, Object> m = data(new ArrayList<>(rows.subList((int) from, (int) Math.min(from + size, rows.size()))));
        m.put("total", rows.size());
        return m;
    }

    private static int num(String s, int def) {
        try {
            return empty(s) ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static Map<String, Object> data(Object o) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("data", o);
        return m;
    }

    private static Map<String, String> pick(Map<String, String> row, String... cols) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String c : cols) m.put(c, get(row, c));
        return m;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            if (!path.startsWith("/APP/")) {
                send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> q = params(ex.getRequestURI().getRawQuery(), new LinkedHashMap<>());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            String route = path.substring(5);
            if (route.startsWith("files/")) {
                file(ex, route.substring(6));
                return;
            }
            Object out;
            synchronized (this) {
                out = route(route, q, ct, body);
            }
            if (out == null) {
                send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            } else if (out instanceof String) {
                send(ex, 200, "text/html; charset=utf-8", ((String) out).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", json(out).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            System.err.println("TourServer: " + sw);
            send(ex, 500, "text/plain; charset=utf-8", sw.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    /** Parses a=b&c=d into m; empty pairs are skipped and the first occurrence wins. */
    private static Map<String, String> params(String s, Map<String, String> m) {
        if (s == null) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            if (!k.isEmpty()) m.putIfAbsent(k, v);
        }
        return m;
    }

    /** Answers one route: a Map/List for JSON, a String for HTML, null for 404. */
    private Object route(String route, Map<String, String> q, String ct, byte[] body) throws IOException {
        switch (route) {
            case "scenic/list":
            case "hotel/list":
            case "agency/list": {
                String t = route.substring(0, route.indexOf('/'));
                return page(keyword(filter(t, "levels", q.get("levels"), "region", q.get("region")), q.get("keyword"), "name"), q);
            }
            case "bus/list":
                return page(keyword(table("bus"), q.get("keyword"), "busnum"), q); // the app filters buses by neither region nor level
            case "bus/locus": {
                List<Map<String, String>> rows = empty(q.get("busnum")) ? new ArrayList<>() : filter("locus", "busnum", q.get("busnum"));
                rows.sort(Comparator.comparing(r -> get(r, "btime")));
                return page(rows, q);
            }
            case "resource/list": {
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map<String, String> r : keyword(filter("resource", "rtype", q.get("rtype"), "type", q.get("type"), "region", q.get("region")), q.get("keyword"), "name")) {
                    Map<String, String> m = pick(r, "id", "rtype", "type");
                    List<Map<String, String>> t = filter("types", "type", get(r, "rtype"), "value", get(r, "type"));
                    m.put("level", t.isEmpty() ? "" : get(t.get(0), "name"));
                    m.putAll(pick(r, "name", "address", "phone", "region"));
                    rows.add(m);
                }
                return page(rows, q);
            }
            case "tours/list":
                return page(keyword(table("tours"), q.get("keyword"), "tname", "name"), q);
            case "tours/detail": {
                List<Map<String, String>> rows = new ArrayList<>();
                if (!empty(q.get("tid")))
                    for (Map<String, String> r : filter("members", "tid", q.get("tid"))) {
                        Map<String, String> m = pick(r, "name", "sex", "phone", "idcard");
                        m.put("idcard", mask(m.get("idcard")));
                        rows.add(m);
                    }
                return list(rows);
            }
            case "scenic/all": {
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map<String, String> r : table("scenic")) rows.add(pick(r, "code", "name", "region"));
                return list(rows);
            }
            case "citys":
                return data(table("citys"));
            case "types": {
                List<Map<String, String>> rows = new ArrayList<>();
                if (!empty(q.get("type")))
                    for (Map<String, String> r : filter("types", "type", q.get("type"))) rows.add(pick(r, "name", "value"));
                return data(rows);
            }
            case "vedio/citys": {
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map<String, String> c : table("citys"))
                    for (Map<String, String> s : filter("scenic", "region", get(c, "region")))
                        if (find("cameras", "code", get(s, "code")) != null) {
                            rows.add(c);
                            break;
                        }
                return data(rows);
            }
            case "vedio/list":
                return videos(q);
            case "scenic/detail":
                return data(detail(find("scenic", "code", q.get("code"))));
            case "html/realnum": {
                Map<String, String> s = find("scenic", "id", q.get("id"));
                if (s == null) s = find("scenic", "name", q.get("sceneryName"));
                if (s == null) return null;
                return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(get(s, "name"))
                        + "</title></head><body><h3>" + html(get(s, "name")) + "</h3><p>当前游客：<b id=\"real\">"
                        + html(get(find("detail", "code", get(s, "code")), "real")) + "</b>人</p></body></html>";
            }
            case "weather":
                return list(empty(q.get("region")) ? new ArrayList<>() : filter("weather", "region", q.get("region")));
            case "login/mac": {
                String mac = q.get("mac");
                Map<String, String> u = empty(mac) ? null : find("users", "mac", mac);
                return data(u == null ? 99 : num(get(u, "status"), 0));
            }
            case "login/phone":
                return data(loginPhone(q.get("phone"), q.get("mac")));
            case "upload":
                return upload(q, ct, body);
            default:
                return null;
        }
    }

    private Map<String, Object> detail(Map<String, String> s) {
        if (s == null) return null;
        Map<String, String> d = find("detail", "code", get(s, "code"));
        Map<String, String> w = find("weather", "region", get(s, "region"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", get(s, "code"));
        m.put("name", get(s, "name"));
        m.put("cityname", get(find("citys", "region", get(s, "region")), "cityname"));
        m.put("regionid", get(s, "region"));
        if (w != null) { // a region without weather gets no weather fields
            m.put("wt", get(w, "wt"));
            m.put("wind", get(w, "wind"));
            m.put("t1", get(w, "t1"));
            m.put("t2", get(w, "t2"));
        }
        for (String c : new String[]{"real", "maxpeople", "allpeople", "urlphoto"}) m.put(c, get(d, c));
        return m;
    }

    private Map<String, Object> videos(Map<String, String> q) {
        List<Map<String, String>> groups = new ArrayList<>();
        List<Map<String, String>> spots = filter("scenic", "region", q.get("city"), "levels", q.get("level"), "code", q.get("scenicCode"));
        for (Map<String, String> s : keyword(spots, q.get("keyword"), "name")) {
            StringBuilder sb = new StringBuilder();
            for (Map<String, String> c : filter("cameras", "code", get(s, "code"))) {
                if (sb.length() > 0) sb.append('&');
                sb.append(String.join(",", get(c, "label"), get(c, "camid"), get(c, "code"),
                        get(c, "channel"), get(c, "status"), get(c, "address")));
            }
            if (sb.length() == 0) continue;
            Map<String, String> g = new LinkedHashMap<>();
            g.put("name", get(s, "name"));
            g.put("code", get(s, "code"));
            g.put("mname", sb.toString());
            groups.add(g);
        }
        return page(groups, q);
    }

    private Map<String, Object> loginPhone(String phone, String mac) {
        Map<String, Object> m = new LinkedHashMap<>();
        Map<String, String> u = empty(phone) ? null : find("users", "phone", phone);
        if (empty(phone)) {
            m.put("flag", false);
            m.put("hint", "手机号为空");
        } else if (u == null) {
            Map<String, String> n = new LinkedHashMap<>();
            n.put("phone", phone);
            n.put("mac", mac == null ? "" : mac);
            n.put("status", "2");
            n.put("name", "");
            table("users").add(n);
            m.put("flag", true);
            m.put("hint", "注册成功");
        } else if ("1".equals(get(u, "status"))) {
            u.put("mac", mac == null ? "" : mac);
            m.put("flag", true);
            m.put("hint", "更新成功");
        } else {
            m.put("flag", false);
            m.put("hint", "2".equals(get(u, "status")) ? "审核中" : "账号未启用");
        }
        return m;
    }

    private static String mask(String id) {
        if (id == null || id.length() <= 8) return id;
        return id.substring(0, 4) + "*".repeat(id.length() - 8) + id.substring(id.length() - 4);
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- files and uploads ----

    private void file(HttpExchange ex, String rel) throws IOException {
        Path p = null;
        for (Path base : new Path[]{dir.resolve("files"), uploadDir}) {
            Path c = base.resolve(rel).normalize();
            if (c.startsWith(base) && Files.isRegularFile(c)) {
                p = c;
                break;
            }
        }
        if (p == null) {
            send(ex, 404, "text/plain; charset=utf-8", ("no file: " + rel).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String n = p.getFileName().toString().toLowerCase();
        String ext = n.contains(".") ? n.substring(n.lastIndexOf('.') + 1) : "";
        String type;
        switch (ext) {
            case "png": type = "image/png"; break;
            case "jpg": case "jpeg": type = "image/jpeg"; break;
            case "gif": type = "image/gif"; break;
            case "html": case "htm": type = "text/html; charset=utf-8"; break;
            case "txt": type = "text/plain; charset=utf-8"; break;
            case "json": type = "application/json; charset=utf-8"; break;
            case "mp4": type = "video/mp4"; break;
            default: type = "application/octet-stream";
        }
        send(ex, 200, type, Files.readAllBytes(p));
    }

    private static final Pattern DISPOSITION = Pattern.compile("\\b(name|filename)=(?:\"([^\"]*)\"|([^;\\s]*))");

    private Map<String, Object> upload(Map<String, String> q, String ct, byte[] body) throws IOException {
        Matcher bm = ct == null ? null : Pattern.compile("boundary=(?:\"([^\"]+)\"|([^;\\s]+))").matcher(ct);
        if (bm == null || !ct.startsWith("multipart/form-data") || !bm.find())
            throw new IllegalArgumentException("upload needs multipart/form-data with a boundary, got " + ct);
        String boundary = bm.group(1) != null ? bm.group(1) : bm.group(2);
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        String b64 = q.get("b64");
        Map<String, String> fields = new LinkedHashMap<>();
        List<Map<String, String>> files = new ArrayList<>();
        int pos = indexOf(body, first, 0);
        while (pos >= 0) {
            int start = pos + first.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            if (start < body.length && body[start] == '\r') start++;
            if (start < body.length && body[start] == '\n') start++;
            int end = indexOf(body, next, start);
            if (end < 0) break;
            int hdrEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (hdrEnd >= 0 && hdrEnd <= end) {
                String headers = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, hdrEnd + 4, end);
                String name = null, filename = null;
                for (String h : headers.split("\r\n")) {
                    if (!h.toLowerCase().startsWith("content-disposition:")) continue;
                    Matcher m = DISPOSITION.matcher(h);
                    while (m.find()) {
                        String v = m.group(2) != null ? m.group(2) : m.group(3);
                        if (m.group(1).equals("name")) name = v;
                        else filename = v;
                    }
                }
                if (name != null && filename == null && name.equals(b64)) {
                    content = Base64.getMimeDecoder().decode(new String(content, StandardCharsets.ISO_8859_1).trim());
                    filename = name;
                }
                if (name == null) {
                    // a part without a name is ignored
                } else if (filename != null) {
                    files.add(store(name, filename, content));
                } else {
                    fields.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = end + 2;
        }
        List<Map<String, String>> brief = new ArrayList<>();
        for (Map<String, String> f : files) {
            Map<String, String> rec = new LinkedHashMap<>(fields);
            rec.putAll(f);
            uploads.add(rec);
            brief.add(pick(f, "name", "filename", "size", "url"));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("flag", true);
        m.put("files", brief);
        m.put("fields", fields);
        return m;
    }

    private Map<String, String> store(String name, String filename, byte[] content) throws IOException {
        String safe = Paths.get(filename.isEmpty() ? name : filename).getFileName().toString().replaceAll("[^\\w.\\-]", "_");
        String stored = (++uploadCount) + "_" + safe;
        Path p = uploadDir.resolve(stored);
        Files.write(p, content);
        p.toFile().deleteOnExit();
        Map<String, String> f = new LinkedHashMap<>();
        f.put("name", name);
        f.put("filename", filename);
        f.put("file", p.toString());
        f.put("size", String.valueOf(content.length));
        f.put("url", "files/" + stored);
        return f;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- JSON ----

    static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        json(o, sb);
        return sb.toString();
    }

    private static void json(Object o, StringBuilder sb) {
        if (o == null) {
            sb.append("null");
        } else if (o instanceof Number || o instanceof Boolean) {
            sb.append(o);
        } else if (o instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                json(String.valueOf(e.getKey()), sb);
                sb.append(':');
                json(e.getValue(), sb);
            }
            sb.append('}');
        } else if (o instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object e : (List<?>) o) {
                if (!first) sb.append(',');
                first = false;
                json(e, sb);
            }
            sb.append(']');
        } else {
            sb.append('"');
            for (char c : o.toString().toCharArray()) {
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                        else sb.append(c);
                }
            }
            sb.append('"');
        }
    }
}
