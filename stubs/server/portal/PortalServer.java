// Stand-in for the school portal API (not available here); see the class comment and README.
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the school portal API, which is not available here (see README and
 * portal-api.md). A small working server on 127.0.0.1 (com.sun.net.httpserver) that answers from
 * the seed data in stubs/portal-seed.json and from what the app stores or sends: it checks
 * passwords and bearer tokens, keeps profile edits, course choices, chat messages and payments.
 * The mobile payment is a billing stand-in: it answers unpaid unless the caller's own code has
 * called {@link #confirmPayments()}; the exam results download is refused for a semester with no
 * confirmed payment.
 */
public final class PortalServer {
    private HttpServer server;
    private JsonObject data;
    private final Map<String, String> tokens = new HashMap<>();
    private final List<JsonObject> chat = new ArrayList<>();
    private final Map<String, Integer> handedOut = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private boolean confirmPayments;

    private PortalServer() throws IOException {
        reset();
    }

    /** Starts a server on the port (0: a free one) with the seed data file (property "portal.seed"). */
    public static PortalServer start(int port) throws IOException {
        PortalServer portal = new PortalServer();
        portal.listen(port);
        return portal;
    }

    private void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Serves again on the same port after stop(), with the data it held. */
    public void restart() throws IOException {
        listen(port());
    }

    /** Goes back to the seed data: no sessions, messages or confirmed payments. */
    public synchronized void reset() throws IOException {
        String seed = System.getProperty("portal.seed", "stubs/portal-seed.json");
        data = JsonParser.parseString(Files.readString(Paths.get(seed))).getAsJsonObject();
        tokens.clear();
        chat.clear();
        handedOut.clear();
        requests.clear();
        confirmPayments = false;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The portal URL for the app's "portal.url" setting. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** From now on, mobile payments are confirmed. */
    public synchronized void confirmPayments() {
        confirmPayments = true;
    }

    /** The paths asked for since the last reset, oldest first (an access log). */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        requests.add(path);
        Map<String, String> query = parameters(exchange.getRequestURI().getRawQuery());
        try {
            if (path.startsWith("/download/")) {
                JsonElement file = data.getAsJsonObject("files").get(decode(path.substring("/download/".length())));
                if (file == null) {
                    send(exchange, 404, "text/plain", "no such file");
                } else {
                    send(exchange, 200, "text/plain", file.getAsString());
                }
                return;
            }
            String[] parts = path.split("/");
            if (parts.length < 4 || !parts[1].equals("api")) {
                send(exchange, 404, "text/plain", "not found");
                return;
            }
            String[] p = new String[parts.length - 3];
            for (int i = 0; i < p.length; i++) {
                p[i] = decode(parts[i + 3]);
            }
            Object answer = route(p, query, exchange.getRequestHeaders().getFirst("Authorization"));
            if (answer instanceof Integer) {
                send(exchange, (Integer) answer, "text/plain", "");
            } else if (answer instanceof String) {
                send(exchange, 200, "text/html", (String) answer);
            } else {
                send(exchange, 200, "application/json", answer.toString());
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e));
        }
    }

    /** An Integer is an empty answer with that status, a String an HTML page, else JSON. */
    private Object route(String[] p, Map<String, String> query, String authorization) {
        switch (p[0]) {
            case "test":
                return 200;
            case "login":
                JsonObject student = find("students", "matric", p[1]);
                if (student == null || !student.get("password").getAsString().equals(p[2])) {
                    return 401;
                }
                String token = UUID.randomUUID().toString();
                tokens.put(token, student.get("id").getAsString());
                JsonObject user = new JsonObject();
                for (String key : new String[]{"id", "firstname", "email", "matric", "program_id",
                        "department_id", "level_id", "student_id", "phone"}) {
                    user.add(key, student.get(key));
                }
                JsonObject login = object("sem_id", current("semester"), "year_id", current("year"), "token", token);
                login.add("user", user);
                return login;
            case "department":
                return data.get("departments");
            case "options":
                return data.get("programs");
            case "level":
                return data.get("levels");
            case "semester":
                return data.get("semesters");
            case "year":
                return data.get("years");
            case "faqs":
                return data.get("faqs");
            case "resultDescription":
                return data.get("platformCharge");
            default:
                return student(p, query, authorization);
        }
    }

    private Object student(String[] p, Map<String, String> query, String authorization) {
        JsonObject me = find("students", "id", p[0]);
        String token = authorization == null ? "" : authorization.replaceFirst("^Bearer ", "");
        if (me == null || p.length < 2 || !p[0].equals(tokens.get(token))) {
            return object("success", "00", "error", "Session expired, please log in again");
        }
        String id = p[0];
        switch (p[1]) {
            case "profile": {
                JsonObject user = object("dep", text(me, "program_id"), "phone", text(me, "phone"),
                        "email", text(me, "email"), "level", text(me, "level_id"), "name", text(me, "name"));
                JsonObject answer = object("success", "200");
                answer.add("user", user);
                return answer;
            }
            case "setting": {
                me.addProperty("email", query.get("email"));
                me.addProperty("phone", query.get("phone"));
                JsonObject answer = object("success", "200");
                answer.add("user", object("email", query.get("email"), "phone", query.get("phone")));
                return answer;
            }
            case "course": {
                JsonArray registrations = data.getAsJsonArray("registrations");
                String year = current("year"), semester = current("semester");
                for (int i = registrations.size() - 1; i >= 0; i--) {
                    if (matches(registrations.get(i).getAsJsonObject(), "student", id, "year", year, "semester", semester)) {
                        registrations.remove(i);
                    }
                }
                JsonArray chosen = JsonParser.parseString(query.get("courses")).getAsJsonArray();
                for (JsonElement course : chosen) {
                    registrations.add(object("student", id, "year", year, "semester", semester,
                            "course", text(course.getAsJsonObject(), "id")));
                }
                return object("success", "200", "saved", String.valueOf(chosen.size()));
            }
            case "courses":
                return registeredCourses(id, p[2], p[3]);
            case "level": {
                JsonArray courses = new JsonArray();
                for (JsonObject course : all("courses", "program_id", p[2], "level_id", p[3])) {
                    courses.add(course(course));
                }
                JsonObject level = find("levels", "id", p[3]), program = find("programs", "id", p[2]);
                JsonObject answer = object("title", (level == null ? "" : text(level, "name"))
                        + " - " + (program == null ? "" : text(program, "name")));
                answer.add("courses", courses);
                return answer;
            }
            case "result": {
                JsonObject answer = new JsonObject();
                answer.add("results", results(id, p[2], p[3]));
                return answer;
            }
            case "haspayed":
                return object("count", String.valueOf(all("platformPayments", "student", id, "year", p[2], "semester", p[3]).size()));
            case "send":
                if (!confirmPayments) {
                    return object("success", "02", "error", "The payment was not confirmed");
                }
                data.getAsJsonArray("platformPayments").add(object("student", id, "year", p[4], "semester", p[5], "phone", p[2]));
                JsonArray old = data.getAsJsonArray("oldPayments");
                old.add(object("student", id, "id", String.valueOf(old.size() + 1), "created_at", LocalDate.now().toString(),
                        "amount", p[3], "title", "Platform charges", "reference", "MP" + System.currentTimeMillis()));
                return object("success", "01");
            case "fees": {
                JsonObject fees = first(all("fees", "student", id, "year", p[2]));
                long total = fees == null ? 0 : fees.get("total").getAsLong(), paid = 0;
                JsonArray payments = fees == null ? new JsonArray() : fees.getAsJsonArray("payments");
                for (JsonElement payment : payments) {
                    paid += payment.getAsJsonObject().get("fee_amt").getAsLong();
                }
                JsonObject answer = object("total", String.valueOf(total), "balance", String.valueOf(total - paid),
                        "paid", String.valueOf(paid));
                answer.add("payment", payments);
                return answer;
            }
            case "oldPayment": {
                JsonArray answer = new JsonArray();
                for (JsonObject payment : all("oldPayments", "student", id)) {
                    JsonObject row = payment.deepCopy();
                    row.remove("student");
                    answer.add(row);
                }
                return answer;
            }
            case "class": {
                JsonObject timetable = first(all("timetables", "level", p[2], "program", p[3]));
                if (timetable == null) {
                    return object("success", "404");
                }
                return object("success", "200", "class", text(timetable, "class"), "exam", text(timetable, "exam"));
            }
            case "notification": {
                JsonArray notifications = new JsonArray();
                for (JsonElement element : data.getAsJsonArray("notifications")) {
                    JsonObject n = element.getAsJsonObject();
                    notifications.add(object("id", text(n, "id"), "title", text(n, "title"), "content", text(n, "content"),
                            "created_at", text(n, "created_at")));
                }
                JsonObject answer = object("success", "200");
                answer.add("notification", notifications);
                return answer;
            }
            case "notes":
            case "assignment": {
                JsonArray newer = new JsonArray();
                for (JsonElement element : data.getAsJsonArray(p[1].equals("notes") ? "notes" : "assignments")) {
                    if (Integer.parseInt(text(element.getAsJsonObject(), "id")) > Integer.parseInt(p[2])) {
                        newer.add(element);
                    }
                }
                JsonObject answer = object("success", "200");
                answer.add(p[1], newer);
                return answer;
            }
            case "chat":
                return chat(me, JsonParser.parseString(query.get("data")).getAsJsonArray());
            case "download_formr":
                return page("Registered courses", registeredCourses(id, p[2], p[3]), "course_code", "title", "credit_value");
            case "download_ca_result":
                return page("CA results", results(id, p[2], p[3]), "course_code", "course_title", "ca");
            case "download_result":
                if (all("platformPayments", "student", id, "year", p[2], "semester", p[3]).isEmpty()) {
                    return page("The platform charge for this semester is not paid", new JsonArray());
                }
                return page("Results", results(id, p[2], p[3]), "course_code", "course_title", "ca", "exam", "grade");
            default:
                return 404;
        }
    }

    /** Stores the sender's messages in the room of its level, and hands over the others' new ones. */
    private JsonObject chat(JsonObject me, JsonArray sent) {
        String id = text(me, "id"), room = text(me, "level_id");
        for (JsonElement message : sent) {
            chat.add(object("room", room, "sender_id", id, "sender", text(me, "name"),
                    "message", text(message.getAsJsonObject(), "content")));
        }
        JsonArray messages = new JsonArray();
        for (JsonObject message : chat.subList(handedOut.getOrDefault(id, 0), chat.size())) {
            if (text(message, "room").equals(room) && !text(message, "sender_id").equals(id)) {
                messages.add(object("message", text(message, "message"), "sender", text(message, "sender"),
                        "sender_id", text(message, "sender_id")));
            }
        }
        handedOut.put(id, chat.size());
        JsonObject answer = object("success", "200");
        answer.add("messages", messages);
        return answer;
    }

    private JsonArray registeredCourses(String student, String year, String semester) {
        JsonArray courses = new JsonArray();
        for (JsonObject registration : all("registrations", "student", student, "year", year, "semester", semester)) {
            courses.add(course(find("courses", "id", text(registration, "course"))));
        }
        return courses;
    }

    private JsonArray results(String student, String year, String semester) {
        JsonArray results = new JsonArray();
        for (JsonObject result : all("results", "student", student, "year", year, "semester", semester)) {
            JsonObject course = find("courses", "id", text(result, "course"));
            results.add(object("id", text(course, "id"), "course_code", text(course, "course_code"),
                    "course_title", text(course, "title"), "grade", text(result, "grade"),
                    "credit_earned", text(result, "credit_earned"), "ca", text(result, "ca"), "exam", text(result, "exam")));
        }
        return results;
    }

    private static JsonObject course(JsonObject course) {
        return object("id", text(course, "id"), "course_code", text(course, "course_code"),
                "credit_value", text(course, "credit_value"), "title", text(course, "title"), "status", text(course, "status"));
    }

    private static String page(String title, JsonArray rows, String... columns) {
        StringBuilder html = new StringBuilder("<html><body><h1>" + title + "</h1><table>");
        for (JsonElement row : rows) {
            html.append("<tr>");
            for (String column : columns) {
                html.append("<td>").append(text(row.getAsJsonObject(), column)).append("</td>");
            }
            html.append("</tr>");
        }
        return html.append("</table></body></html>").toString();
    }

    private String current(String key) {
        return text(data.getAsJsonObject("current"), key);
    }

    private JsonObject find(String table, String key, String value) {
        return first(all(table, key, value));
    }

    private static JsonObject first(List<JsonObject> rows) {
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The rows of a table whose fields have the given values (key, value, key, value, ...). */
    private List<JsonObject> all(String table, String... keyValues) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : data.getAsJsonArray(table)) {
            if (matches(row.getAsJsonObject(), keyValues)) {
                rows.add(row.getAsJsonObject());
            }
        }
        return rows;
    }

    private static boolean matches(JsonObject row, String... keyValues) {
        for (int i = 0; i < keyValues.length; i += 2) {
            if (!keyValues[i + 1].equals(text(row, keyValues[i]))) {
                return false;
            }
        }
        return true;
    }

    private static String text(JsonObject row, String key) {
        return row.has(key) ? row.get(key).getAsString() : "";
    }

    private static JsonObject object(String... keyValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            object.addProperty(keyValues[i], keyValues[i + 1]);
        }
        return object;
    }

    private static Map<String, String> parameters(String rawQuery) {
        Map<String, String> parameters = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    parameters.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
                }
            }
        }
        return parameters;
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
