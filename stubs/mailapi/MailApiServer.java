/*
 * Local stand-in for the temporary-Gmail web API (temporary-gmail-account.p.rapidapi.com) that the
 * app's ApiService calls. That service can't be reached from this machine, so this server serves
 * the same endpoints on http://127.0.0.1:PORT/ instead. Everything (accounts, messages,
 * attachments) is kept in memory and lost when the process exits. Mail only arrives through the
 * one extra call, POST /deliver. The x-rapidapi-key / x-rapidapi-host headers are ignored.
 * JDK and Gson: run it with `java -cp GSON_JAR stubs/mailapi/MailApiServer.java [port]` (the default
 * port is 8765).
 */
package mailapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Function;

public final class MailApiServer {

    private record Account(String id, String address, String token, List<Message> inbox) {}

    private record Attachment(String filename, String contentType, byte[] bytes) {}

    private record Message(String id, String accountId, String toAddress, String fromName, String fromAddress,
                           String subject, String html, String text, String intro,
                           List<Attachment> attachments, String createdAt) {}

    /** Thrown by handlers; becomes an HTTP error with a JSON body {"error": message}. */
    @SuppressWarnings("serial")
    private static final class ApiError extends RuntimeException {
        final int status;
        ApiError(int status, String message) { super(message); this.status = status; }
    }

    private static final Gson JSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * The "+00:00" literal holds only because the zone is fixed to UTC. Times have whole-second
     * precision.
     */
    private static final DateTimeFormatter TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'+00:00'").withZone(ZoneOffset.UTC);

    private final String base; // "http://127.0.0.1:PORT", the port actually listened on
    private final Map<String, Account> accounts = new ConcurrentHashMap<>(); // by lower-case address
    private final Map<String, Message> messages = new ConcurrentHashMap<>(); // by message id
    private final Map<String, Function<Map<String, Object>, Object>> routes = Map.of(
            "/GmailGetAccount", this::getAccount,
            "/GmailGetMessages", this::getMessages,
            "/GmailGetMessage", this::getMessage,
            "/GmailAttachmentDownload", this::attachmentUrl,
            "/deliver", this::deliver);
    private Account latest; // most recently created account, guarded by accounts

    private MailApiServer(String base) { this.base = base; }

