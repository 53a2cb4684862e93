/*
 * Stand-in for the file server behind RetrofitClient.baseUrl: serves the files under a folder
 * (stubs/server by default) over HTTP on this machine. A missing file answers 404. In a .json file,
 * the text {server} is replaced by this server's own base URL, so the picture links point here.
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileServer {
    private final HttpServer server;

    /** Serves root on a free loopback port. */
    public FileServer(File root) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            if (body != null && file.getName().endsWith(".json")) {
                body = new String(body, StandardCharsets.UTF_8).replace("{server}", baseUrl())
                        .getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) out.write(body);
            }
        });
        server.start();
    }

    public String baseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }
}
