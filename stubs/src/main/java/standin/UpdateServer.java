// Stand-in for the update and language-pack servers that LogPlugin.checkUpdates and LanguageLoader.setLanguage
// read: a small HTTP server on a free loopback port that answers GET with the file of the same path under a
// folder, or 404, whatever the host name. It points the JVM's HTTP proxy setting at itself, so no request leaves
// the machine.
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import com.sun.net.httpserver.HttpServer;

public final class UpdateServer {
    private UpdateServer() {
    }

    public static HttpServer start(Path folder) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        Path root = folder.toAbsolutePath().normalize();
        http.createContext("/", exchange -> {
            // Through a proxy the request names the whole URL; its path is what counts.
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            boolean found = exchange.getRequestMethod().equals("GET") && file.startsWith(root) && Files.isRegularFile(file);
            byte[] body = found ? Files.readAllBytes(file) : new byte[0];
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        System.setProperty("http.proxyHost", http.getAddress().getHostString());
        System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
        return http;
    }
}
