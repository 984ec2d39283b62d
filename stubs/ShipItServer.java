/*
 * Stand-in for the GLS ShipIt web API on loopback (no real carrier behind it). It checks the Basic
 * authentication against the user and password it was started with (401 with a "message" header
 * otherwise), creates a parcel for every JSON shipment POSTed to /backend/rs/shipments (a track id
 * and parcel number counted up, and a ZPL label built from the consignee's address, Base64 encoded
 * as print data), refuses a body that is no JSON with 400, and cancels a parcel by its track id at
 * /backend/rs/shipments/cancel/<TrackID> (404 for an unknown or already cancelled one).
 *
 * Start: java -cp 'target/lib/*' stubs/ShipItServer.java PORT USER PASSWORD
 * Endpoint for the client: http://127.0.0.1:PORT/backend/rs/shipments
 */
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ShipItServer {

    private static final String BASE = "/backend/rs/shipments";
    private static final ObjectMapper mapper = new ObjectMapper().enable(DeserializationFeature.FAIL_ON_TRAILING_TOKENS);
    private static final AtomicInteger counter = new AtomicInteger(0);
    private static final Set<String> parcels = ConcurrentHashMap.newKeySet();

    public static void main(String[] args) throws IOException {
        String auth = "Basic " + Base64.getEncoder().encodeToString((args[1] + ":" + args[2]).getBytes(StandardCharsets.UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext(BASE, exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            System.out.println(exchange.getRequestMethod() + " " + path + " " + body);
            if (!auth.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                answer(exchange, 401, "Unauthorized: wrong user or password", "");
            } else if (path.startsWith(BASE + "/cancel/")) {
                String trackId = path.substring((BASE + "/cancel/").length());
                if (parcels.remove(trackId)) {
                    answer(exchange, 200, null, "{\"TrackID\":\"" + trackId + "\",\"result\":\"CANCELLED\"}");
                } else {
                    answer(exchange, 404, "Unknown parcel " + trackId, "");
                }
            } else if (path.equals(BASE)) {
                create(exchange, body);
            } else {
                answer(exchange, 404, "No such resource", "");
            }
        });
        server.start();
        System.out.println("ShipIt stand-in listening on http://127.0.0.1:" + server.getAddress().getPort() + BASE);
    }

    private static void create(HttpExchange exchange, String body) throws IOException {
        JsonNode shipment;
        try {
            shipment = mapper.readTree(body).path("Shipment");
        } catch (IOException e) {
            answer(exchange, 400, "Invalid JSON: " + e.getMessage().lines().findFirst().orElse(""), "");
            return;
        }
        int number = counter.incrementAndGet();
        String trackId = String.format("ZX%06d", number);
        String parcelNumber = String.format("%011d", 60000000000L + number);
        JsonNode address = shipment.path("Consignee").path("Address");
        String label = "^XA^FO50,50^FD" + address.path("Name1").asText() + "^FS^FO50,100^FD" + address.path("ZIPCode").asText()
                + " " + address.path("City").asText() + "^FS^FO50,150^FD" + parcelNumber + "^FS^XZ";
        parcels.add(trackId);
        String response = "{\"CreatedShipment\":{\"ParcelData\":[{\"TrackID\":\"" + trackId + "\",\"ParcelNumber\":\"" + parcelNumber
                + "\"}],\"PrintData\":[{\"Data\":\"" + Base64.getEncoder().encodeToString(label.getBytes(StandardCharsets.UTF_8))
                + "\",\"LabelFormat\":\"ZEBRA\"}]}}";
        answer(exchange, 200, null, response);
    }

    private static void answer(HttpExchange exchange, int code, String message, String body) throws IOException {
        if (message != null) {
            exchange.getResponseHeaders().add("message", message);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/glsVersion1+json");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
