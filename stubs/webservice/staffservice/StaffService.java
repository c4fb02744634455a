/*
 * Stands for the school's staff web service, which the app calls on its `.example` host names and which can't be had.
 * A small working replacement on the JDK's HTTPS server: every endpoint the app calls (the host names are
 * aliases, the path names the endpoint), answered from seed.txt beside it and from what was posted to it.
 * Run from the project root (127.0.0.1 port 443, https with the certificate in staffservice.jks; the app calls it over https only):
 *   java -Djdk.net.hosts.file=stubs/webservice/hosts stubs/webservice/staffservice/StaffService.java
 * Tests call start() and stop(), read OTPs with lastOtp() and what was posted with posted(), and make endpoints fail with failing.
 * Also the YouTube Data API's resumable upload (POST then PUT on /upload/...), for a client whose root URL is this server.
 */
package staffservice;

import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import java.util.zip.GZIPInputStream;
import javax.net.ssl.*;

import static java.nio.charset.StandardCharsets.*;

public class StaffService implements HttpHandler {
    static final String DIR = System.getProperty("staffservice.dir", "stubs/webservice/");
    static final String FILES = "https://www.schoolportal.example/files/";
    // keys the app reads with getInt, sent as JSON numbers
    static final Set<String> INTS = Set.of("class_id", "section_id", "subject_id", "Class_Id", "Section_Id", "Subject_Id",
            "student_id", "Exam_Type_Id", "period_no", "Id");
    static final Set<String> PAGES = Set.of("Mobile_Staff_Time_Table", "Lesson_Planning", "Book_Reservation", "Chat_Messanger",
            "Mobile_Staff_OnlinePackage");