    /** Starts the server on 127.0.0.1:port (0 = any free port) and returns it. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // The base is built from the port actually bound, so starting with port 0 still yields
        // usable absolute URLs.
        MailApiServer api = new MailApiServer("http://127.0.0.1:" + server.getAddress().getPort());
        server.createContext("/", api::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "mailapi-worker");
            t.setDaemon(true); // so a test's JVM can exit after server.stop()
            return t;
        }));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("MailApiServer listening on http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // The server's dispatcher thread keeps the JVM running.
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        // try-with-resources closes the exchange on every path, including the early return and the
        // error responses.
        try (ex) {
            try {
                // The raw path keeps percent escapes intact until unescape. The prefix lengths
                // give the offsets: "/source/" is 8 chars and "/files/" is 7.
                String path = ex.getRequestURI().getRawPath();
                String method = ex.getRequestMethod();
                if (path.startsWith("/source/") || path.startsWith("/files/")) {
                    if (!method.equals("GET")) throw new ApiError(405, "use GET");
                    if (path.startsWith("/source/")) serveSource(ex, unescape(path.substring(8)));
                    else serveFile(ex, path.substring(7));
                    return;
                }
                Function<Map<String, Object>, Object> route = routes.get(path);
                // The route is looked up before the method is checked. An unknown path is 404 for
                // any method, and a known one used with GET is 405.
                if (route == null) throw new ApiError(404, "not found: " + path);
                if (!method.equals("POST")) throw new ApiError(405, "use POST");
                Object body;
                try {
                    // Gson reads JSON numbers as Double into Object, so 1 arrives as 1.0. An empty
                    // body parses to null and is rejected just below.
                    body = JSON.fromJson(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), Object.class);
                } catch (JsonParseException e) {
                    throw new ApiError(400, "bad JSON: " + e.getMessage());
                }
                if (!(body instanceof Map)) throw new ApiError(400, "request body must be a JSON object");
                @SuppressWarnings("unchecked") Map<String, Object> request = (Map<String, Object>) body;
                sendJson(ex, 200, route.apply(request));
            } catch (ApiError e) {
                sendJson(ex, e.status, obj("error", e.getMessage()));
            } catch (RuntimeException e) {
                // Any other failure still gets a JSON reply, with status 500 and the exception
                // text.
                sendJson(ex, 500, obj("error", "internal error: " + e));
            }
        }
    }

    private static void sendJson(HttpExchange ex, int status, Object value) throws IOException {
        send(ex, status, "application/json; charset=utf-8", JSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // For HttpServer, -1 means no body. Passing 0 would start a chunked body instead.
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    // ---- endpoints ----

    private Object getAccount(Map<String, Object> body) {
        Object flag = body.get("generateNewAccount");
        boolean fresh;
        // A missing flag means a new account. 0 or false reuses the latest one, creating it first
        // if none exists yet.
        if (flag == null) fresh = true;
        else if (flag instanceof Number n) fresh = n.doubleValue() != 0;
        else if (flag instanceof Boolean b) fresh = b;
        else throw new ApiError(400, "generateNewAccount must be 1 or 0");
        // The lock keeps two concurrent calls with 0 from racing on latest, so both get the same
        // account.
        synchronized (accounts) {
            if (fresh || latest == null) latest = newAccount();
            return obj("address", latest.address(), "token", latest.token());
        }
    }

    private Account newAccount() {
        while (true) {
            // Eight chars from 36 give 36^8, about 2.8 trillion names. The alphabet is lower case,
            // so the key already matches the lower-cased lookups.
            String address = "tempg." + randomName(8) + "@gmail.com";
            Account account = new Account(hex(12), address, UUID.randomUUID().toString(),
                    Collections.synchronizedList(new ArrayList<>()));
            // On an address clash the loop draws a new name rather than replacing the existing
            // account.
            if (accounts.putIfAbsent(address, account) == null) return account;
        }
    }

    private Object getMessages(Map<String, Object> body) {
        Account account = authenticate(body);
        List<Object> member = new ArrayList<>();
        // The inbox is a synchronized list, but iterating it needs its lock held, since deliver
        // may add concurrently.
        synchronized (account.inbox()) {
            for (Message m : account.inbox()) member.add(describe(m));
        }
        return obj("totalItems", member.size(), "member", member);
    }

    private Object getMessage(Map<String, Object> body) {
        return describe(findMessage(authenticate(body), required(body, "messageId")));
    }

    private Object attachmentUrl(Map<String, Object> body) {
        Message m = findMessage(authenticate(body), required(body, "messageId"));
        Attachment a = findAttachment(m, required(body, "fileName"));
        return obj("response", base + fileUrl(m, a));
    }

    private Object deliver(Map<String, Object> body) {
        Account account = accounts.get(required(body, "to").toLowerCase(Locale.ROOT));
        if (account == null) throw new ApiError(404, "unknown recipient address");
        Map<String, Object> from = object(body.get("from"), "from");
        String html = optional(body, "html", ""), text = optional(body, "text", "");
        List<Attachment> attachments = new ArrayList<>();
        for (Object item : list(body.get("attachments"), "attachments")) {
            Map<String, Object> a = object(item, "attachment");
            String contentType = optional(a, "contentType", "application/octet-stream");
            // contentType is sent back as a Content-Type header, so only printable ASCII is
            // accepted and CR/LF cannot break the headers.
            if (!contentType.matches("[\\x20-\\x7e]+")) throw new ApiError(400, "bad contentType");
            byte[] bytes;
            try {
                // Whitespace is removed so line-wrapped base64 decodes, because the basic decoder
                // rejects it. A missing value gives a zero-byte attachment.
                bytes = Base64.getDecoder().decode(optional(a, "contentBase64", "").replaceAll("\\s", ""));
            } catch (IllegalArgumentException e) {
                throw new ApiError(400, "contentBase64 is not valid base64");
            }
            // Duplicate filenames are not rejected. Later lookups always return the first
            // attachment with that name.
            attachments.add(new Attachment(required(a, "filename"), contentType, bytes));
        }
        while (true) {
            String id = hex(12);
            Message m = new Message(id, account.id(), account.address(), optional(from, "name", ""),
                    optional(from, "address", ""), optional(body, "subject", ""), html, text, intro(text, html),
                    List.copyOf(attachments), TIME.format(Instant.now()));
            // On an id clash the loop draws a new id. The message reaches the inbox only once its
            // id is registered.
            if (messages.putIfAbsent(id, m) == null) {
                account.inbox().add(m);
                return obj("id", id);
            }
        }
    }

    private void serveSource(HttpExchange ex, String id) throws IOException {
        Message m = messages.get(id);
        if (m == null) throw new ApiError(404, "unknown message");
        send(ex, 200, "text/html; charset=utf-8", m.html().getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange ex, String rest) throws IOException {
        int slash = rest.indexOf('/');
        // A path with no '/' after the id is 404. The id and the filename are unescaped
        // separately.
        Message m = slash < 0 ? null : messages.get(unescape(rest.substring(0, slash)));
        if (m == null) throw new ApiError(404, "unknown message");
        Attachment a = findAttachment(m, unescape(rest.substring(slash + 1)));
        // The quoted fallback name replaces non-printable-ASCII chars, quotes and backslashes with
        // '_'. The exact name travels in filename*. For example, "résumé.pdf" gives
        // filename="r_sum_.pdf" and filename*=UTF-8''r%C3%A9sum%C3%A9.pdf.
        String plain = a.filename().replaceAll("[^\\x20-\\x7e]|[\"\\\\]", "_");
        ex.getResponseHeaders().set("Content-Disposition",
                "attachment; filename=\"" + plain + "\"; filename*=UTF-8''" + encode(a.filename()));
        send(ex, 200, a.contentType(), a.bytes());
    }

    // ---- lookups and message JSON ----

    private Account authenticate(Map<String, Object> body) {
        String address = optional(body, "address", ""), token = optional(body, "token", "");
        Account account = accounts.get(address.toLowerCase(Locale.ROOT));
        // Missing fields become "" and fail here with 401. The address match ignores case, but the
        // token must match exactly.
        if (account == null || !account.token().equals(token)) throw new ApiError(401, "unknown address or wrong token");
        return account;
    }

    private Message findMessage(Account account, String id) {
        Message m = messages.get(id);
        // A message owned by another account is reported exactly like a missing one.
        if (m == null || !m.accountId().equals(account.id())) throw new ApiError(404, "unknown message");
        return m;
    }

    private static Attachment findAttachment(Message m, String fileName) {
        for (Attachment a : m.attachments()) if (a.filename().equals(fileName)) return a;
        throw new ApiError(404, "unknown attachment");
    }

    private static String fileUrl(Message m, Attachment a) {
        // Spaces are encoded as %20, so "my file.pdf" becomes "my%20file.pdf", which unescape
        // turns back into the name.
        return "/files/" + m.id() + "/" + encode(a.filename());
    }

    private Map<String, Object> describe(Message m) {
        List<Object> attachments = new ArrayList<>();
        // size counts UTF-8 bytes of html plus text plus raw attachment bytes. For example, html
        // "<p>é</p>" counts 9.
        long size = m.html().getBytes(StandardCharsets.UTF_8).length + m.text().getBytes(StandardCharsets.UTF_8).length;
        for (Attachment a : m.attachments()) {
            size += a.bytes().length;
            attachments.add(obj("filename", a.filename(), "contentType", a.contentType(), "disposition", "attachment",
                    "transferEncoding", "base64", "related", false, "size", a.bytes().length,
                    "downloadUrl", fileUrl(m, a)));
        }
        // sourceUrl is absolute, while each attachment's downloadUrl is relative to the base.
        String source = base + "/source/" + m.id();
        return obj("@id", "/messages/" + m.id(), "@type", "Message", "@context", "/contexts/Message",
                "id", m.id(), "accountId", m.accountId(), "msgid", "<" + m.id() + "@mailapi.local>",
                "from", obj("name", m.fromName(), "address", m.fromAddress()),
                "to", obj("name", "", "address", m.toAddress()),
                "subject", m.subject(), "intro", m.intro(), "bodyHtml", m.html(),
                "seen", false, "isDeleted", false, "hasAttachments", !attachments.isEmpty(),
                "attachments", attachments, "size", size, "sourceUrl", source, "downloadUrl", source,
                "createdAt", m.createdAt(), "updatedAt", m.createdAt());
    }

    /** First ~100 chars of the text, or of the html with tags stripped; whitespace collapsed. */
    private static String intro(String text, String html) {
        // Non-blank text wins. Otherwise, script and style elements are dropped with their
        // content, and then every tag becomes a space.
        String s = !text.isBlank() ? text
                : html.replaceAll("(?is)<(script|style)\\b.*?</\\1\\s*>", " ").replaceAll("<[^>]*>", " ");
        s = s.replaceAll("\\s+", " ").trim();
        if (s.length() <= 100) return s;
        // If char 99 starts a surrogate pair, the cut falls at 99 so the pair isn't split. The
        // intro is then 99 chars instead of 100.
        return s.substring(0, Character.isHighSurrogate(s.charAt(99)) ? 99 : 100);
    }

