// Stand-in for the app's backend, which cannot be had here: a small HTTP server on this machine
// (127.0.0.1, a free port) that serves the files of stubs/backend-data, and the setting that sends
// every https address the app opens to it, with the same path. The home address is the app's own
// NetworkUtils.buildUrl("herokuapp"): its path is learnt at run time and answered with home.json.
package com.norderex.heroapp;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class StubBackend {
    public static final File DATA = new File("stubs/backend-data");
    static final String PORT = "stub.backend.port";

    private final HttpServer server;

    /** Serves the data folder; homeDocument, when not null, answers the home address instead of home.json. */
    public StubBackend(final String homeDocument) throws IOException {
        final String homePath = new URL(NetworkUtils.buildUrl("herokuapp")).getPath();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            File file = new File(DATA, path.equals(homePath) ? "home.json" : path);
            byte[] body = null;
            if (path.equals(homePath) && homeDocument != null) {
                body = homeDocument.getBytes(StandardCharsets.UTF_8);
            } else if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            }
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "application/json");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        System.setProperty(PORT, String.valueOf(server.getAddress().getPort()));
        redirectHttps();
    }

    public void stop() {
        server.stop(0);
    }

    /** The factory can be set once per JVM; its handler reads the port of the server that runs now. */
    private static void redirectHttps() {
        try {
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    return new URL("http", InetAddress.getLoopbackAddress().getHostAddress(),
                            Integer.getInteger(PORT), url.getFile()).openConnection();
                }
            });
        } catch (Error alreadySet) {
            // set by an earlier start in this JVM
        }
    }
}
