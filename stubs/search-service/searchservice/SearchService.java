// Stand-in for the song search web service, which can't be had here: it runs on this machine, on a
// loopback port, with the JDK alone. GET /api/search?query=... answers a results page in the
// structure that MainActivity1.GetContacts parses, with the songs of catalogue.tsv whose title or
// artist holds each word of the query; GET /audio/<file> serves a song's audio file.
// Start: java -cp target/test-classes searchservice.SearchService [port] [folder of catalogue.tsv]
package searchservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public final class SearchService {
    private SearchService() {
    }

    public static HttpServer start(int port, Path folder) throws IOException {
        List<String[]> catalogue = new ArrayList<>();
        for (String line : Files.readAllLines(folder.resolve("catalogue.tsv"))) {
            if (!line.startsWith("#") && !line.isEmpty()) {
                catalogue.add(line.split("\t", -1));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/search", exchange -> {
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/audio/";
            StringBuilder page = new StringBuilder("<html><body><div class=\"xblock\"><ul>\n");
            for (String[] song : matches(catalogue, query(exchange))) {
                page.append("<li><div class=\"playlist-btn\">")
                        .append(song[3].isEmpty() ? "<a>play</a>" : "<a data-url=\"" + base + escape(song[3]) + "\">play</a>")
                        .append("</div><div class=\"playlist-right\"><span class=\"playlist-duration\">").append(escape(song[2]))
                        .append("</span></div><div class=\"playlist-name\"><span class=\"playlist-name-artist\"><a href=\"#\">")
                        .append(escape(song[1])).append("</a></span><span class=\"playlist-name-title\"><a href=\"/song/")
                        .append(escape(song[3])).append("\"><em>").append(escape(song[0])).append("</em></a></span></div></li>\n");
            }
            send(exchange, 200, "text/html; charset=utf-8", page.append("</ul></div></body></html>\n").toString().getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/audio/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/audio/".length());
            Path file = folder.resolve("audio").resolve(name);
            if (!name.isEmpty() && catalogue.stream().anyMatch(song -> song[3].equals(name)) && Files.isRegularFile(file)) {
                send(exchange, 200, "audio/mpeg", Files.readAllBytes(file));
            } else {
                send(exchange, 404, "text/plain", "not found\n".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    /** The songs whose title or artist holds each word of the query, ignoring case; none for an empty query. */
    static List<String[]> matches(List<String[]> catalogue, String query) {
        String wanted = query.trim().toLowerCase(Locale.ROOT);
        return catalogue.stream()
                .filter(song -> !wanted.isEmpty() && Arrays.stream(wanted.split("\\s+"))
                        .allMatch((song[0] + " " + song[1]).toLowerCase(Locale.ROOT)::contains))
                .collect(Collectors.toList());
    }

    private static String query(HttpExchange exchange) {
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            if (pair.startsWith("query=")) {
                return URLDecoder.decode(pair.substring("query=".length()), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                Paths.get(args.length > 1 ? args[1] : "stubs/search-service"));
        System.out.println("search stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/api/search?query=");
    }
}
