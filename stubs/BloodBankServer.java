// Stand-in for the blood bank's server, whose own code is not part of this app. It serves only what
// BackgroundTask calls, POST /register and POST /demand with a form-encoded body: each record is kept
// in memory, printed, and answered with one line made from what was stored. Any other path is 404.
// Start: java stubs/BloodBankServer.java [port]   (port 8080 by default, on loopback)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BloodBankServer {

    static final List<Map<String, String>> donors = new ArrayList<>();
    static final List<Map<String, String>> demands = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", BloodBankServer::handle);
        server.start();
        System.out.println("Blood bank stand-in listening on http://localhost:" + port + "/");
    }

    static synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean post = exchange.getRequestMethod().equals("POST");
        int status = 200;
        String reply;
        if (post && path.equals("/register")) {
            Map<String, String> donor = store(exchange, donors, "Donor");
            reply = "Donor " + donors.size() + " registered: " + donor.get("first_name") + " "
                    + donor.get("middle_name") + " " + donor.get("last_name");
        } else if (post && path.equals("/demand")) {
            Map<String, String> demand = store(exchange, demands, "Demand");
            reply = "Demand " + demands.size() + " saved: " + demand.get("blood_bottle") + " bottles of "
                    + demand.get("blood_group");
        } else {
            status = 404;
            reply = "Not found: " + exchange.getRequestMethod() + " " + path;
        }
        byte[] body = (reply + "\n").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Decodes the request's form, keeps it in records and prints it. */
    static Map<String, String> store(HttpExchange exchange, List<Map<String, String>> records, String kind)
            throws IOException {
        Map<String, String> record = new LinkedHashMap<>();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : form.split("&")) {
            String[] field = pair.split("=", 2);
            record.put(URLDecoder.decode(field[0], StandardCharsets.UTF_8),
                    field.length > 1 ? URLDecoder.decode(field[1], StandardCharsets.UTF_8) : "");
        }
        records.add(record);
        System.out.println(kind + " " + records.size() + ": " + record);
        return record;
    }
}
