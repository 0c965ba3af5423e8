/*
 * Stand-in for the song site (hipsong.net), which can't be had here: a small local HTTP server
 * that searches the catalogue beside it (catalogue.tsv: id, title, length m:ss) and answers
 * GET /q/<query>.htm with a page in the shape MainActivity's HipSongsGetter parses. Every other
 * path is 404. serve() points the JVM's http proxy at it, so the app's own URLs reach it and no
 * run reaches the real host.
 */
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SongSite {
    /** Image sources carry the song's path between a 23-character prefix and a 12-character suffix. */
    static final String IMAGE_PREFIX = "http://images.local/vi/";
    static final String IMAGE_SUFFIX = "/default.jpg";

    private final List<String[]> catalogue = new ArrayList<>();

    SongSite() throws IOException {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                SongSite.class.getResourceAsStream("catalogue.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.isBlank()) {
                    catalogue.add(line.split("\t"));
                }
            }
        }
    }

    /** Starts the site on a free port of 127.0.0.1 and sets http.proxyHost and http.proxyPort to it. */
    public static HttpServer serve() throws IOException {
        SongSite site = new SongSite();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", site::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        if (exchange.getRequestMethod().equals("GET") && path.startsWith("/q/") && path.endsWith(".htm")) {
            body = page(path.substring(3, path.length() - 4)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
        } else {
            body = "Not found".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, body.length);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The songs whose titles hold every word of the query, in catalogue order. */
    String page(String query) {
        String[] words = query.toLowerCase(Locale.ROOT).trim().split("\\s+");
        StringBuilder html = new StringBuilder("<html><body>\n");
        for (String[] song : catalogue) {
            String title = song[1].toLowerCase(Locale.ROOT);
            boolean match = true;
            for (String word : words) {
                match &= title.contains(word);
            }
            if (!match) {
                continue;
            }
            String[] length = song[2].split(":");
            html.append("<div>\n<a class=\"t_color\" href=\"/load/").append(song[0]).append("\">")
                    .append(escape(song[1])).append("</a>\n")
                    .append("<img class=\"search_img\" src=\"").append(IMAGE_PREFIX).append(song[0])
                    .append(IMAGE_SUFFIX).append("\">\n")
                    .append("<p class=\"small\">Id: ").append(song[0]).append("</p>\n")
                    .append("<p class=\"small\">Format: mp3</p>\n")
                    .append("<p class=\"small\">Title: ").append(escape(song[1])).append("</p>\n")
                    .append("<p class=\"small\">Song length: ").append(length[0]).append(" min :")
                    .append(length[1]).append("</p>\n</div>\n");
        }
        return html.append("</body></html>\n").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
