/*
 * Stand-in for the app's registration server, a sign-in service that can't be had here: it is not
 * rebuilt, it only answers the two requests the app makes, over HTTPS with the key of the app's
 * pinned certificate (mobile-server.p12 beside it, password "changeit").
 *
 *   java stubs/MobileServer.java PORT MEMBER...
 *
 * /register.php answers 200 when member_id is one of the MEMBERs with ".0" appended, as the app
 * sends it, and phone_label and email or last_name are given; 403 with a short text otherwise.
 * /get_config.php answers 200 with a small body.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class MobileServer {

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        Set<String> members = Arrays.stream(args).skip(1).map(member -> member + ".0").collect(Collectors.toSet());

        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        Path keyFile = Path.of(MobileServer.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                .resolveSibling("mobile-server.p12");
        try (FileInputStream in = new FileInputStream(keyFile.toFile())) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/register.php", exchange -> {
            Map<String, String> query = query(exchange);
            boolean known = members.contains(query.get("member_id"));
            boolean complete = present(query, "phone_label") && (present(query, "email") || present(query, "last_name"));
            if (known && complete) {
                answer(exchange, 200, "registered");
            } else {
                answer(exchange, 403, known ? "Registration details are missing" : "Unknown membership number");
            }
        });
        server.createContext("/get_config.php", exchange -> answer(exchange, 200, "{}"));
        server.start();
        System.out.println("Stand-in mobile server on https://localhost:" + port + " for members " + members);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] nameAndValue = pair.split("=", 2);
            query.put(URLDecoder.decode(nameAndValue[0], StandardCharsets.UTF_8),
                    nameAndValue.length > 1 ? URLDecoder.decode(nameAndValue[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private static boolean present(Map<String, String> query, String name) {
        return !query.getOrDefault(name, "").isBlank();
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        System.out.println(exchange.getRequestURI() + " -> " + status);
    }
}
