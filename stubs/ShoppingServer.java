/*
 * Stand-in for the app's own web service, which can't be had here. It answers the four pages
 * that the app calls, over HTTPS on 127.0.0.1 port 443 (keystore.p12 beside this file):
 * insert_user.php and login_user.php keep accounts in memory, and download_def_categories.php
 * and download_def_items.php serve the default catalogue of a language from data/LANGUAGE/.
 * Run it from the project's root, as root for the port: java stubs/ShoppingServer.java
 * The app's JVM reaches it through -Djdk.net.hosts.file=stubs/hosts and trusts it through
 * -Djavax.net.ssl.trustStore=stubs/keystore.p12 (see pom.xml).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ShoppingServer {

    static final Path DIR = Path.of("stubs");
    static final char[] PASSWORD = "shopping".toCharArray();

    /** user name to password */
    static final Map<String, String> users = new ConcurrentHashMap<>();

    public static void main(String[] args) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(DIR.resolve("keystore.p12"))) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/shopping/insert_user.php", ShoppingServer::insertUser);
        server.createContext("/shopping/login_user.php", ShoppingServer::loginUser);
        server.createContext("/shopping/download_def_categories.php", ex -> download(ex, "categories.txt"));
        server.createContext("/shopping/download_def_items.php", ex -> download(ex, "items.txt"));
        server.start();
        System.out.println("ShoppingServer listening on 127.0.0.1:443");
    }

    /** 0 when the account is stored, -1 when the user name is taken, -5 when a field is missing. */
    static void insertUser(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        String user = q.get("user"), pass = q.get("pass"), email = q.get("email");
        if (user == null || user.isEmpty() || pass == null || pass.isEmpty() || email == null || email.isEmpty()) {
            answer(ex, 200, "-5");
        } else {
            answer(ex, 200, users.putIfAbsent(user, pass) == null ? "0" : "-1");
        }
    }

    /** 0 when the user exists with that password, else -1. */
    static void loginUser(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        String pass = q.get("pass");
        answer(ex, 200, pass != null && pass.equals(users.get(q.get("user"))) ? "0" : "-1");
    }

    /** The default catalogue file of the language asked for, or 404 for a language it lacks. */
    static void download(HttpExchange ex, String file) throws IOException {
        String lan = query(ex).getOrDefault("lan", "");
        Path data = DIR.resolve("data").resolve(lan).resolve(file);
        if (lan.matches("[a-z]+") && Files.isRegularFile(data)) {
            answer(ex, 200, Files.readString(data));
        } else {
            answer(ex, 404, "");
        }
    }

    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return q;
    }

    static void answer(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
