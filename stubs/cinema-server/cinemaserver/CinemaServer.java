/*
 * Stand-in for the cinema's web service, which can't be had here: a small working replacement on
 * this machine. It answers the app's requests from its own data file (cinema.json beside it) and
 * keeps the bookings made through it in memory. Its order page stands in for the payment gateway
 * and takes no payment.
 */
package cinemaserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves the app's requests over HTTP from the given JSON data, routing on the first path segment
 * in handle and answering with JSON, HTML or an image. Seat counts and open bookings live only in
 * this object's maps: book adds a show's seats and a new booking id, abort takes them back, and
 * freeSeats subtracts the taken count from the screen's size. A runtime failure while answering,
 * such as a missing page or booking, is sent as a 404 carrying the exception text. The constructor
 * starts listening and stop ends it at once.
 */
public class CinemaServer {

    private static final Path FOLDER = Paths.get("stubs", "cinema-server");

    private final Gson gson = new Gson();
    private final JsonObject data;
    private final String base;
    private final HttpServer server;
    /** Seats booked per show (Schedule_ID). */
    private final Map<Long, Integer> seatsTaken = new HashMap<>();
    /** Open bookings by Online_TransactionId: the show and the seats held. */
    private final Map<Long, long[]> bookings = new HashMap<>();
    private long lastBookingId = 0;

    public static JsonObject loadData() throws IOException {
        return new Gson().fromJson(Files.readString(FOLDER.resolve("cinema.json")), JsonObject.class);
    }

