/*
 * Stand-in for the app's video server, which can't be had here: a small server on the JDK's own
 * HTTP server that serves the .mp4 files of a folder.
 *   GET /videos        the list that the app's VideoList maps, built from the folder on each request
 *   GET /files/<name>  a file of the folder, with its length
 * Start it with: java stubs/server/videoserver/VideoServer.java <folder> <port>
 */
package videoserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class VideoServer {

    public static void main(String[] args) throws IOException {
        start(new File(args[0]), Integer.parseInt(args[1]));
    }

    public static HttpServer start(File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/videos", exchange -> {
            File[] files = folder.listFiles();
            if (files == null) {
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
                return;
            }
            Arrays.sort(files);
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/";
            StringBuilder json = new StringBuilder();
            for (File file : files) {
                String name = file.getName();
                if (!file.isFile() || !name.endsWith(".mp4")) {
                    continue;
                }
                String baseName = name.substring(0, name.length() - ".mp4".length());
                String thumb = new File(folder, baseName + ".png").isFile() ? baseName + ".png" : baseName + ".jpg";
                json.append(json.length() == 0 ? "" : ",")
                        .append("{\"videoName\":").append(quote(baseName))
                        .append(",\"videoUrl\":").append(quote(base + encode(name)))
                        .append(",\"thumbUrl\":").append(quote(base + encode(thumb)))
                        .append(",\"videoSize\":\"").append(file.length()).append("\"}");
            }
            byte[] body = ("{\"video_list\":[" + json + "]}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/files/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/files/".length());
            File file = new File(folder, name);
            if (name.contains("/") || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            String type = URLConnection.guessContentTypeFromName(name);
            exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
            exchange.sendResponseHeaders(200, file.length());
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file.toPath(), out);
            }
        });
        server.start();
        return server;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String encode(String name) throws IOException {
        return URLEncoder.encode(name, "UTF-8").replace("+", "%20");
    }
}
