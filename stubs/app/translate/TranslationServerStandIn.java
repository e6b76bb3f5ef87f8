// Stands in for the online translation endpoint (https://clientsN.google.com/translate_a/t) that
// the TranslateTask classes call: a local server that translates English word by word.
package app.translate;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class TranslationServerStandIn {
    private static final String[] WORDS = {"hello", "world", "good", "morning", "night", "thank", "you", "yes", "no", "friend", "water", "love"};
    private static final Map<String, String[]> DICTIONARY = new HashMap<>();

    static {
        DICTIONARY.put("es", new String[] {"hola", "mundo", "buen", "día", "noche", "gracias", "tú", "sí", "no", "amigo", "agua", "amor"});
        DICTIONARY.put("fr", new String[] {"bonjour", "monde", "bon", "matin", "nuit", "merci", "toi", "oui", "non", "ami", "eau", "amour"});
        DICTIONARY.put("de", new String[] {"hallo", "welt", "gut", "morgen", "nacht", "danke", "du", "ja", "nein", "freund", "wasser", "liebe"});
    }

    private final HttpServer server;

    /** Starts the server on a free port of 127.0.0.1. */
    public TranslationServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/translate_a/t", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
            }
            // Only es, fr and de are translated, from a fixed English word list, and the reply
            // always names en as the source language. The online endpoint translates whole text
            // between many languages and detects the source.
            String translation = translate(query.getOrDefault("q", ""), query.get("tl"));
            byte[] body = ("[[\"" + translation.replace("\\", "\\\\").replace("\"", "\\\"") + "\",\"en\"]]")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The base URL to store as the "translate_server" setting, like http://127.0.0.1:PORT. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Translates each word found in the dictionary; other words stay as they are. */
    static String translate(String text, String targetLanguage) {
        String[] targets = DICTIONARY.get(targetLanguage);
        StringBuilder sb = new StringBuilder();
        for (String word : text.trim().split("\\s+")) {
            String out = word;
            for (int i = 0; targets != null && i < WORDS.length; i++) {
                if (WORDS[i].equalsIgnoreCase(word)) {
                    out = targets[i];
                    if (Character.isUpperCase(word.charAt(0))) {
                        out = Character.toUpperCase(out.charAt(0)) + out.substring(1);
                    }
                }
            }
            sb.append(sb.length() == 0 ? "" : " ").append(out);
        }
        return sb.toString();
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
