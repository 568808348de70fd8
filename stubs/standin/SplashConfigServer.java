/*
 * Stand-in for the splash library's config server (an ad service that no one can reach from here).
 * A small HTTP server on 127.0.0.1: every POST is answered with the JSON file it was started with
 * (read anew for each request), and GET /name serves the file "name" of one folder (the pictures).
 * Run: java standin.SplashConfigServer CONFIG.json FOLDER [PORT]  (PORT 0 or none: a free port)
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class SplashConfigServer {
    private final HttpServer server;

    private SplashConfigServer(HttpServer server) {
        this.server = server;
    }

    public static SplashConfigServer start(int port, Path config, Path folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        Path base = folder.toAbsolutePath().normalize();
        server.createContext("/", exchange -> {
            try {
                if ("POST".equals(exchange.getRequestMethod())) {
                    exchange.getRequestBody().readAllBytes();
                    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                    send(exchange, 200, Files.readAllBytes(config));
                    return;
                }
                Path file = base.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
                if ("GET".equals(exchange.getRequestMethod()) && file.startsWith(base) && Files.isRegularFile(file)) {
                    send(exchange, 200, Files.readAllBytes(file));
                } else {
                    send(exchange, 404, new byte[0]);
                }
            } catch (IOException e) {
                send(exchange, 500, new byte[0]);
            }
        });
        server.start();
        return new SplashConfigServer(server);
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 2 ? Integer.parseInt(args[2]) : 0;
        SplashConfigServer server = start(port, Paths.get(args[0]), Paths.get(args[1]));
        System.out.println("Splash config server at " + server.getUrl());
    }
}
