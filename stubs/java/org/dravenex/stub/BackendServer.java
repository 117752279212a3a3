/*
 * Stand-in for the app's backend server, written for this project (not the real service): an HTTPS
 * server on 127.0.0.1 that serves the program data, media files and the statement form.
 */
package org.dravenex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * {@code java org.dravenex.stub.BackendServer <port> <dataJsonFile> <mediaDir> [logFile]}.
 * Port 0 picks a free port. The first stdout line is {@code PORT <n>}; the server stops when its
 * stdin reaches end of file. System properties: {@code backend.keystore} (default
 * stubs/backend/localhost.p12, password changeit) and {@code backend.key} (the statement form's
 * cipher key, default "").
 */
public final class BackendServer {

    /** Pattern of {@code Schedule.date}, used for the {yesterday}/{today}/{tomorrow} placeholders. */
    static final String DAY_PATTERN = "yyyy-MM-dd";

    private static final char[] STORE_PASSWORD = "changeit".toCharArray();
    /** A name made by UrlHelper.buildPageUrl: {@code stem_<8 hex>.ext}. */
    private static final Pattern HASHED_NAME = Pattern.compile("(.+)_[0-9a-f]{8}(\\..*)?");
    private static final Map<String, String> TYPES = Map.of(
            "mp3", "audio/mpeg",
            "mp4", "video/mp4",
            "m3u8", "application/vnd.apple.mpegurl",
            "ts", "video/mp2t",
            "png", "image/png",
            "jpg", "image/jpeg");

    private final Path dataFile;
    private final Path mediaDir;
    private final Path logFile;
    private final StatementDesk desk;

    private BackendServer(Path dataFile, Path mediaDir, Path logFile, StatementDesk desk) {
        this.dataFile = dataFile;
        this.mediaDir = mediaDir.toAbsolutePath().normalize();
        this.logFile = logFile;
        this.desk = desk;
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("usage: BackendServer <port> <dataJsonFile> <mediaDir> [logFile]");
            System.exit(2);
        }
        System.setProperty("java.awt.headless", "true");
        Path dataFile = Paths.get(args[1]);
        Path submissions = dataFile.resolveSibling(dataFile.getFileName() + ".submissions.json");
        BackendServer backend = new BackendServer(dataFile, Paths.get(args[2]),
                args.length > 3 ? Paths.get(args[3]) : null,
                new StatementDesk(System.getProperty("backend.key", ""), submissions));

        HttpsServer server = HttpsServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(
                sslContext(Paths.get(System.getProperty("backend.keystore", "stubs/backend/localhost.p12")))));
        server.createContext("/", backend::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("PORT " + server.getAddress().getPort());
        System.out.flush();

        byte[] buffer = new byte[256];
        while (System.in.read(buffer) != -1) {
            // runs until the caller closes stdin
        }
        server.stop(0);
        System.exit(0);
    }

    private static SSLContext sslContext(Path keyStoreFile) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStoreFile)) {
            keyStore.load(in, STORE_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, STORE_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        log(method + " " + path + (query == null ? "" : "?" + query));
        try {
            if ("POST".equals(method)) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                send(exchange, 200, "text/plain; charset=utf-8",
                        desk.answer(body).getBytes(StandardCharsets.UTF_8));
            } else if (!"GET".equals(method)) {
                send(exchange, 405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8));
            } else if (path == null || path.isEmpty() || path.equals("/")) {
                send(exchange, 200, "application/octet-stream", programData());
            } else {
                Path file = mediaFile(path);
                if (file == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, contentType(file), Files.readAllBytes(file));
                }
            }
        } catch (Exception e) {
            log("ERROR " + e);
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** gzip of the data file (dates filled in) with its first 100 bytes moved to the end. */
    private byte[] programData() throws IOException {
        String json = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)
                .replace("{yesterday}", day(-1))
                .replace("{today}", day(0))
                .replace("{tomorrow}", day(1));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(json.getBytes(StandardCharsets.UTF_8));
        }
        byte[] gz = bytes.toByteArray();
        int head = Math.min(100, gz.length);
        byte[] out = new byte[gz.length];
        System.arraycopy(gz, head, out, 0, gz.length - head);
        System.arraycopy(gz, 0, out, gz.length - head, head);
        return out;
    }

    private static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat(DAY_PATTERN, Locale.US).format(calendar.getTime());
    }

    private Path mediaFile(String path) {
        Path file = mediaDir.resolve(path.substring(1)).normalize();
        if (!file.startsWith(mediaDir) || file.getFileName() == null) return null;
        if (Files.isRegularFile(file)) return file;
        Matcher m = HASHED_NAME.matcher(file.getFileName().toString());
        if (!m.matches()) return null;
        Path plain = file.resolveSibling(m.group(1) + (m.group(2) == null ? "" : m.group(2)));
        return Files.isRegularFile(plain) ? plain : null;
    }

    private static String contentType(Path file) {
        String name = file.getFileName().toString();
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        return TYPES.getOrDefault(ext, "application/octet-stream");
    }

    private synchronized void log(String line) {
        String text = new SimpleDateFormat("HH:mm:ss.SSS", Locale.ROOT).format(new Date()) + " " + line;
        System.out.println(text);
        System.out.flush();
        if (logFile != null) {
            try {
                Files.write(logFile, (text + System.lineSeparator()).getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            } catch (IOException ignored) {
                // logging to the file is best effort; stdout has the line
            }
        }
    }
}
