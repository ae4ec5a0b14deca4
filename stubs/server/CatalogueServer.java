/*
 * Reads the tab-separated rows once in start, then answers every request from one handler that
 * branches on the path. Search and chart results are filtered in file order and cut to a page by
 * offset and limit. Every link in the JSON is built from the loopback address fixed in start.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Stand-in for the track catalogue and the search-suggestion service, which this machine cannot
 * reach. It serves the tracks of stubs/server/catalogue.tsv on loopback:
 * GET /tracks.json?q=&offset=&limit= (search), /charts?genre=...:G&offset=&limit= (a genre's
 * chart), /tracks/{id}/stream (302 to a short generated WAV), /complete/search?q= (toolbar XML
 * suggestions), and generated PNGs for artwork and avatars.
 * Start: java stubs/server/CatalogueServer.java [port] (from the project root; default 18080),
 * or CatalogueServer.start(port) in-process. The app uses it with -Dcatalogue.server=http://127.0.0.1:PORT
 */
public class CatalogueServer {

    public static final int DEFAULT_PORT = 18080;
    static final Path DATA = Paths.get("stubs/server/catalogue.tsv");

    // one catalogue row: id, genre, title, user id, user name, duration (ms), artwork path
    private final List<String[]> tracks = new ArrayList<>();
    private final byte[] audio = wav();
    private String base;

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("CatalogueServer on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts on loopback (port 0 picks a free one); stop it with server.stop(0). */
    public static HttpServer start(int port) throws IOException {
        CatalogueServer catalogue = new CatalogueServer();
        for (String line : Files.readAllLines(DATA, StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                catalogue.tracks.add(line.split("\t"));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        catalogue.base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", catalogue::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String q = query.getOrDefault("q", "").toLowerCase();
        int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(query.getOrDefault("limit", "50"));
        List<String[]> found = new ArrayList<>();
        if (path.equals("/tracks.json")) {
            for (String[] t : tracks) {
                if (t[2].toLowerCase().contains(q) || t[4].toLowerCase().contains(q)) {
                    found.add(t);
                }
            }
            send(exchange, 200, "application/json", toJson(page(found, offset, limit), false));
        } else if (path.equals("/charts")) {
            String genre = query.getOrDefault("genre", "");
            genre = genre.substring(genre.lastIndexOf(':') + 1);
            for (String[] t : tracks) {
                if (t[1].equals(genre)) {
                    found.add(t);
                }
            }
            send(exchange, 200, "application/json",
                    "{\"collection\":" + toJson(page(found, offset, limit), true) + "}");
        } else if (path.matches("/tracks/\\d+/stream")) {
            String id = path.split("/")[2];
            if (find(id) == null) {
                send(exchange, 404, "text/plain", "no such track");
            } else {
                exchange.getResponseHeaders().set("Location", base + "/audio/" + id + ".wav");
                send(exchange, 302, "text/plain", "");
            }
        } else if (path.startsWith("/audio/")) {
            // Every track streams the same generated 300 ms tone, whatever id or file name is
            // asked for, where a real catalogue serves each track's own audio.
            send(exchange, 200, "audio/wav", audio);
        } else if (path.startsWith("/artwork/") || path.startsWith("/avatar/")) {
            send(exchange, 200, "image/png", png(path.hashCode()));
        } else if (path.equals("/complete/search")) {
            Set<String> names = new LinkedHashSet<>();
            for (String[] t : tracks) {
                for (String name : new String[] {t[2], t[4]}) {
                    if (!q.isEmpty() && name.toLowerCase().startsWith(q)) {
                        names.add(name);
                    }
                }
            }
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><toplevel>");
            for (String name : names) {
                xml.append("<CompleteSuggestion><suggestion data=\"").append(escapeXml(name))
                        .append("\"/></CompleteSuggestion>");
            }
            send(exchange, 200, "text/xml", xml.append("</toplevel>").toString());
        } else {
            send(exchange, 404, "text/plain", "not found");
        }
    }

    private String[] find(String id) {
        for (String[] t : tracks) {
            if (t[0].equals(id)) {
                return t;
            }
        }
        return null;
    }

    private static List<String[]> page(List<String[]> list, int offset, int limit) {
        int from = Math.min(offset, list.size());
        return list.subList(from, Math.min(list.size(), from + limit));
    }

    private String toJson(List<String[]> list, boolean wrapped) {
        StringBuilder json = new StringBuilder("[");
        for (String[] t : list) {
            if (json.length() > 1) {
                json.append(',');
            }
            String track = "{\"id\":" + t[0] + ",\"title\":\"" + escapeJson(t[2]) + "\",\"duration\":" + t[5]
                    + ",\"artwork_url\":" + (t.length > 6 ? "\"" + base + t[6] + "\"" : "null")
                    + ",\"permalink_url\":\"" + base + "/" + t[3] + "/" + t[0] + "\""
                    + ",\"user\":{\"id\":\"" + t[3] + "\",\"username\":\"" + escapeJson(t[4])
                    + "\",\"avatar_url\":\"" + base + "/avatar/" + t[3] + "-large.png\"}}";
            json.append(wrapped ? "{\"track\":" + track + "}" : track);
        }
        return json.append(']').toString();
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static String escapeJson(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static String escapeXml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        send(exchange, code, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** 300 ms of a 440 Hz tone: 8 kHz, 16-bit mono PCM in a RIFF/WAVE file. */
    private static byte[] wav() {
        int samples = 2400;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeAscii(out, "RIFF");
        writeLe(out, 36 + samples * 2, 4);
        writeAscii(out, "WAVEfmt ");
        writeLe(out, 16, 4);
        writeLe(out, 1, 2);
        writeLe(out, 1, 2);
        writeLe(out, 8000, 4);
        writeLe(out, 16000, 4);
        writeLe(out, 2, 2);
        writeLe(out, 16, 2);
        writeAscii(out, "data");
        writeLe(out, samples * 2, 4);
        for (int i = 0; i < samples; i++) {
            writeLe(out, (int) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000)), 2);
        }
        return out.toByteArray();
    }

    private static void writeAscii(ByteArrayOutputStream out, String s) {
        out.writeBytes(s.getBytes(StandardCharsets.US_ASCII));
    }

    private static void writeLe(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >> (8 * i));
        }
    }

    /** A 100 x 100 PNG of one colour. */
    private static byte[] png(int seed) throws IOException {
        BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(seed & 0xffffff).getRGB();
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 100; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