    // ---- small helpers ----

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        // Arguments alternate String key and value. An odd count throws and ends as a 500.
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    private static String optional(Map<String, Object> body, String key, String fallback) {
        Object v = body.get(key);
        if (v == null) return fallback;
        // Numbers and booleans are rejected here, not converted to text.
        if (v instanceof String s) return s;
        throw new ApiError(400, key + " must be a string");
    }

    private static String required(Map<String, Object> body, String key) {
        // An explicit JSON null counts the same as a missing key.
        String v = optional(body, key, null);
        if (v == null) throw new ApiError(400, key + " is required");
        return v;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> object(Object v, String what) {
        // A missing object reads as empty, so a missing "from" gives an empty name and address.
        if (v == null) return Map.of();
        if (v instanceof Map) return (Map<String, Object>) v;
        throw new ApiError(400, what + " must be an object");
    }

    private static List<?> list(Object v, String what) {
        if (v == null) return List.of();
        if (v instanceof List<?> l) return l;
        throw new ApiError(400, what + " must be an array");
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static String randomName(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        return sb.toString();
    }

    private static String encode(String s) {
        // URLEncoder uses form encoding, which writes a space as "+". In a path that must be %20.
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static String unescape(String s) {
        try {
            // A literal '+' is kept as '+', because URLDecoder would otherwise read it as a space.
            // A malformed escape is answered as 404.
            return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new ApiError(404, "bad path escape");
        }
    }
}