    final Map<String, List<Map<String, String>>> seed = new HashMap<>();
    final long started = System.currentTimeMillis();
    final Map<String, String> otps = new HashMap<>();
    final Map<String, String> attendance = new HashMap<>(); // student|date|session (M/A/F, "" for special class) -> P/A
    final Map<String, String[]> marks = new HashMap<>(); // student|subject|exam -> total, internal, external, practical
    final Map<String, Map<String, String>> activities = new LinkedHashMap<>(); // classwork, by Assessment_Id
    final Set<String> delivered = new HashSet<>(); // inbox ids acknowledged
    final Map<String, List<Map<String, String>>> posted = new HashMap<>(); // every POST's values, by endpoint name
    final Map<String, ByteArrayOutputStream> uploads = new HashMap<>(); // YouTube upload sessions
    final Map<String, String> metadata = new HashMap<>();
    /** Endpoints whose POSTs fail with a server error (500), as a failing server answers; tests fill it and empty it. */
    public final Set<String> failing = ConcurrentHashMap.newKeySet();
    /** Files posted to it, by their name under /files/. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    HttpServer https;
    ExecutorService pool;

    /** Starts the service on 127.0.0.1 (or the address in staffservice.address), port 443 (https). */
    public static StaffService start() throws Exception {
        StaffService s = new StaffService();
        String address = System.getProperty("staffservice.address", "127.0.0.1");
        s.load();
        s.pool = Executors.newCachedThreadPool();
        HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl()));
        s.https = https;
        https.createContext("/", s);
        https.setExecutor(s.pool);
        https.start();
        return s;
    }

    public void stop() {
        https.stop(0);
        pool.shutdownNow();
    }

    /** The last OTP made for this mobile number (the one the SMS would carry), or null. */
    public synchronized String lastOtp(String mobile) {
        return otps.get(mobile);
    }

    /** The values of every POST to an endpoint (the last part of its path), oldest first; "youtube" for finished uploads. */
    public synchronized List<Map<String, String>> posted(String endpoint) {
        return new ArrayList<>(posted.getOrDefault(endpoint, List.of()));
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Staff web service stand-in: https://127.0.0.1:443");
    }

    static SSLContext ssl() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("staffservice.keystore", DIR + "staffservice.jks"))) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext c = SSLContext.getInstance("TLS");
        c.init(kmf.getKeyManagers(), null, null);
        return c;
    }

    void load() throws IOException {
        for (String line : Files.readAllLines(Path.of(DIR, "seed.txt"))) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|");
            Map<String, String> r = new LinkedHashMap<>();
            for (int i = 1; i < f.length; i++) r.put(f[i].substring(0, f[i].indexOf('=')), f[i].substring(f[i].indexOf('=') + 1));
            seed.computeIfAbsent(f[0], k -> new ArrayList<>()).add(r);
        }
        for (Map<String, String> a : all("activity")) {
            a.put("CreatedDate", date(started));
            a.put("date", day(started));
            activities.put(a.get("Assessment_Id"), a);
        }
        int n = 0;
        for (Map<String, String> p : all("post")) {
            Map<String, String> s = find("student", "student_id", p.get("student_id"));
            p.put("student_name", s.get("student_name"));
            p.put("regno", s.get("regno"));
            p.put("updateddatetime", date(started - 60000L * ++n));
        }
    }

    @Override
    public void handle(HttpExchange x) throws IOException {
        try (x) {
            String path = x.getRequestURI().getPath(), name = path.substring(path.lastIndexOf('/') + 1);
            InputStream in = x.getRequestBody();
            if ("gzip".equalsIgnoreCase(x.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
            byte[] body = in.readAllBytes();
            Map<String, String> p = params(x.getRequestURI().getRawQuery());
            if (path.startsWith("/upload/")) {
                youtube(x, p, body);
            } else if (path.startsWith("/files/")) {
                byte[] f = file(name);
                send(x, f == null ? 404 : 200, URLConnection.guessContentTypeFromName(name), f == null ? new byte[0] : f);
            } else if (!x.getRequestMethod().equals("POST")) {
                send(x, 200, "text/html; charset=utf-8", (PAGES.contains(name) ? page(name, p) : "").getBytes(UTF_8));
            } else if (failing.contains(name)) {
                send(x, 500, "text/plain", "Server error".getBytes(UTF_8));
            } else {
                List<String> urls = new ArrayList<>();
                String type = Objects.toString(x.getRequestHeaders().getFirst("Content-Type"), "");
                if (type.startsWith("multipart/")) multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), p, urls);
                else p.putAll(params(new String(body, UTF_8)));
                Object r;
                try {
                    r = answer(name, p, urls);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    r = e;
                }
                if (r instanceof String || r instanceof List) send(x, 200, r instanceof String ? "text/plain; charset=utf-8"
                        : "application/json; charset=utf-8", (r instanceof String ? (String) r : json(r)).getBytes(UTF_8));
                else send(x, r == null ? 404 : 500, "text/plain", (r == null ? "No such endpoint: " + name : r.toString()).getBytes(UTF_8));
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** The reply to a POST: a String is sent as plain text, a List as a JSON array; null when no endpoint has this name. */
    synchronized Object answer(String name, Map<String, String> p, List<String> urls) {
        posted.computeIfAbsent(name, k -> new ArrayList<>()).add(p);
        Map<String, String> staff = find("staff", "staff_id", g(p, "staff_id"));
        long now = System.currentTimeMillis();
        List<Object> out = new ArrayList<>();
        switch (name) {
            case "Mobile_Staff_OTP_Creation":
                if (find("staff", "mobile", g(p, "mobileno")).isEmpty() || !g(school(), "schoolcode").equals(g(p, "schoolcode")))
                    return List.of(row("flag", "0"));
                String otp = String.valueOf(1000 + new Random().nextInt(9000));
                otps.put(g(p, "mobileno"), otp);
                System.out.println("SMS to " + g(p, "mobileno") + ": OTP " + otp);
                return List.of(row("flag", "1"));
            case "Mobile_Staff_OTP_Validation":
                Map<String, String> s = find("staff", "mobile", g(p, "mobileno"));
                return List.of(!s.isEmpty() && g(p, "otp").equals(otps.get(g(p, "mobileno")))
                        ? row("flag", "1", "staff_name", s.get("Staff_Name"), "staff_id", s.get("staff_id")) : row("flag", "0"));
            case "Mobile_Staff_Class_Teacher_Details":
                for (Map<String, String> c : all("classteacher"))
                    if (c.get("staff_id").equals(g(p, "staff_id"))) out.add(roster(c.get("Section_Id"), null));
                return out;
            case "Mobile_Staff_Class_Subjects":
            case "Mobile_Staff_SpecialClass_Subjects":
                for (Map<String, String> t : all("teaches"))
                    if (t.get("staff_id").equals(g(p, "staff_id"))) out.add(roster(t.get("Section_Id"), t.get("Subject_Id")));
                return out;
            case "Mobile_Staff_Profile_School":
            case "Mobile_Staff_Profile":
                return staff.isEmpty() ? out : List.of(staff);
            case "Mobile_Staff_Get_Photo":
                return staff.isEmpty() ? "" : Base64.getEncoder().encodeToString(file(staff.get("photo")));
            case "Mobile_getSchoolAccountDetails":
                return List.of(school());
            case "Mobile_Staff_getStudentforAttendance":
            case "Mobile_Staff_getStudentforSpecialAttendance":
            case "Mobile_Staff_getStudentforMarks":
                Map<String, String> exam = find("exam", "Exam_Type_Id", g(p, "exam_type_id"));
                for (Map<String, String> st : all("student")) {
                    if (!st.get("Section_Id").equals(g(p, "section_id"))
                            || !g(find("section", "Section_Id", g(p, "section_id")), "Class_Id").equals(g(p, "class_id"))) continue;
                    String id = st.get("student_id");
                    Map<String, Object> r = row("student_id", id, "student_name", st.get("student_name"), "rollno", st.get("rollno"));
                    if (name.endsWith("Marks")) {
                        String[] m = marks.getOrDefault(id + "|" + g(p, "subject_id") + "|" + g(p, "exam_type_id"), new String[]{"", "", "", ""});
                        String[] keys = {"totalmarks", "internalmark", "externalmark", "practicalmark"};
                        for (int i = 0; i < 4; i++) r.put(keys[i], m[i].equalsIgnoreCase("A") ? "999.00" : m[i]);
                        for (String k : List.of("subtotalmark", "internalmaxmark", "externalmaxmark", "practicalmaxmark",
                                "InternalName", "ExternalName", "PracticalName")) r.put(k, g(exam, k));
                    } else {
                        r.put("status", !"A".equals(attendance.get(id + "|" + g(p, "attendance_date") + "|" + g(p, "status"))));
                    }
                    out.add(r);
                }
                return out;
            case "Mobile_Staff_MakeAttendance":
            case "Mobile_Staff_MakeSpecialClassAttendance":
                attendance.put(g(p, "student_id") + "|" + g(p, "date") + "|" + g(p, "TypeOfAttendance"), g(p, "status"));
                return "1";
            case "Mobile_Staff_ExamType_Details":
                for (Map<String, String> e : all("exam")) if (e.get("Class_Id").equals(g(p, "class_id"))) out.add(e);
                return out;
            case "Mobile_Staff_MakeMark":
                marks.put(g(p, "student_id") + "|" + g(p, "subject_id") + "|" + g(p, "exam_type_id"), new String[]{
                        g(p, "totalmarks"), g(p, "internalmarks"), g(p, "externalmarks"), g(p, "practicalmarks")});
                return "1";
            case "Mobile_Staff_MakeHomeWork":
            case "Mobile_Staff_MakeLeaveRequest":
            case "Mobile_Staff_Insert_StaffReplyStudentActivityPost":
                return "1";
            case "Mobile_Staff_Insert_GeneralNotification":
                StringJoiner classes = new StringJoiner(", ");
                for (String id : g(p, "SectionDetails").split("~")) {
                    if (id.isBlank()) continue;
                    Map<String, Object> r = roster(id.trim(), null);
                    classes.add(r.get("Class_Name") + "-" + r.get("Section"));
                }
                p.put("ClassName", classes.toString());
                p.put("ReceivedTime", date(now));
                p.put("DownloadUrl", urls.isEmpty() ? g(p, "YoutubeUrl") : urls.get(0));
                return "1";
            case "Mobile_Staff_Get_History":
                for (Map<String, String> n : posted.getOrDefault("Mobile_Staff_Insert_GeneralNotification", List.of()))
                    if (g(n, "UserId").equals(g(p, "staff_id"))) out.add(row("ReceivedTime", n.get("ReceivedTime"),
                            "MsgType", n.get("TypeOfMedia"), "ClassName", n.get("ClassName"), "DownloadUrl", n.get("DownloadUrl"), "Description", g(n, "Msg")));
                return out;
            case "Mobile_Staff_getVoiceMediaFiles":
                for (Map<String, String> i : all("inbox")) {
                    if (!i.get("staff_id").equals(g(p, "staff_id"))) continue;
                    Map<String, Object> r = new LinkedHashMap<>(i);
                    r.put("Delivered", delivered.contains(i.get("Id")) ? "1" : "0");
                    out.add(r);
                }
                return out;
            case "Mobile_Staff_updateVideoMediaFiles":
                for (String id : g(p, "log_id").split("~")) if (!id.isBlank()) delivered.add(id.trim());
                return "1";
            case "Mobile_Staff_getStaffTimeTableByDate":
                String day = LocalDate.parse(g(p, "date"), DateTimeFormatter.ofPattern("dd-MM-yyyy")).getDayOfWeek().toString().substring(0, 3);
                for (Map<String, String> t : all("period"))
                    if (t.get("staff_id").equals(g(p, "staff_id")) && t.get("days").toUpperCase().contains(day)) out.add(t);
                return out;
            case "Mobile_Staff_Insert_NewHomeWorkActivity":
                Map<String, String> a = activities.get(g(p, "AssessmentId"));
                if (a == null) {
                    activities.put(g(p, "AssessmentId"), a = new LinkedHashMap<>());
                    a.put("CreatedDate", date(now));
                    a.put("date", day(now));
                }
                String[] keys = {"Assessment_Id", "AssessmentId", "staff_id", "staff_id", "class_id", "ClassId", "section_id", "SectionId",
                        "subject_id", "SubjectId", "Topic_Name", "TopicName", "Topic_Title", "TopicTitle", "Topic_Description", "TopicDescription",
                        "LastDate", "DueDate", "TotalMarks", "TotalMarks", "AssessmentType", "AssessmentType", "TypeOfMedia", "TypeOfMedia"};
                for (int i = 0; i < keys.length; i += 2) a.put(keys[i], g(p, keys[i + 1]));
                a.put("DownloadURL", urls.isEmpty() ? g(p, "YoutubeUrl") : urls.get(0));
                return "1";
            case "Mobile_Staff_Get_AllHomeworkActivity":
                for (Map<String, String> c : activities.values()) {
                    if (!g(c, "class_id").equals(g(p, "class_id")) || !g(c, "section_id").equals(g(p, "section_id"))
                            || !g(c, "subject_id").equals(g(p, "subject_id")) || !c.get("date").equals(g(p, "date"))) continue;
                    Map<String, Object> r = new LinkedHashMap<>(c);
                    r.put("PostCount", String.valueOf(posts(c.get("Assessment_Id")).size()));
                    out.add(r);
                }
                return out;
            case "Mobile_Staff_Delete_ActivityByAssessment":
                activities.remove(g(p, "activity_id"));
                return "1";
            case "Mobile_Staff_Get_ActivityPostLogsByAssessment":
                return posts(g(p, "activity_id"));
            case "ParentAppNotificationBatch":
                return List.of(row("TotalNotification", String.valueOf(all("notice").size())));
            case "ParentAppEventTextMessage":
                return all("notice");
            case "ParentAppEventsDetails":
                return all("event");
            case "ParentAppYoutubeEvents":
                return all("youtube");
            case "Mobile_Staff_Version_Check":
                return all("version").get(0).get("current");
            default:
                return null;
        }
    }

    /** YouTube Data API resumable upload: POST opens a session (Location), PUTs carry the bytes (308 until complete). */
    synchronized void youtube(HttpExchange x, Map<String, String> q, byte[] body) throws IOException {
        // Neither an Authorization header nor the part and uploadType parameters are looked at, so
        // any client can open a session here, whereas the YouTube Data API refuses videos.insert
        // without an OAuth token.
        if (x.getRequestMethod().equals("POST")) {
            // The upload_id is a running count of sessions ("1", "2", ...), not the long opaque
            // token the API issues, and the finished video's id becomes stubvideo followed by this
            // count.
            String id = String.valueOf(uploads.size() + 1);
            uploads.put(id, new ByteArrayOutputStream());
            metadata.put(id, new String(body, UTF_8).trim());
            x.getResponseHeaders().set("Location", "https://"
                    + x.getRequestHeaders().getFirst("Host") + x.getRequestURI().getPath() + "?uploadType=resumable&upload_id=" + id);
            send(x, 200, null, new byte[0]);
            return;
        }
        String id = q.get("upload_id"), range = x.getRequestHeaders().getFirst("Content-Range"); // bytes 0-99/1000, bytes */1000
        ByteArrayOutputStream b = uploads.get(id);
        b.write(body);
        if (range != null && !range.endsWith("/" + b.size())) {
            if (b.size() > 0) x.getResponseHeaders().set("Range", "bytes=0-" + (b.size() - 1));
            send(x, 308, null, new byte[0]);
            return;
        }
        String video = "stubvideo" + id, m = metadata.get(id);
        files.put(video + ".mp4", b.toByteArray());
        posted.computeIfAbsent("youtube", k -> new ArrayList<>()).add(Map.of("id", video, "metadata", m, "url", FILES + video + ".mp4"));
        // The reply carries only kind, id and the fields of the posted metadata, echoed back,
        // whereas the API returns the stored video resource with fields such as etag and
        // status.uploadStatus filled in by the server.
        send(x, 200, "application/json; charset=utf-8",
                ("{\"kind\":\"youtube#video\",\"id\":\"" + video + "\"" + (m.length() > 2 ? "," + m.substring(1) : "}")).getBytes(UTF_8));
    }

    /** Text parts go to p; each file part is kept and its URL added to urls. */
    void multipart(byte[] body, String boundary, Map<String, String> p, List<String> urls) {
        byte[] delimiter = ("--" + boundary).getBytes(ISO_8859_1);
        for (int i = indexOf(body, delimiter, 0); i >= 0; ) {
            int start = i + delimiter.length, head = indexOf(body, "\r\n\r\n".getBytes(ISO_8859_1), start);
            int next = head < 0 ? -1 : indexOf(body, delimiter, head + 4);
            if (next < 0) break;
            String headers = new String(body, start, head - start, UTF_8);
            int end = next - 2;
            // the app writes one more CRLF before the closing delimiter
            if (body.length > next + delimiter.length && body[next + delimiter.length] == '-' && end - 2 >= head + 4
                    && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            byte[] value = Arrays.copyOfRange(body, head + 4, Math.max(end, head + 4));
            String file = attribute(headers, "filename");
            if (file != null) {
                String stored = (files.size() + 1) + "-" + new File(file).getName().replaceAll("[^\\w.-]", "_");
                files.put(stored, value);
                urls.add(FILES + stored);
            } else {
                p.putIfAbsent(attribute(headers, "name"), new String(value, UTF_8).trim());
            }
            i = next;
        }
    }

    String page(String name, Map<String, String> q) {
        Map<String, String> staff = find("staff", "staff_id", g(q, "staff_id"));
        String title = name.replace('_', ' ');
        return "<html><head><title>" + title + "</title></head><body><h2>" + title + "</h2><p>Staff: "
                + (staff.isEmpty() ? g(q, "staff_name") : staff.get("Staff_Name")) + " (staff id " + g(q, "staff_id") + "), school "
                + g(q, "schoolcode") + "</p></body></html>";
    }

    byte[] file(String name) {
        try {
            byte[] b = files.get(name);
            Path f = Path.of(DIR, "files", name);
            return b != null || !Files.isRegularFile(f) ? b : Files.readAllBytes(f);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    List<Map<String, String>> all(String kind) {
        return seed.getOrDefault(kind, List.of());
    }

    Map<String, String> find(String kind, String key, String value) {
        for (Map<String, String> r : all(kind)) if (Objects.equals(r.get(key), value)) return r;
        return Map.of();
    }

    Map<String, String> school() {
        return all("school").get(0);
    }

    List<Object> posts(String activity) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> p : all("post")) if (p.get("activity_id").equals(activity)) out.add(p);
        return out;
    }

    /** A class-section(-subject) row under both spellings the app reads: Class_Id ... and class_id ... */
    Map<String, Object> roster(String section, String subject) {
        Map<String, String> s = find("section", "Section_Id", section), c = find("class", "Class_Id", s.get("Class_Id")),
                j = find("subject", "Subject_Id", subject);
        Map<String, Object> r = row("Class_Id", c.get("Class_Id"), "Class_Name", c.get("Class_Name"), "Section_Id", section,
                "Section", s.get("Section"), "Subject_Id", j.get("Subject_Id"), "Subject_Name", j.get("Subject_Name"));
        r.values().removeIf(Objects::isNull);
        new LinkedHashMap<>(r).forEach((k, v) -> r.put(k.toLowerCase(), v));
        return r;
    }

    static Map<String, Object> row(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    static String g(Map<String, ?> m, String key) {
        Object v = m.get(key);
        return v == null ? "" : v.toString();
    }

    static String date(long ms) {
        return "/Date(" + ms + ")/";
    }

    static String day(long ms) {
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date(ms));
    }

    /** Form values as the app sends them: split on & and the first =, decoded where they decode. */
    static Map<String, String> params(String s) {
        Map<String, String> p = new LinkedHashMap<>();
        if (s != null) for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            if (e <= 0) continue;
            String v = kv.substring(e + 1);
            try {
                v = URLDecoder.decode(v, UTF_8);
            } catch (IllegalArgumentException ignored) {
            }
            p.put(kv.substring(0, e).trim(), v.trim());
        }
        return p;
    }

    static String attribute(String headers, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    static String json(Object o) {
        StringJoiner j;
        if (o instanceof Map<?, ?> m) {
            j = new StringJoiner(",", "{", "}");
            m.forEach((k, v) -> j.add(quote(k) + ":" + (v instanceof Boolean
                    || INTS.contains(k) && String.valueOf(v).matches("-?\\d+") ? v : quote(v))));
        } else {
            j = new StringJoiner(",", "[", "]");
            for (Object e : (List<?>) o) j.add(json(e));
        }
        return j.toString();
    }

    static String quote(Object o) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : String.valueOf(o).toCharArray())
            b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        return b.append('"').toString();
    }

    static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
        x.getResponseHeaders().set("Server", "StaffService");
        if (type != null) x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) x.getResponseBody().write(b);
    }
}