    public CinemaServer(int port, JsonObject data) throws IOException {
        this.data = data;
        base = "http://localhost:" + port + "/";
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        String d = formField(exchange, "d");
        try {
            switch (path[0]) {
                case "AppDetails": sendJson(exchange, appDetails(d)); break;
                case "Programs": sendJson(exchange, programs(path[1])); break;
                case "Schedule": sendJson(exchange, schedule(path[1])); break;
                case "Class": sendJson(exchange, ticketClass(Long.parseLong(path[2]))); break;
                case "BookSeats": sendJson(exchange, book(d)); break;
                case "AbortBooking": sendJson(exchange, abort(Long.parseLong(d))); break;
                case "ResendConfirmation": sendJson(exchange, resend(d)); break;
                case "CinemaInfo": sendJson(exchange, cinemaInfo()); break;
                case "info": sendHtml(exchange, infoPage(Integer.parseInt(path[1]))); break;
                case "order": sendHtml(exchange, orderPage(Long.parseLong(path[1]))); break;
                case "mayo": sendHtml(exchange, "<p>The payment was not taken.</p>"); break;
                case "images": send(exchange, 200, "image/png", Files.readAllBytes(FOLDER.resolve("film.png"))); break;
                default: send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 404, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** d = "app^version": the app it knows is let in, and told of a newer or a required version. */
    private JsonObject appDetails(String d) {
        String[] appVersion = d.split("\\^");
        JsonObject app = data.getAsJsonObject("app");
        int version = Integer.parseInt(appVersion[1]);
        JsonObject answer = new JsonObject();
        answer.addProperty("Status", app.get("id").getAsString().equals(appVersion[0]));
        answer.addProperty("Is_Update", version < app.get("latestVersion").getAsInt());
        answer.addProperty("Is_Force_Update", version < app.get("lowestSupportedVersion").getAsInt());
        answer.addProperty("Update_Desc", app.get("updateDesc").getAsString());
        answer.addProperty("Store_URL", app.get("storeUrl").getAsString());
        answer.addProperty("Service_URL", base);
        answer.addProperty("Image_URL", base + "images/%s%s");
        return answer;
    }

    private JsonObject programs(String list) {
        JsonObject answer = new JsonObject();
        answer.add("Programs", data.getAsJsonObject("lists").getAsJsonArray(list));
        return answer;
    }

    /** The film's show dates, each show time given its cinema, film, date and screen name. */
    private JsonObject schedule(String pid) {
        JsonArray dates = new JsonArray();
        JsonElement filmDates = data.getAsJsonObject("schedules").get(pid);
        if (filmDates != null) {
            for (JsonElement date : filmDates.getAsJsonArray()) {
                JsonObject showDate = date.getAsJsonObject().deepCopy();
                for (JsonElement time : showDate.getAsJsonArray("ShowTimes")) {
                    JsonObject show = time.getAsJsonObject();
                    show.add("CID", data.get("cinemaId"));
                    show.addProperty("PID", Integer.parseInt(pid));
                    show.add("Show_Date", showDate.get("Show_Date"));
                    show.add("Screen_Name", screen(show).get("name"));
                }
                dates.add(showDate);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("ScheduleDateItems", dates);
        return answer;
    }

    private JsonObject screen(JsonObject show) {
        return data.getAsJsonObject("screens").getAsJsonObject(show.get("SID").getAsString());
    }

    private JsonObject findShow(long scheduleId) {
        for (Map.Entry<String, JsonElement> film : data.getAsJsonObject("schedules").entrySet()) {
            for (JsonElement date : film.getValue().getAsJsonArray()) {
                for (JsonElement show : date.getAsJsonObject().getAsJsonArray("ShowTimes")) {
                    if (show.getAsJsonObject().get("Schedule_ID").getAsLong() == scheduleId) {
                        return show.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    public int freeSeats(long scheduleId) {
        return screen(findShow(scheduleId)).get("seats").getAsInt() - seatsTaken.getOrDefault(scheduleId, 0);
    }

    private JsonObject ticketClass(long scheduleId) {
        JsonObject answer = new JsonObject();
        JsonArray classes = new JsonArray();
        if (findShow(scheduleId) == null) {
            answer.addProperty("strErrorCode", "1");
            answer.addProperty("strErrorMessage", "This show is no longer available.");
        } else {
            JsonObject showClass = data.getAsJsonObject("ticketClass").deepCopy();
            showClass.addProperty("TotalTickets", freeSeats(scheduleId));
            classes.add(showClass);
            answer.addProperty("strErrorCode", "0");
            answer.addProperty("strErrorMessage", "");
        }
        answer.add("ScheduleShowClassItems", classes);
        return answer;
    }

    /** d = "label|CID|Schedule_ID|productId_qty^productId_qty...". */
    private JsonObject book(String d) {
        String[] fields = d.split("\\|");
        long scheduleId = Long.parseLong(fields[2]);
        if (findShow(scheduleId) == null) {
            return refusal("This show is no longer available.");
        }
        int seats = 0;
        for (String pick : fields[3].split("\\^")) {
            String[] productQty = pick.split("_");
            JsonObject product = product(Integer.parseInt(productQty[0]));
            if (product == null) {
                return refusal("Unknown ticket type " + productQty[0] + ".");
            }
            seats += product.get("Quantity").getAsInt() * Integer.parseInt(productQty[1]);
        }
        int free = freeSeats(scheduleId);
        if (seats > free) {
            return refusal("Sorry, only " + free + " seats are left for this show.");
        }
        seatsTaken.merge(scheduleId, seats, Integer::sum);
        long bookingId = ++lastBookingId;
        bookings.put(bookingId, new long[]{scheduleId, seats});
        JsonObject answer = new JsonObject();
        answer.addProperty("StatusCode", 1);
        answer.addProperty("StatusMessage", "Seats held for your booking.");
        answer.addProperty("TransactionId", 1000 + bookingId);
        answer.addProperty("Online_TransactionId", bookingId);
        answer.addProperty("order_summary_url", base + "order/" + bookingId);
        return answer;
    }

    private JsonObject product(int productId) {
        for (JsonElement product : data.getAsJsonObject("ticketClass").getAsJsonArray("products")) {
            if (product.getAsJsonObject().get("productId").getAsInt() == productId) {
                return product.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject refusal(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("StatusCode", -50);
        answer.addProperty("StatusMessage", message);
        return answer;
    }

    /** Cancels the booking and frees its seats. */
    private JsonObject abort(long bookingId) {
        long[] booking = bookings.remove(bookingId);
        if (booking != null) {
            seatsTaken.merge(booking[0], (int) -booking[1], Integer::sum);
        }
        return status(booking != null ? 1 : 0, booking != null ? "The booking has been cancelled." : "No such booking.");
    }

    /** d = "email^mobile", looked up among the bookings in the data file. */
    private JsonObject resend(String d) {
        String[] emailMobile = d.split("\\^");
        for (JsonElement booking : data.getAsJsonArray("bookings")) {
            JsonObject b = booking.getAsJsonObject();
            if (b.get("email").getAsString().equalsIgnoreCase(emailMobile[0]) && b.get("mobile").getAsString().equals(emailMobile[1])) {
                return status(1, "Your booking confirmation has been sent again to " + b.get("email").getAsString() + ".");
            }
        }
        return status(-1, "No booking matches that email and mobile number.");
    }

    private static JsonObject status(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("StatusCode", code);
        answer.addProperty("StatusMsg", message);
        return answer;
    }

    private JsonObject cinemaInfo() {
        JsonArray items = new JsonArray();
        for (JsonElement entry : data.getAsJsonArray("cinemaInfo")) {
            JsonObject e = entry.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("ContentID", e.get("ContentID"));
            item.add("ContentHeader", e.get("ContentHeader"));
            item.addProperty("ContentURL", base + "info/" + e.get("ContentID").getAsInt());
            items.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("ContentDTOItem", items);
        return answer;
    }

    private String infoPage(int contentId) {
        for (JsonElement entry : data.getAsJsonArray("cinemaInfo")) {
            JsonObject e = entry.getAsJsonObject();
            if (e.get("ContentID").getAsInt() == contentId) {
                return "<h1>" + e.get("ContentHeader").getAsString() + "</h1><p>" + e.get("text").getAsString() + "</p>";
            }
        }
        throw new IllegalArgumentException("No page " + contentId);
    }

    /** The payment gateway's stand-in: it shows the booking, and its one way on is the failure page. */
    private String orderPage(long bookingId) {
        long[] booking = bookings.get(bookingId);
        if (booking == null) {
            throw new IllegalArgumentException("No booking " + bookingId);
        }
        return "<h1>Booking " + bookingId + "</h1><p>" + booking[1] + " seats for show " + booking[0] + ".</p>"
                + "<p>This stand-in takes no payment.</p><a href=\"" + base + "mayo/mobilefailure?booking=" + bookingId + "\">Continue</a>";
    }

    private static String formField(HttpExchange exchange, String name) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2 && keyValue[0].equals(name)) {
                return URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private void sendJson(HttpExchange exchange, JsonObject answer) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void sendHtml(HttpExchange exchange, String body) throws IOException {
        send(exchange, 200, "text/html; charset=utf-8", ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
