// Stand-in for the taxi dispatch server, which cannot be had here. One HTTP server on 127.0.0.1;
// port, secret key, state table, clients, drivers, cars and crews come from its data file.
// It checks each call's Signature (hex MD5 of the query string or raw body plus the secret key),
// answers BaseResult JSON {"code", "descr", "data"} with ResultCode codes, keeps orders and
// feedback in memory, and also answers the map API's directions and distance matrix paths.
// Run on its own: mvn -B test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=taxiserver.TaxiServer
package taxiserver;

import com.dratador.win.core.helper.DriversDifferenceCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TaxiServer {
    public static final Path DATA = Paths.get("stubs/server/taxi-server.json");

    static final int OK = 0, UNDEFINED_ERROR = 1, WRONG_SECRET_KEY = 4, UNDEFINED_REQUEST = 6,
            NOT_ENOUGH_INPUT_VARIABLE = 8, WRONG_INPUT_VARIABLE = 9;
    static final double SPEED = 8.0; // metres a second, for durations

    static class Data {
        int port;
        String secret_key;
        List<State> states;
        List<Client> clients;
        List<Driver> drivers;
        List<Car> cars;
        List<Crew> crews;
    }

    static class State { int id; String kind; }

    static class Client { int client_id; String phone; String password; }

    static class Driver { int driver_id; String name; String phone; }

    static class Car { int car_id; String mark, model, color, number; }

    static class Crew { int crew_id; String code; int driver_id; int car_id; String state_kind; double lat, lon; }

    static class Coords {
        double lat, lon;

        Coords(double lat, double lon) {
            this.lat = lat;
            this.lon = lon;
        }
    }

    public static class Order {
        int id, state_id, client_id, crew_id, driver_id, car_id, crew_group_id, day_code;
        String state_kind, start_time, source, destination, phone, comment;
        String car_mark, car_model, car_color, car_number;
        double source_lat, source_lon, dest_lat, dest_lon, distance;
        Coords crew_coords;

        public String getState() { return state_kind; }

        public String getSource() { return source; }

        public String getDestination() { return destination; }

        public double getDistance() { return distance; }
    }

    public static class Feedback {
        public final int orderId, mark;
        public final String comment;

        Feedback(int orderId, int mark, String comment) {
            this.orderId = orderId;
            this.mark = mark;
            this.comment = comment;
        }
    }

    private final Gson gson = new Gson();
    private final Data data;
    private final HttpServer http;
    private final Map<Integer, Order> orders = new LinkedHashMap<>();
    private final List<Feedback> feedback = new ArrayList<>();

    private TaxiServer(Data data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", data.port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static TaxiServer start(Path dataFile) throws IOException {
        return new TaxiServer(new Gson().fromJson(Files.readString(dataFile), Data.class));
    }

    public static void main(String[] args) throws IOException {
        TaxiServer server = start(args.length > 0 ? Paths.get(args[0]) : DATA);
        System.out.println("taxi server stand-in on 127.0.0.1:" + server.data.port);
    }

    public void stop() {
        http.stop(0);
    }

    public String secretKey() {
        return data.secret_key;
    }

    public int port() {
        return data.port;
    }

    public synchronized Order order(int id) {
        return orders.get(id);
    }

    public synchronized List<Feedback> feedback() {
        return new ArrayList<>(feedback);
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery() == null ? "" : exchange.getRequestURI().getQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new HashMap<>();
        Object reply;
        // These paths skip the Signature check and read no key. The Directions and Distance Matrix
        // web services instead refuse a request without a valid API key.
        if (path.startsWith("/maps/api/")) {
            split(query, params, false);
            reply = mapApi(path, params);
        } else {
            boolean get = "GET".equals(exchange.getRequestMethod());
            if (get) {
                split(query, params, false);
            } else if (body.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                    params.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
                }
            } else {
                split(body, params, true);
            }
            String signature = exchange.getRequestHeaders().getFirst("Signature");
            if (!md5((get ? query : body) + data.secret_key).equals(signature)) {
                reply = result(WRONG_SECRET_KEY, "Wrong secret key", null);
            } else {
                try {
                    reply = call(path.substring(path.lastIndexOf('/') + 1), params);
                } catch (NumberFormatException e) {
                    reply = result(WRONG_INPUT_VARIABLE, "Wrong input variable", null);
                }
            }
        }
        byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static void split(String text, Map<String, String> params, boolean decode) {
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            String value = pair.substring(eq + 1);
            params.put(pair.substring(0, eq), decode ? URLDecoder.decode(value, StandardCharsets.UTF_8) : value);
        }
    }

    private static Map<String, Object> result(int code, String descr, Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", code);
        result.put("descr", descr);
        result.put("data", data);
        return result;
    }

    private Object call(String method, Map<String, String> p) {
        switch (method) {
            case "check_authorization": {
                if (empty(p.get("login")) || empty(p.get("password")))
                    return result(NOT_ENOUGH_INPUT_VARIABLE, "Not enough input variable", null);
                for (Client c : data.clients) {
                    if (c.phone.equals(p.get("login")) && c.password.equals(p.get("password")))
                        return ok(Map.of("client_id", c.client_id));
                }
                return result(WRONG_INPUT_VARIABLE, "Wrong login or password", null);
            }
            case "create_order":
            case "create_order2":
                return createOrder(p);
            case "get_current_orders": {
                List<Order> active = new ArrayList<>();
                for (Order o : orders.values()) {
                    if (o.phone.equals(p.get("phone")) && !o.state_kind.equals("finished") && !o.state_kind.equals("aborted"))
                        active.add(o);
                }
                return ok(Map.of("orders", active));
            }
            case "get_order_state": {
                Order o = orders.get(Integer.parseInt(p.get("order_id")));
                return o == null ? result(WRONG_INPUT_VARIABLE, "Unknown order", null) : ok(o);
            }
            case "change_order_state":
                return changeState(Integer.parseInt(p.get("order_id")), Integer.parseInt(p.get("new_state")));
            case "get_driver_info": {
                int id = Integer.parseInt(p.get("driver_id"));
                for (Driver d : data.drivers) {
                    if (d.driver_id == id) return ok(d);
                }
                return result(WRONG_INPUT_VARIABLE, "Unknown driver", null);
            }
            case "get_crews_coords": {
                List<Map<String, Object>> coords = new ArrayList<>();
                for (Crew c : data.crews) {
                    coords.add(Map.of("crew_id", c.crew_id, "crew_code", c.code, "lat", c.lat, "lon", c.lon, "state_kind", c.state_kind));
                }
                return ok(Map.of("crews_coords", coords));
            }
            case "save_client_feed_back": {
                Feedback f = new Feedback(Integer.parseInt(p.get("order_id")), Integer.parseInt(p.get("mark")), p.get("comment"));
                feedback.add(f);
                System.out.println("feedback: order " + f.orderId + ", mark " + f.mark + ", \"" + f.comment + "\"");
                return ok(null);
            }
            default:
                return result(UNDEFINED_REQUEST, "Undefined request", null);
        }
    }

    private Object createOrder(Map<String, String> p) {
        if (empty(p.get("phone")) || empty(p.get("source")))
            return result(NOT_ENOUGH_INPUT_VARIABLE, "Not enough input variable", null);
        Order o = new Order();
        o.id = orders.size() + 1;
        o.phone = p.get("phone");
        for (Client c : data.clients) {
            if (c.phone.equals(o.phone)) o.client_id = c.client_id;
        }
        o.source = p.get("source");
        o.source_lat = Double.parseDouble(p.get("source_lat"));
        o.source_lon = Double.parseDouble(p.get("source_lon"));
        o.comment = p.get("comment");
        o.crew_group_id = Integer.parseInt(p.get("crew_group_id"));
        if (p.containsKey("dest_lat")) {
            o.destination = p.get("destination");
            o.dest_lat = Double.parseDouble(p.get("dest_lat"));
            o.dest_lon = Double.parseDouble(p.get("dest_lon"));
            o.day_code = Integer.parseInt(p.get("day_code"));
            o.distance = Double.parseDouble(p.get("distance"));
        }
        o.start_time = LocalDateTime.now().withNano(0).toString();
        State first = data.states.get(0);
        o.state_id = first.id;
        o.state_kind = first.kind;
        orders.put(o.id, o);
        return ok(Map.of("order_id", o.id));
    }

    /**
     * Moving to a driver_assigned state gives an order without a crew the nearest waiting one;
     * finishing or aborting frees its crew.
     */
    private Object changeState(int orderId, int stateId) {
        Order o = orders.get(orderId);
        State state = null;
        for (State s : data.states) {
            if (s.id == stateId) state = s;
        }
        if (o == null || state == null) return result(WRONG_INPUT_VARIABLE, "Unknown order or state", null);
        Crew crew = crew(o.crew_id);
        if (state.kind.equals("driver_assigned") && crew == null) {
            LatLng source = new LatLng(o.source_lat, o.source_lon);
            for (Crew c : data.crews) {
                if (c.state_kind.equals("waiting") && (crew == null || DriversDifferenceCallback.getDistance(source, new LatLng(c.lat, c.lon))
                        < DriversDifferenceCallback.getDistance(source, new LatLng(crew.lat, crew.lon)))) crew = c;
            }
            if (crew == null) return result(UNDEFINED_ERROR, "No free crew", null);
            crew.state_kind = "on_order";
            o.crew_id = crew.crew_id;
            o.driver_id = crew.driver_id;
            o.car_id = crew.car_id;
            o.crew_coords = new Coords(crew.lat, crew.lon);
            for (Car car : data.cars) {
                if (car.car_id == crew.car_id) {
                    o.car_mark = car.mark;
                    o.car_model = car.model;
                    o.car_color = car.color;
                    o.car_number = car.number;
                }
            }
        }
        if ((state.kind.equals("finished") || state.kind.equals("aborted")) && crew != null) crew.state_kind = "waiting";
        o.state_id = state.id;
        o.state_kind = state.kind;
        return ok(null);
    }

    private Crew crew(int crewId) {
        for (Crew c : data.crews) {
            if (c.crew_id == crewId) return c;
        }
        return null;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, Object> ok(Object data) {
        return result(OK, "OK", data);
    }

    /**
     * Straight-line distance between "lat,lng" points, driven at SPEED.
     */
    private static Object mapApi(String path, Map<String, String> p) {
        boolean matrix = path.startsWith("/maps/api/distancematrix/");
        // Only one "lat,lng" point per side is read. Pipe-separated lists or place names, which
        // the real APIs accept, give INVALID_REQUEST here.
        double[] from = point(p.get(matrix ? "origins" : "origin"));
        double[] to = point(p.get(matrix ? "destinations" : "destination"));
        JsonObject reply = new JsonObject();
        if (from == null || to == null) {
            reply.addProperty("status", "INVALID_REQUEST");
            return reply;
        }
        long metres = Math.round(DriversDifferenceCallback.getDistance(new LatLng(from[0], from[1]), new LatLng(to[0], to[1])));
        JsonObject leg = new JsonObject();
        leg.add("distance", valueText(metres, String.format("%.1f км", metres / 1000.0)));
        leg.add("duration", valueText(Math.round(metres / SPEED), Math.round(metres / SPEED / 60) + " мин"));
        reply.addProperty("status", "OK");
        if (matrix) {
            JsonObject row = new JsonObject();
            leg.addProperty("status", "OK");
            row.add("elements", array(leg));
            reply.add("rows", array(row));
        } else {
            // A route carries only its single leg, without the overview_polyline and bounds the
            // Directions API returns.
            JsonObject route = new JsonObject();
            route.add("legs", array(leg));
            reply.add("routes", array(route));
        }
        return reply;
    }

    private static double[] point(String text) {
        String[] parts = text == null ? new String[0] : text.split(",");
        try {
            return parts.length == 2 ? new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JsonObject valueText(long value, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("value", value);
        o.addProperty("text", text);
        return o;
    }

    private static JsonArray array(JsonObject element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }
}
