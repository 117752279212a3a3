package org.dravenex.testsupport;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.concurrent.atomic.AtomicBoolean;

import org.dravenex.app.util.AppUtils;
import org.dravenex.app.util.HistoryState;
import org.dravenex.app.util.HttpUtils;
import org.dravenex.szmjtv.filter.PathHelper;

/**
 * Runs the backend stand-in (stubs/, org.dravenex.stub.BackendServer) in its own JVM on 127.0.0.1
 * and saves the paths record that points the app at it.
 */
public final class Backend implements AutoCloseable {

    private final Process process;
    private final List<String> requests = new ArrayList<>();
    public final int port;

    private Backend(Process process, int port) {
        this.process = process;
        this.port = port;
    }

    /** Starts the stand-in on a free port with a fresh copy of the sample data. */
    public static Backend start() throws IOException {
        Path dir = Files.createTempDirectory(new File("target").toPath(), "backend");
        Path data = dir.resolve("data.json");
        Files.copy(new File("stubs/backend/data.json").toPath(), data, StandardCopyOption.REPLACE_EXISTING);
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), "org.dravenex.stub.BackendServer",
                "0", data.toString(), "stubs/backend/media")
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String first = out.readLine();
        if (first == null || !first.startsWith("PORT ")) throw new IOException("backend did not start: " + first);
        Backend backend = new Backend(process, Integer.parseInt(first.substring(5).trim()));
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) backend.addRequest(line);
            } catch (IOException ignored) {
                // the process ended
            }
        });
        reader.setDaemon(true);
        reader.start();
        return backend;
    }

    private synchronized void addRequest(String line) {
        requests.add(line);
    }

    /** The request lines the stand-in logged so far ("HH:mm:ss.SSS METHOD path?query"). */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** Whether a GET of a path matching the pattern was made. */
    public boolean requested(String pathPattern) {
        return requests().stream().anyMatch(r -> r.matches(".* GET " + pathPattern));
    }

    /**
     * Through how many different paths the file stem.ext was asked for: its hashed name
     * (stem_<8 hex>.ext, made by UrlHelper.buildPageUrl) differs per path.
     */
    public long pathsAskedFor(String stem, String ext) {
        Pattern hashed = Pattern.compile(".* GET /" + stem + "_([0-9a-f]{8})\\." + ext);
        return requests().stream().map(hashed::matcher).filter(Matcher::matches).map(m -> m.group(1)).distinct().count();
    }

    public String address() {
        return "https://127.0.0.1:" + port;
    }

    /**
     * Saves the "DOK" record through the app's HistoryState with the given addresses as its paths,
     * repeated up to the six that make the record ready.
     */
    public static void saveRecord(String... addresses) {
        List<String> urls = new ArrayList<>();
        for (int i = 0; urls.size() < 6; i++) urls.add(AppUtils.INSTANCE.encryptData(addresses[i % addresses.length]));
        HistoryState record = new HistoryState();
        record.setDate(new Date());
        record.setUrlsA(urls);
        record.setUrl1(AppUtils.INSTANCE.encryptData(String.join("|", urls)));
    }

    /**
     * As the main screen does before a player opens: saves the record with the given addresses,
     * runs PathHelper's discovery until it has published them all as usable paths, and loads the
     * program data (AppDataStore) through the current path.
     */
    public static void loadProgramData(String... addresses) {
        saveRecord(addresses);
        PathHelper paths = PathHelper.getInstance();
        AtomicBoolean published = new AtomicBoolean();
        paths.setListener(() -> published.set(true));
        paths.init();
        Loop.until(() -> published.get() && paths.getState() == 115 && paths.getMediaYmCount() == addresses.length);
        paths.clearListener();
        if (!HttpUtils.INSTANCE.dispatchSzzdV1Json(paths.getPath()).getFirst()) {
            throw new AssertionError("program data not loaded");
        }
    }

    @Override
    public void close() throws Exception {
        process.getOutputStream().close();
        process.destroy();
        process.waitFor();
    }
}
