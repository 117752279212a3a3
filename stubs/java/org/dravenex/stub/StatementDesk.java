/*
 * Stand-in for the app's backend server, written for this project (not the real service): the
 * statement form's desk, which stores submissions and answers queries with a generated image.
 */
package org.dravenex.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import org.dravenex.app.util.UrlResolver;

/**
 * Payloads are UrlResolver-encrypted JSON: a BeanStSubmit is stored and answered with its query
 * number, a BeanStQuery ({"pass": …}) is answered with a Base64 PNG made from the stored record.
 * Answers are encrypted BeanStFeedBack JSON.
 */
final class StatementDesk {

    /** One stored submission: the BeanStSubmit fields plus its query number and time. */
    static final class Submission {
        String number;
        String time;
        String name;
        String subject;
        String smnumber;
        String email;
        String address;
        String content;
    }

    private static final int IMAGE_WIDTH = 450;

    private final String key;
    private final Path file;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Submission> records = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();

    StatementDesk(String key, Path file) throws IOException {
        this.key = key;
        this.file = file;
        if (Files.isRegularFile(file)) {
            List<Submission> saved = gson.fromJson(
                    new String(Files.readAllBytes(file), StandardCharsets.UTF_8),
                    new TypeToken<List<Submission>>() { }.getType());
            if (saved != null) {
                for (Submission s : saved) records.put(s.number, s);
            }
        }
    }

    synchronized String answer(String body) throws IOException {
        String text = UrlResolver.INSTANCE.decrypt(key, body.trim());
        return UrlResolver.INSTANCE.encrypt(key, gson.toJson(reply(text)));
    }

    private Map<String, String> reply(String text) throws IOException {
        if (text.isEmpty()) return feedback("1", "数据无法解密");
        JsonObject request;
        try {
            request = JsonParser.parseString(fromPropertiesEscapes(text)).getAsJsonObject();
        } catch (RuntimeException e) {
            return feedback("1", "数据格式错误");
        }
        if (request.has("pass")) {
            JsonElement pass = request.get("pass");
            Submission s = pass.isJsonNull() ? null : records.get(pass.getAsString().trim());
            return s == null ? feedback("1", "查询号码不存在") : feedback("0", certificate(s));
        }
        Submission s = gson.fromJson(request, Submission.class);
        if (isBlank(s.name) || isBlank(s.subject)) return feedback("1", "姓名或标题为空");
        do {
            s.number = String.valueOf(10_000_000 + random.nextInt(90_000_000));
        } while (records.containsKey(s.number));
        s.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
        records.put(s.number, s);
        Files.write(file, new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create()
                .toJson(new ArrayList<>(records.values())).getBytes(StandardCharsets.UTF_8));
        return feedback("0", s.number);
    }

    private static Map<String, String> feedback(String result, String message) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("result", result);
        map.put("message", message);
        return map;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * The form escapes its values with PropertiesEscaper; the escapes that JSON lacks
     * ("\ ", "\=", "\:", "\#", "\!") become the plain character.
     */
    private static String fromPropertiesEscapes(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length()) {
                char next = text.charAt(++i);
                if (" =:#!".indexOf(next) < 0) sb.append(c);
                sb.append(next);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** A white card with the record's fields, as a Base64 PNG. */
    private static String certificate(Submission s) throws IOException {
        Font titleFont = new Font(Font.DIALOG, Font.BOLD, 26);
        Font font = new Font(Font.DIALOG, Font.PLAIN, 16);
        BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        FontMetrics metrics = probe.createGraphics().getFontMetrics(font);

        List<String> lines = new ArrayList<>();
        lines.add("查询号码：" + s.number);
        lines.add("提交时间：" + s.time);
        lines.add("三退姓名：" + nonNull(s.name));
        lines.add("三退标题：" + nonNull(s.subject));
        lines.add("三退人数：" + nonNull(s.smnumber));
        if (!isBlank(s.address)) lines.add("来自：" + s.address);
        lines.add("");
        for (String paragraph : nonNull(s.content).split("\n")) {
            wrap(paragraph, metrics, IMAGE_WIDTH - 60, lines);
        }

        int lineHeight = metrics.getHeight() + 6;
        int height = 110 + lines.size() * lineHeight;
        BufferedImage image = new BufferedImage(IMAGE_WIDTH, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(new Color(0xB22222));
        g.fillRect(0, 0, IMAGE_WIDTH, height);
        g.setColor(Color.WHITE);
        g.fillRect(10, 10, IMAGE_WIDTH - 20, height - 20);
        g.setColor(new Color(0xB22222));
        g.setFont(titleFont);
        String title = "三退证书";
        g.drawString(title, (IMAGE_WIDTH - g.getFontMetrics().stringWidth(title)) / 2, 60);
        g.setColor(Color.BLACK);
        g.setFont(font);
        int y = 100;
        for (String line : lines) {
            g.drawString(line, 30, y);
            y += lineHeight;
        }
        g.dispose();

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    private static void wrap(String text, FontMetrics metrics, int width, List<String> out) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            line.append(text.charAt(i));
            if (metrics.stringWidth(line.toString()) > width && line.length() > 1) {
                out.add(line.substring(0, line.length() - 1));
                line.delete(0, line.length() - 1);
            }
        }
        out.add(line.toString());
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
