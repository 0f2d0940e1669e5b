/*
 * Stub of the car-hire web service the app calls. It is not the real service: the hosts in the
 * app's URLs (*.example) do not exist, so this small replacement answers the same calls from the
 * plain data files in stubs/carhire/data, on the JDK's HttpServer at 127.0.0.1 with a free port.
 * start() also routes the JVM's https requests for *.example hosts to it, and to no other host.
 * PINs that a real service would send by SMS, and mails, are printed to standard output.
 */
package stub.carhire;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class CarHireService {

    private static final String APP = "https://app.carhire.example";
    private static final String IMG = "https://img.carhire.example/img/";
    private static CarHireService running;

    private final String dataDir;
    private final JSONObject texts;
    private final JSONArray places, countries, currencies, suppliers, cars, extras, notices;
    private final Map<String, Device> devices = new HashMap<>();
    private final List<JSONObject> bookings = new ArrayList<>();
    private final Map<String, String> pins = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextBooking = 200001;
    private HttpServer server;

    /** What the service keeps about one device (udid). */
    static class Device {
        String udid, token, lang = "en", currency = "EUR", country = "US", pushId;
        JSONObject lastSearch;
    }

    /**
     * Starts the service once for this JVM and points https requests for *.example hosts at it.
     */
    public static synchronized CarHireService start() throws Exception {
        if (running == null) {
            final CarHireService service = new CarHireService(System.getProperty("carhire.data", "stubs/carhire/data"));
            service.listen();
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    if (!url.getHost().endsWith(".example")) {
                        throw new UnknownHostException(url.getHost());
                    }
                    return new URL("http://127.0.0.1:" + service.server.getAddress().getPort() + url.getFile()).openConnection();
                }
            } : null);
            running = service;
        }
        return running;
    }

    CarHireService(String dataDir) throws IOException, JSONException {
        this.dataDir = dataDir;
        texts = new JSONObject(read("texts.json"));
        places = new JSONArray(read("places.json"));
        countries = new JSONArray(read("countries.json"));
        currencies = new JSONArray(read("currencies.json"));
        suppliers = new JSONArray(read("suppliers.json"));
        cars = new JSONArray(read("cars.json"));
        extras = new JSONArray(read("extras.json"));
        notices = new JSONArray(read("notices.json"));
        JSONArray seeds = new JSONArray(read("bookings.json"));
        for (int i = 0; i < seeds.length(); i++) {
            JSONObject seed = seeds.getJSONObject(i);
            Calendar pick = today(10);
            pick.add(Calendar.DAY_OF_MONTH, seed.getInt("pick_in_days"));
            Calendar drop = (Calendar) pick.clone();
            drop.add(Calendar.DAY_OF_MONTH, seed.getInt("days"));
            seed.put("picktime", format(pick.getTime())).put("droptime", format(drop.getTime()));
            price(seed);
            bookings.add(seed);
        }
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(Paths.get(dataDir, name)), StandardCharsets.UTF_8);
    }

    private void listen() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.out.println("[carhire stub] listening on 127.0.0.1:" + server.getAddress().getPort());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] answer;
        String type = "application/json; charset=utf-8";
        int code = 200;
        try {
            Map<String, String> q = params(exchange.getRequestURI().getRawQuery());
            q.putAll(params(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            Object result;
            if (path.equals("/v1/access_token")) {
                result = accessToken(q);
            } else if (path.equals("/v1/carhire/places")) {
                result = places(q);
            } else if (path.equals("/v1/carhire/search")) {
                result = search(q);
            } else if (path.equals("/v1/carhire/dobook")) {
                result = dobook(q);
            } else if (path.equals("/v1/carhire/booked")) {
                result = booked(q);
            } else if (path.equals("/v1/carhire/push")) {
                result = push(q);
            } else if (path.startsWith("/v1/pages/")) {
                type = "text/html; charset=utf-8";
                result = page(path.substring("/v1/pages/".length()), q);
            } else if (path.startsWith("/img/")) {
                type = "image/png";
                result = png(path);
            } else {
                code = 404;
                result = "not found";
            }
            answer = result instanceof byte[] ? (byte[]) result : result.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    // ------------------------------------------------------------------ calls

    private JSONObject accessToken(Map<String, String> q) throws JSONException {
        String lang = lang(q.get("lang"), q.get("device_lang"));
        if (blank(q.get("appKey"))) {
            return error(lang, "app");
        }
        Device d = devices.get(q.get("udid"));
        if (d == null) {
            d = new Device();
            d.udid = q.get("udid");
            d.token = "tk" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
            devices.put(d.udid, d);
        }
        if (find(countries, q.get("device_country")) != null) {
            d.country = q.get("device_country");
        }
        d.lang = lang;
        d.currency = find(currencies, q.get("currency")) != null ? q.get("currency") : find(countries, d.country).getString("currency");
        if (!blank(q.get("push_id")) && !"null".equals(q.get("push_id"))) {
            d.pushId = q.get("push_id");
        }
        JSONObject response = new JSONObject()
                .put("accessToken", d.token)
                .put("lng", texts.getJSONObject(lang).getJSONObject("lng"))
                .put("app", app(lang))
                .put("booked", myBookings(d))
                .put("mybooked", new JSONArray(ids(d)))
                .put("best_suppliers", logos())
                .put("lastdata", lastdata(d));
        for (int i = 0; i < notices.length(); i++) {
            JSONObject notice = notices.getJSONObject(i);
            if (notice.getString("udid").equals(d.udid)) {
                if (notice.has("alert")) {
                    JSONObject alert = new JSONObject(notice.getJSONObject("alert").toString());
                    for (String key : new String[]{"title", "description", "button"}) {
                        alert.put(key, text(lang, "notice", alert.getString(key)));
                    }
                    response.put("alert", alert);
                }
                if (notice.has("view")) {
                    response.put("view", notice.getJSONObject("view"));
                }
            }
        }
        return ok(response);
    }

    private JSONObject places(Map<String, String> q) throws JSONException {
        Device d = device(q);
        if (d == null) {
            return error(lang(q.get("lang"), null), "token");
        }
        String key = q.containsKey("key") ? q.get("key").trim().toLowerCase(Locale.ROOT) : "";
        JSONArray found = new JSONArray();
        for (int i = 0; i < places.length() && !key.isEmpty(); i++) {
            JSONObject place = places.getJSONObject(i);
            if (place.getString("title").toLowerCase(Locale.ROOT).contains(key) || place.getString("code").toLowerCase(Locale.ROOT).contains(key)) {
                found.put(placeJson(place, d.lang));
            }
        }
        return ok(new JSONObject().put("places", found));
    }

    private JSONObject search(Map<String, String> q) throws JSONException {
        Device d = device(q);
        String lang = lang(q.get("lang"), null);
        if (d == null) {
            return error(lang, "token");
        }
        Trip trip = new Trip();
        String problem = trip.read(q);
        if (problem == null && !between(q.get("age"), 18, 99)) {
            problem = "age";
        }
        if (problem != null) {
            return error(lang, problem);
        }
        String currency = find(currencies, q.get("currency")) != null ? q.get("currency") : d.currency;
        d.lastSearch = new JSONObject()
                .put("pick", new JSONObject().put("id", trip.pick.getString("id")).put("title", trip.pick.getString("title")).put("date", q.get("picktime")))
                .put("drop", new JSONObject().put("id", trip.drop.getString("id")).put("title", trip.drop.getString("title")).put("date", q.get("droptime")))
                .put("age", q.get("age"));

        Map<String, List<String>> chosen = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : q.entrySet()) {
            String[] parts = entry.getKey().split("[\\[\\]]+");
            if (parts.length == 3 && parts[0].equals("filter") && "true".equals(entry.getValue())) {
                chosen.computeIfAbsent(parts[1], k -> new ArrayList<>()).add(parts[2]);
            }
        }
        // min_price of each filter value is the best price among all cars found before filtering.
        Map<String, Double> minPrice = new LinkedHashMap<>();
        JSONArray found = new JSONArray();
        List<JSONObject> foundCars = new ArrayList<>();
        for (int i = 0; i < cars.length(); i++) {
            JSONObject car = cars.getJSONObject(i);
            JSONArray offers = new JSONArray();
            double best = Double.MAX_VALUE;
            for (JSONObject offer : trip.offers(car)) {
                double price = offer.getDouble("daily") * trip.days;
                String supplier = offer.getString("supplier");
                minPrice.merge("class." + car.getString("class"), price, Math::min);
                minPrice.merge("transmission." + car.getString("transmission"), price, Math::min);
                minPrice.merge("supplier." + supplier, price, Math::min);
                if (allows(chosen, "class", car.getString("class")) && allows(chosen, "transmission", car.getString("transmission"))
                        && allows(chosen, "supplier", supplier)) {
                    offers.put(offerJson(car, offer, trip, currency, lang));
                    best = Math.min(best, price);
                }
            }
            if (offers.length() > 0) {
                JSONObject vehicle = vehicleJson(car, lang).put("models", new JSONObject().put(car.getString("id"),
                        new JSONObject().put("name", car.getString("name")).put("image_url", IMG + "cars/" + car.getString("id") + ".png")));
                foundCars.add(new JSONObject().put("vehicle", vehicle).put("best", best)
                        .put("hints", new JSONObject()
                                .put("total_offer", text(lang, "search", "total_offer").replace("{count}", "" + offers.length()))
                                .put("best_price", money(best, currency))
                                .put("best_slogan", offers.length() > 1 ? text(lang, "search", "best") : "null"))
                        .put("offers", offers));
            }
        }
        foundCars.sort((a, b) -> Double.compare(a.optDouble("best"), b.optDouble("best")));
        for (JSONObject car : foundCars) {
            car.remove("best");
            found.put(car);
        }

        List<String> warnings = new ArrayList<>();
        if (Integer.parseInt(q.get("age").trim()) < 25) {
            warnings.add(text(lang, "search", "young"));
        }
        if (!trip.pick.getString("id").equals(trip.drop.getString("id"))) {
            warnings.add(text(lang, "search", "one_way"));
        }
        return ok(new JSONObject()
                .put("button", text(lang, "search", "select"))
                .put("filters", filters(chosen, minPrice, currency, lang))
                .put("reservation", reservation(trip, currency, d, lang))
                .put("cars", found)
                .put("result", text(lang, "search", "result").replace("{count}", "" + found.length()))
                .put("warnings", String.join("\\n", warnings)));
    }

    private JSONObject dobook(Map<String, String> q) throws JSONException {
        Device d = device(q);
        String lang = lang(q.get("lang"), null);
        if (d == null) {
            return error(lang, "token");
        }
        Trip trip = new Trip();
        String problem = trip.read(q);
        if (problem != null) {
            return error(lang, problem);
        }
        String[] go = q.containsKey("go") ? q.get("go").split("-") : new String[0];
        JSONObject car = go.length == 3 ? find(cars, go[0]) : null;
        JSONObject offer = null;
        for (int i = 0; car != null && i < trip.offers(car).size(); i++) {
            if (trip.offers(car).get(i).getString("supplier").equals(go[1])) {
                offer = trip.offers(car).get(i);
            }
        }
        JSONObject supplier = offer == null ? null : find(suppliers, go[1]);
        if (supplier == null || !go[2].matches("\\d+") || Integer.parseInt(go[2]) >= supplier.getJSONArray("selections").length()) {
            return error(lang, "offer");
        }
        JSONObject forms = texts.getJSONObject(lang).getJSONObject("service").getJSONObject("forms");
        String[][] required = {{"name", "name"}, {"surname", "surname"}, {"email", "email"}, {"country", "country"},
                {"phone_code", "phone_code"}, {"phone_number", "phone"}, {"birthday", "birthday"}, {"payment_id", "payment"},
                {"holdername", "holdername"}, {"pan", "pan"}, {"month", "month"}, {"year", "year"}, {"cvv", "cvv"}};
        for (String[] field : required) {
            if (blank(q.get(field[0]))) {
                return error(lang, "required", forms.getString(field[1]));
            }
        }
        JSONObject payment = find(supplier.getJSONArray("payment_options"), q.get("payment_id"));
        Date birthday = parse(q.get("birthday"), "yyyy-MM-dd");
        if (payment == null) {
            return error(lang, "required", forms.getString("payment"));
        } else if (!q.get("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return error(lang, "email");
        } else if (birthday == null) {
            return error(lang, "required", forms.getString("birthday"));
        } else if (yearsBetween(birthday, trip.pickTime) < 18) {
            return error(lang, "young_driver");
        } else if (!luhn(q.get("pan"))) {
            return error(lang, "card");
        } else if (!expiryValid(q.get("month"), q.get("year"))) {
            return error(lang, "expiry");
        } else if (!q.get("cvv").matches("\\d{3,4}")) {
            return error(lang, "cvv");
        } else if (!"true".equals(q.get("confirm"))) {
            return error(lang, "confirm");
        }

        String phone = q.get("phone_code") + q.get("phone_number");
        if (blank(q.get("select_phone"))) {
            JSONObject texts = section(lang, "select_phone");
            String digits = phone.replaceAll("\\D", "");
            String masked = q.get("phone_code") + " " + "*".repeat(Math.max(0, digits.length() - q.get("phone_code").length() - 2)) + digits.substring(digits.length() - 2);
            texts.put("phones", new JSONArray().put(new JSONObject().put("id", "1").put("title", masked + " - " + forms.getString("phone"))));
            return ok(new JSONObject().put("switch", "select_phone").put("case", new JSONObject().put("select_phone", texts)));
        }
        String typed = q.containsKey("phone") ? q.get("phone").replaceAll("\\D", "") : "";
        if (!"1".equals(q.get("select_phone")) || typed.isEmpty()
                || !(typed.equals(phone.replaceAll("\\D", "")) || typed.equals(q.get("phone_number").replaceAll("\\D", "")))) {
            return error(lang, "phone");
        }
        String key = d.token + "|" + q.get("go");
        String pin = q.get("send_pin");
        if (blank(pin) || pin.equals("refresh") || !pins.containsKey(key)) {
            String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
            pins.put(key, code);
            System.out.println("[carhire stub] SMS to " + phone + ": your code is " + code);
            return ok(new JSONObject().put("switch", "send_pin").put("case", new JSONObject().put("send_pin", section(lang, "send_pin"))));
        }
        if (!pin.equals(pins.get(key))) {
            return error(lang, "pin");
        }
        pins.remove(key);

        JSONObject booking = new JSONObject()
                .put("udid", d.udid).put("id", "BK" + nextBooking++).put("state", "booked")
                .put("car", car.getString("id")).put("supplier", supplier.getString("id")).put("selection", Integer.parseInt(go[2]))
                .put("pick", trip.pick.getString("id")).put("drop", trip.drop.getString("id"))
                .put("picktime", q.get("picktime")).put("droptime", q.get("droptime"))
                .put("payment", payment.getString("id"))
                .put("full_protection", "true".equals(q.get("full_protection")) && supplier.getDouble("protection_per_day") > 0)
                .put("currency", find(currencies, q.get("currency")) != null ? q.get("currency") : d.currency)
                .put("driver", new JSONObject().put("name", q.get("name")).put("surname", q.get("surname")).put("email", q.get("email"))
                        .put("country", q.get("country")).put("phone_code", q.get("phone_code")).put("phone", q.get("phone_number"))
                        .put("birthday", q.get("birthday")).put("flightnumber", q.containsKey("flightnumber") ? q.get("flightnumber") : "")
                        .put("nationality_id", q.containsKey("nationality_id") ? q.get("nationality_id") : "0"));
        JSONObject chosenExtras = new JSONObject();
        for (Map.Entry<String, String> entry : q.entrySet()) {
            if (entry.getKey().startsWith("extras[") && entry.getValue().matches("\\d+")) {
                chosenExtras.put(entry.getKey().substring(7, entry.getKey().length() - 1), Integer.parseInt(entry.getValue()));
            }
        }
        booking.put("extras", chosenExtras);
        if (q.containsKey("invoice_title")) {
            booking.put("invoice", new JSONObject().put("title", q.get("invoice_title")).put("tax_no", q.get("invoice_tax_no"))
                    .put("tax_office", q.get("invoice_tax_office")).put("address", q.get("invoice_address")));
        }
        price(booking);
        bookings.add(booking);
        System.out.println("[carhire stub] booked " + booking.getString("id") + " for " + money(booking.getDouble("total"), "EUR") + " EUR");
        if (payment.optBoolean("three_d")) {
            return ok(new JSONObject().put("switch", "3D_URL").put("case", new JSONObject()
                    .put("3D_URL", APP + "/v1/pages/3d?booking=" + booking.getString("id") + "&lang=" + lang)));
        }
        return ok(new JSONObject().put("switch", "booked").put("case", new JSONObject()
                .put("booked", new JSONObject().put("book_id", booking.getString("id")))));
    }

    private JSONObject booked(Map<String, String> q) throws JSONException {
        Device d = device(q);
        String lang = lang(q.get("lang"), null);
        if (d == null) {
            return error(lang, "token");
        }
        JSONObject booking = null;
        for (JSONObject b : bookings) {
            if (b.getString("id").equals(q.get("id")) && b.getString("udid").equals(d.udid)) {
                booking = b;
            }
        }
        if (booking == null) {
            return error(lang, "not_found");
        }
        String currency = find(currencies, q.get("currency")) != null ? q.get("currency") : booking.optString("currency", d.currency);
        JSONObject t = section(lang, "booking");
        JSONObject driver = booking.getJSONObject("driver");
        if (q.containsKey("email")) {
            if (!q.get("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return error(lang, "email");
            }
            if (booking.optJSONArray("mails") == null) {
                booking.put("mails", new JSONArray());
            }
            booking.getJSONArray("mails").put(q.get("email"));
            System.out.println("[carhire stub] mail: " + t.getString("mail_sent").replace("{id}", booking.getString("id")).replace("{email}", q.get("email")));
        }
        JSONObject car = find(cars, booking.getString("car"));
        JSONObject supplier = find(suppliers, booking.getString("supplier"));
        JSONObject selection = supplier.getJSONArray("selections").getJSONObject(booking.getInt("selection"));
        JSONObject pick = find(places, booking.getString("pick"));
        JSONObject drop = find(places, booking.getString("drop"));
        String list = listOf(booking);

        JSONArray paymentFields = new JSONArray().put(field(t.getString("rental"), money(booking.getDouble("rental"), currency) + " " + currency));
        if (booking.getBoolean("full_protection")) {
            paymentFields.put(field(t.getString("protection"), money(booking.getDouble("protection"), currency) + " " + currency));
        }
        if (booking.getDouble("extras_price") > 0) {
            paymentFields.put(field(t.getString("extras"), money(booking.getDouble("extras_price"), currency) + " " + currency));
        }
        String office = money(booking.getDouble("office"), currency) + " " + currency;
        JSONObject payment = new JSONObject().put("title", t.getString("payment"))
                .put("alert", booking.getDouble("office") > 0 ? t.getString("pay_alert").replace("{price}", office) : "false")
                .put("fields", paymentFields)
                .put("total", field(t.getString("total"), money(booking.getDouble("total"), currency) + " " + currency))
                .put("now", field(t.getString("now"), money(booking.getDouble("now"), currency) + " " + currency));
        if (booking.getDouble("office") > 0) {
            payment.put("at_office", field(t.getString("office"), office));
        }
        String excess = money(800, currency) + " " + currency;
        JSONObject buttons = new JSONObject()
                .put("rental_conditions", link(t.getString("conditions"), "conditions?supplier=" + supplier.getString("id"), lang))
                .put("cancellation", list.equals("upcoming") ? link(t.getString("cancellation"), "cancellation?booking=" + booking.getString("id"), lang) : false)
                .put("full_protection", booking.getBoolean("full_protection") ? link(t.getString("full_protection"), "protection?supplier=" + supplier.getString("id"), lang) : false)
                .put("ratings", list.equals("history") ? link(t.getString("ratings"), "ratings?booking=" + booking.getString("id"), lang) : false);
        JSONObject response = new JSONObject()
                .put("booked", new JSONObject().put("id", booking.getString("id")).put("state", booking.getString("state")).put("email", driver.getString("email")))
                .put("top", new JSONObject().put("title", t.getString("top"))
                        .put("desc", t.getString("desc").replace("{email}", driver.getString("email")))
                        .put("buttons", new JSONArray()
                                .put(new JSONObject().put("id", "print").put("text", t.getString("print")))
                                .put(new JSONObject().put("id", "email").put("text", t.getString("mail")))
                                .put(new JSONObject().put("id", "calendar").put("text", t.getString("calendar"))
                                        .put("message", t.getString("calendar_text").replace("{place}", pick.getString("title")))
                                        .put("date", booking.getString("picktime").substring(0, 10)))))
                .put("vehicle", vehicleJson(car, lang)
                        .put("model", new JSONObject().put("name", car.getString("name")).put("image_url", IMG + "cars/" + car.getString("id") + ".png"))
                        .put("category", new JSONObject().put("text", vocab(lang, car.getString("class"))).put("title", vocab(lang, car.getString("size"))))
                        .put("supplier", new JSONObject().put("title", supplier.getString("title")).put("image_url", IMG + "logos/" + supplier.getString("id") + ".png")))
                .put("driver", new JSONObject().put("title", t.getString("driver")).put("alert", "false").put("fields", new JSONArray()
                        .put(field(t.getString("name"), driver.getString("name") + " " + driver.getString("surname")))
                        .put(field(t.getString("email"), driver.getString("email")))
                        .put(field(t.getString("phone"), driver.getString("phone_code") + " " + driver.getString("phone")))
                        .put(field(t.getString("birthday"), driver.getString("birthday")))))
                .put("pick", new JSONObject().put("title", t.getString("pick")).put("alert", t.getString("licence")).put("fields", new JSONArray()
                        .put(field(t.getString("place"), pick.getString("title")))
                        .put(field(t.getString("date"), booking.getString("picktime").replace('T', ' ')))
                        .put(field(t.getString("desk"), text(lang, "selection", selection.getString("desk")) + ", " + selection.getString("hours")))
                        .put(field(t.getString("desk_phone"), supplier.getString("desk_phone")))))
                .put("drop", new JSONObject().put("title", t.getString("drop")).put("alert", "false").put("fields", new JSONArray()
                        .put(field(t.getString("place"), drop.getString("title")))
                        .put(field(t.getString("date"), booking.getString("droptime").replace('T', ' ')))))
                .put("payment", payment)
                .put("included", new JSONObject().put("title", t.getString("included")).put("alert", "false").put("fields", new JSONArray()
                        .put(field(t.getString("cdw"), "")).put(field(t.getString("theft"), "")).put(field(t.getString("vat"), ""))
                        .put(field(vocab(lang, supplier.getString("distance")), ""))))
                .put("not_included", new JSONObject().put("title", t.getString("not_included")).put("alert", "false").put("fields", new JSONArray()
                        .put(field(t.getString("excess"), booking.getBoolean("full_protection") ? "-" : t.getString("excess_text").replace("{price}", excess)))
                        .put(field(t.getString("fuel"), vocab(lang, supplier.getString("fuel_policy"))))))
                .put("necessary", new JSONObject().put("title", t.getString("necessary")).put("alert", t.getString("deposit")).put("fields", new JSONArray()
                        .put(field(t.getString("licence_item"), t.getString("licence_text")))
                        .put(field(t.getString("card"), t.getString("card_text")))))
                .put("buttons", buttons);
        return ok(response);
    }

    private JSONObject push(Map<String, String> q) throws JSONException {
        Device d = device(q);
        if (d == null) {
            return error(lang(q.get("lang"), null), "token");
        }
        d.pushId = q.get("push_id");
        System.out.println("[carhire stub] push id " + d.pushId + " for " + d.udid);
        return ok(new JSONObject().put("push_id", d.pushId));
    }

    /** Small HTML pages behind the view_url links, with the inapp:// links the app handles. */
    private String page(String name, Map<String, String> q) throws JSONException {
        String lang = lang(q.get("lang"), null);
        JSONObject t = section(lang, "pages");
        JSONObject supplier = find(suppliers, q.get("supplier"));
        String id = q.containsKey("booking") ? q.get("booking") : "";
        String title, body, links = "<a href=\"inapp://close\">" + t.getString("close") + "</a>";
        switch (name) {
            case "conditions":
                title = t.getString("conditions").replace("{supplier}", supplier.getString("title"));
                body = t.getString("conditions_text").replace("{fuel}", vocab(lang, supplier.getString("fuel_policy")));
                break;
            case "ratings":
                if (supplier != null) {
                    title = t.getString("ratings").replace("{supplier}", supplier.getString("title"));
                    body = t.getString("ratings_text").replace("{average}", supplier.getString("rating")).replace("{total}", supplier.getString("reviews"));
                } else {
                    title = t.getString("rate").replace("{id}", id);
                    body = "";
                    links = "<a href=\"inapp://close_ratings\">" + t.getString("close") + "</a>";
                }
                break;
            case "protection":
                title = t.getString("protection");
                body = t.getString("protection_text");
                break;
            case "cancellation":
                title = t.getString("cancellation").replace("{id}", id);
                body = t.getString("cancellation_text");
                break;
            case "3d":
                title = t.getString("three_d");
                body = t.getString("three_d_text").replace("{id}", id);
                links = "<a href=\"inapp://booked?id=" + id + "\">" + t.getString("confirm") + "</a> <a href=\"inapp://alert?error="
                        + encode(t.getString("declined")) + "\">" + t.getString("decline") + "</a>";
                break;
            case "campaign":
                title = t.getString("campaign");
                body = t.getString("campaign_text");
                break;
            default:
                title = name;
                body = "";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + body + "</p><p>" + links + "</p></body></html>";
    }

    // ------------------------------------------------------------------ parts of answers

    /** The pick and drop places and dates of a search or booking, checked. */
    class Trip {
        JSONObject pick, drop;
        Date pickTime;
        int days;

        String read(Map<String, String> q) {
            pick = find(places, q.get("pick"));
            drop = blank(q.get("drop")) || "null".equals(q.get("drop")) ? pick : find(places, q.get("drop"));
            pickTime = parse(q.get("picktime"), "yyyy-MM-dd'T'HH:mm");
            Date dropTime = parse(q.get("droptime"), "yyyy-MM-dd'T'HH:mm");
            if (pick == null) {
                return "place";
            } else if (drop == null) {
                return "drop_place";
            } else if (pickTime == null || dropTime == null) {
                return "dates";
            } else if (!dropTime.after(pickTime)) {
                return "drop_before_pick";
            } else if (pickTime.getTime() < System.currentTimeMillis() - 3600000L) {
                return "past";
            }
            days = (int) Math.max(1, Math.ceil((dropTime.getTime() - pickTime.getTime()) / 86400000.0));
            return null;
        }

        /** The offers of a car whose supplier serves both places. */
        List<JSONObject> offers(JSONObject car) {
            List<JSONObject> served = new ArrayList<>();
            JSONArray offers = car.optJSONArray("offers");
            for (int i = 0; i < offers.length(); i++) {
                JSONObject offer = offers.optJSONObject(i);
                String serves = offer.optJSONArray("places").toString();
                if (serves.contains("\"" + pick.optString("id") + "\"") && serves.contains("\"" + drop.optString("id") + "\"")) {
                    served.add(offer);
                }
            }
            return served;
        }
    }

    private JSONObject offerJson(JSONObject car, JSONObject offer, Trip trip, String currency, String lang) throws JSONException {
        JSONObject supplier = find(suppliers, offer.getString("supplier"));
        String id = supplier.getString("id");
        double price = offer.getDouble("daily") * trip.days;
        JSONArray selections = new JSONArray();
        JSONArray desks = supplier.getJSONArray("selections");
        for (int i = 0; i < desks.length(); i++) {
            JSONObject desk = desks.getJSONObject(i);
            selections.put(new JSONObject()
                    .put("icon", IMG + "desks/" + desk.getString("desk") + ".png")
                    .put("title", text(lang, "selection", desk.getString("desk")))
                    .put("subtitle", text(lang, "selection", "subtitle"))
                    .put("hours", desk.getString("hours"))
                    .put("go", car.getString("id") + "-" + id + "-" + i)
                    .put("add_form", new JSONObject()
                            .put("nationality_id", trip.pick.getString("country").equals("TR") ? "true" : "false")
                            .put("flightnumber", trip.pick.getString("type").equals("airport") ? "true" : "false")));
        }
        String localCurrency = find(countries, trip.pick.getString("country")).getString("currency");
        JSONArray paymentOptions = new JSONArray();
        JSONArray options = supplier.getJSONArray("payment_options");
        for (int i = 0; i < options.length(); i++) {
            JSONObject option = options.getJSONObject(i);
            double now = price * option.getDouble("now");
            JSONObject json = new JSONObject().put("payment_id", option.getString("id")).put("price", money(now, currency))
                    .put("title", text(lang, "payment", option.getString("id")));
            if (now < price) {
                json.put("at_office", new JSONObject().put("price", money(price - now, currency))
                        .put("local", new JSONObject().put("base_price", money(price - now, localCurrency)).put("base_currency", localCurrency)));
            }
            paymentOptions.put(json);
        }
        JSONArray important = new JSONArray()
                .put(new JSONObject().put("text", vocab(lang, supplier.getString("distance"))).put("type", supplier.getString("distance").equals("unlimited") ? "positive" : "negative"))
                .put(new JSONObject().put("text", vocab(lang, supplier.getString("fuel_policy"))).put("type", "normal"));
        if (supplier.getString("slogan").equals("free_cancellation")) {
            important.put(new JSONObject().put("text", vocab(lang, "free_cancellation")).put("type", "positive"));
        }
        JSONArray more = new JSONArray();
        for (String item : new String[]{"delivery", "distance", "fuel_policy"}) {
            more.put(new JSONObject().put("id", item).put("title", vocab(lang, item)).put("subtitle", vocab(lang, supplier.getString(item)))
                    .put("html", vocab(lang, supplier.getString(item) + "_desc")));
        }
        more.put(new JSONObject().put("id", "insurance").put("title", vocab(lang, "insurance")).put("subtitle", vocab(lang, "insurance_text")).put("html", vocab(lang, "insurance_text_desc")));
        more.put(new JSONObject().put("id", "cancellation").put("title", vocab(lang, "cancellation")).put("subtitle", vocab(lang, "cancellation_text")).put("html", vocab(lang, "cancellation_text_desc")));
        JSONObject json = new JSONObject()
                .put("price", money(price, currency))
                .put("slogan", supplier.getString("slogan").equals("null") ? "" : vocab(lang, supplier.getString("slogan")))
                .put("supplier", new JSONObject().put("id", id).put("title", supplier.getString("title"))
                        .put("image_url", IMG + "logos/" + id + ".png")
                        .put("rental_conditions", link(text(lang, "booking", "conditions"), "conditions?supplier=" + id, lang)
                                .put("name", text(lang, "booking", "conditions")))
                        .put("ratings", new JSONObject().put("average", supplier.getString("rating")).put("total", supplier.getString("reviews"))
                                .put("view_url", APP + "/v1/pages/ratings?supplier=" + id + "&lang=" + lang))
                        .put("selections", selections))
                .put("payment_options", paymentOptions)
                .put("summary", new JSONObject().put("delivery", vocab(lang, supplier.getString("delivery")))
                        .put("distance", vocab(lang, supplier.getString("distance")))
                        .put("fuel_policy", vocab(lang, supplier.getString("fuel_policy"))).put("important", important))
                .put("more", more);
        if (supplier.getDouble("protection_per_day") > 0) {
            json.put("full_protection", new JSONObject().put("price", money(supplier.getDouble("protection_per_day") * trip.days, currency))
                    .put("view_url", APP + "/v1/pages/protection?supplier=" + id + "&lang=" + lang));
        }
        return json;
    }

    private JSONObject vehicleJson(JSONObject car, String lang) throws JSONException {
        return new JSONObject()
                .put("class", vocab(lang, car.getString("class")))
                .put("size", vocab(lang, car.getString("size")))
                .put("or_similar", vocab(lang, "or_similar"))
                .put("details", new JSONObject()
                        .put("fuel", vocab(lang, car.getString("fuel")))
                        .put("transmission", vocab(lang, car.getString("transmission")))
                        .put("air_condition", vocab(lang, car.getString("air_condition")))
                        .put("seats", vocab(lang, "seats").replace("{n}", car.getString("seats")))
                        .put("doors", vocab(lang, "doors").replace("{n}", car.getString("doors")))
                        .put("luggage", vocab(lang, "luggage").replace("{n}", car.getString("luggage"))));
    }

    private JSONObject filters(Map<String, List<String>> chosen, Map<String, Double> minPrice, String currency, String lang) throws JSONException {
        JSONObject search = section(lang, "search");
        JSONArray selected = new JSONArray();
        JSONArray all = new JSONArray();
        String[][] groups = {{"class", "big", "false"}, {"transmission", "medium", "true"}, {"supplier", "small", "true"}};
        for (String[] group : groups) {
            JSONArray values = new JSONArray();
            for (Map.Entry<String, Double> entry : minPrice.entrySet()) {
                if (entry.getKey().startsWith(group[0] + ".")) {
                    String value = entry.getKey().substring(group[0].length() + 1);
                    String title = group[0].equals("supplier") ? find(suppliers, value).getString("title") : vocab(lang, value);
                    boolean isChosen = chosen.containsKey(group[0]) && chosen.get(group[0]).contains(value);
                    if (isChosen) {
                        selected.put(title);
                    }
                    values.put(new JSONObject().put("id", value).put("text", title).put("min_price", money(entry.getValue(), currency)).put("selected", isChosen));
                }
            }
            all.put(new JSONObject().put("id", group[0]).put("display", group[1]).put("multiple", Boolean.parseBoolean(group[2]))
                    .put("text", text(lang, "filter", group[0])).put("values", values));
        }
        return new JSONObject()
                .put("top", new JSONObject().put("title", search.getString("filter")).put("noselected", search.getString("noselected")).put("selected", selected))
                .put("menu", new JSONObject().put("clear", search.getString("clear")).put("title", search.getString("filter")).put("close", search.getString("close")))
                .put("options", new JSONObject().put("all", all));
    }

    private JSONObject reservation(Trip trip, String currency, Device d, String lang) throws JSONException {
        JSONObject f = section(lang, "forms");
        String localCurrency = find(countries, trip.pick.getString("country")).getString("currency");
        JSONArray equipments = new JSONArray();
        for (int i = 0; i < extras.length(); i++) {
            JSONObject extra = extras.getJSONObject(i);
            JSONObject bySupplier = new JSONObject();
            for (Iterator<String> it = extra.getJSONObject("suppliers").keys(); it.hasNext(); ) {
                String supplier = it.next();
                JSONObject terms = extra.getJSONObject("suppliers").getJSONObject(supplier);
                double price = terms.getDouble("daily") * trip.days;
                bySupplier.put(supplier, new JSONObject().put("max_item", "" + terms.getInt("max_item")).put("free_item", "" + terms.getInt("free_item"))
                        .put("price", money(price, currency)).put("local", new JSONObject().put("base_price", money(price, localCurrency))));
            }
            equipments.put(new JSONObject().put("id", extra.getString("id")).put("title", vocab(lang, "extra_" + extra.getString("id")))
                    .put("desc", vocab(lang, "extra_" + extra.getString("id") + "_desc")).put("suppliers", bySupplier));
        }
        JSONArray countryOptions = new JSONArray();
        JSONArray phoneOptions = new JSONArray();
        for (int i = 0; i < countries.length(); i++) {
            JSONObject country = countries.getJSONObject(i);
            String name = country.getJSONObject("names").getString(lang);
            countryOptions.put(new JSONObject().put("option", name).put("value", country.getString("id")));
            phoneOptions.put(new JSONObject().put("option", name + " (" + country.getString("phone") + ")").put("value", country.getString("phone")));
        }
        JSONObject home = find(countries, d.country);
        // The driver of the device's latest booking fills the driver form; a new device gets none.
        JSONObject driver = new JSONObject().put("name", "false").put("surname", "false").put("email", "false")
                .put("country", home.getString("id")).put("phone_code", home.getString("phone")).put("phone", "false").put("birthday", "false");
        for (JSONObject b : bookings) {
            if (b.getString("udid").equals(d.udid)) {
                driver = b.getJSONObject("driver");
            }
        }
        return new JSONObject()
                .put("basket", new JSONObject().put("title", f.getString("basket")).put("items", new JSONArray()
                        .put(formField(f, "rental_price", "false")).put(formField(f, "payment_now", "false")).put(formField(f, "payment_office", "false"))))
                .put("extras", new JSONObject().put("subtitle", f.getString("extras")).put("free", f.getString("free")).put("equipments", equipments))
                .put("dform", new JSONObject().put("title", f.getString("dform"))
                        .put("required", new JSONArray().put(formField(f, "name", driver.getString("name"))).put(formField(f, "surname", driver.getString("surname")))
                                .put(formField(f, "email", driver.getString("email")))
                                .put(formField(f, "country", driver.getString("country")).put("options", countryOptions))
                                .put(formField(f, "phone_code", driver.getString("phone_code")).put("options", phoneOptions))
                                .put(formField(f, "phone", driver.getString("phone"))).put(formField(f, "birthday", driver.getString("birthday"))))
                        .put("optional", new JSONArray().put(formField(f, "flightnumber", "false").put("options", "false"))
                                .put(formField(f, "nationality_id", "false").put("options", new JSONArray()
                                        .put(new JSONObject().put("option", f.getString("citizen")).put("value", "false"))
                                        .put(new JSONObject().put("option", f.getString("other")).put("value", "false"))))))
                .put("no_protection", new JSONObject().put("title", f.getString("no_protection")).put("subtitle", f.getString("no_protection_sub"))
                        .put("desc", f.getString("no_protection_desc")).put("view_title", f.getString("protection_view")))
                .put("full_protection", new JSONObject().put("title", f.getString("protection")).put("subtitle", f.getString("protection_sub"))
                        .put("desc", f.getString("protection_desc")).put("view_title", f.getString("protection_view"))
                        .put("button", new JSONObject().put("add", f.getString("add")).put("delete", f.getString("delete")).put("basket", f.getString("protection_basket"))))
                .put("iform", new JSONObject().put("title", f.getString("iform")).put("optional", new JSONArray()
                        .put(formField(f, "invoice_title", "false")).put(formField(f, "invoice_tax_no", "false"))
                        .put(formField(f, "invoice_tax_office", "false")).put(formField(f, "invoice_address", "false"))))
                .put("cform", new JSONObject().put("title", f.getString("cform")).put("button", f.getString("book"))
                        .put("pay_alert", f.getString("pay_alert")).put("local_alert", f.getString("local_alert"))
                        .put("required", new JSONArray().put(formField(f, "payment", "false")).put(formField(f, "holdername", "false"))
                                .put(formField(f, "pan", "false")).put(formField(f, "month", "false")).put(formField(f, "year", "false"))
                                .put(formField(f, "cvv", "false")).put(formField(f, "confirm", "false"))));
    }

    private JSONObject myBookings(Device d) throws JSONException {
        JSONObject t = section(d.lang, "booked");
        JSONObject result = new JSONObject().put("title", t.getString("title")).put("info", t.getString("info"));
        for (String list : new String[]{"history", "upcoming", "cancelled"}) {
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject b : bookings) {
                if (b.getString("udid").equals(d.udid) && listOf(b).equals(list)) {
                    mine.add(b);
                }
            }
            mine.sort((a, b) -> (list.equals("history") ? -1 : 1) * a.optString("picktime").compareTo(b.optString("picktime")));
            JSONObject tab = new JSONObject().put("subtitle", t.getString(list)).put("no_content", t.getString("no_" + list));
            if (!mine.isEmpty()) {
                JSONArray content = new JSONArray();
                for (JSONObject b : mine) {
                    JSONObject message = new JSONObject();
                    if (list.equals("history")) {
                        message.put("text", t.getString(b.has("rating") ? "rated" : "rate")).put("ratings", new JSONObject()
                                .put("star", b.optString("rating", "0"))
                                .put("view_url", APP + "/v1/pages/ratings?booking=" + b.getString("id") + "&lang=" + d.lang));
                    } else {
                        message.put("text", t.getString(list.equals("upcoming") ? "upcoming_text" : "cancelled_text"));
                    }
                    content.put(new JSONObject().put("id", b.getString("id")).put("pnr", "PNR " + b.getString("id").substring(2))
                            .put("pick", new JSONObject().put("title", find(places, b.getString("pick")).getString("title")).put("date", b.getString("picktime")))
                            .put("message", message));
                }
                tab.put("content", content);
            }
            result.put(list, tab);
        }
        return result;
    }

    private JSONObject lastdata(Device d) throws JSONException {
        Calendar pick = today(10);
        pick.add(Calendar.DAY_OF_MONTH, 1);
        Calendar drop = (Calendar) pick.clone();
        drop.add(Calendar.DAY_OF_MONTH, 3);
        JSONObject none = new JSONObject().put("id", "false").put("title", "false");
        JSONObject last = d.lastSearch;
        // Without a search yet, the places of the device's latest booking are its last ones.
        for (JSONObject b : bookings) {
            if (d.lastSearch == null && b.getString("udid").equals(d.udid) && !listOf(b).equals("cancelled") && (last == null || b.getString("picktime").compareTo(last.getString("time")) > 0)) {
                last = new JSONObject().put("time", b.getString("picktime")).put("age", "30")
                        .put("pick", placeRef(b.getString("pick"), b.getString("picktime")))
                        .put("drop", placeRef(b.getString("drop"), b.getString("droptime")));
            }
        }
        JSONObject pickJson = last == null ? new JSONObject(none.toString()) : new JSONObject(last.getJSONObject("pick").toString());
        JSONObject dropJson = last == null ? new JSONObject(none.toString()) : new JSONObject(last.getJSONObject("drop").toString());
        Date lastPick = last == null ? null : parse(pickJson.getString("date"), "yyyy-MM-dd'T'HH:mm");
        // A last search whose pick-up has passed keeps its places, with dates from today.
        if (lastPick == null || lastPick.before(new Date())) {
            pickJson.put("date", format(pick.getTime()));
            dropJson.put("date", format(drop.getTime()));
        }
        return new JSONObject().put("lang", d.lang).put("currency", d.currency)
                .put("age", last == null ? "30" : last.getString("age")).put("pick", pickJson).put("drop", dropJson);
    }

    private JSONObject placeRef(String id, String date) throws JSONException {
        return new JSONObject().put("id", id).put("title", find(places, id).getString("title")).put("date", date);
    }

    private JSONObject app(String lang) throws JSONException {
        JSONArray languages = new JSONArray();
        for (Iterator<String> it = texts.keys(); it.hasNext(); ) {
            String id = it.next();
            languages.put(new JSONObject().put("id", id).put("title", new Locale(id).getDisplayLanguage(new Locale(id)))
                    .put("flag", IMG + "flags/" + id + ".png"));
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < currencies.length(); i++) {
            JSONObject c = currencies.getJSONObject(i);
            list.put(new JSONObject().put("id", c.getString("id")).put("title", c.getString("title"))
                    .put("icon", IMG + "currencies/" + c.getString("id").toLowerCase(Locale.ROOT) + ".png").put("monetary", c.getString("monetary")));
        }
        return new JSONObject().put("languages", languages).put("currencies", list);
    }

    private JSONArray logos() throws JSONException {
        JSONArray logos = new JSONArray();
        for (int i = 0; i < suppliers.length(); i++) {
            logos.put(IMG + "logos/" + suppliers.getJSONObject(i).getString("id") + ".png");
        }
        return logos;
    }

    private JSONObject placeJson(JSONObject place, String lang) throws JSONException {
        JSONObject country = find(countries, place.getString("country"));
        return new JSONObject().put("id", place.getString("id")).put("type", place.getString("type")).put("title", place.getString("title"))
                .put("subtitle", country.getJSONObject("names").getString(lang)).put("code", place.getString("code"))
                .put("flag", IMG + "flags/" + place.getString("country").toLowerCase(Locale.ROOT) + ".png");
    }

    // ------------------------------------------------------------------ bookings

    /** Works out a booking's amounts in euros from its car, supplier, days, extras and payment. */
    private void price(JSONObject booking) throws JSONException {
        Date pick = parse(booking.getString("picktime"), "yyyy-MM-dd'T'HH:mm");
        Date drop = parse(booking.getString("droptime"), "yyyy-MM-dd'T'HH:mm");
        int days = (int) Math.max(1, Math.ceil((drop.getTime() - pick.getTime()) / 86400000.0));
        JSONObject car = find(cars, booking.getString("car"));
        JSONObject supplier = find(suppliers, booking.getString("supplier"));
        double rental = 0;
        for (int i = 0; i < car.getJSONArray("offers").length(); i++) {
            JSONObject offer = car.getJSONArray("offers").getJSONObject(i);
            if (offer.getString("supplier").equals(supplier.getString("id"))) {
                rental = offer.getDouble("daily") * days;
            }
        }
        double protection = booking.getBoolean("full_protection") ? supplier.getDouble("protection_per_day") * days : 0;
        double extrasPrice = 0;
        JSONObject chosen = booking.getJSONObject("extras");
        for (int i = 0; i < extras.length(); i++) {
            JSONObject terms = extras.getJSONObject(i).getJSONObject("suppliers").optJSONObject(supplier.getString("id"));
            int count = chosen.optInt(extras.getJSONObject(i).getString("id"));
            if (terms != null && count > 0) {
                int charged = Math.min(count, terms.getInt("max_item")) - terms.getInt("free_item");
                extrasPrice += Math.max(0, charged) * terms.getDouble("daily") * days;
            }
        }
        double nowShare = find(supplier.getJSONArray("payment_options"), booking.getString("payment")).getDouble("now");
        // Protection is paid with the booking and extras at the desk, as the reservation page shows.
        double now = rental * nowShare + protection;
        booking.put("rental", rental).put("protection", protection).put("extras_price", extrasPrice)
                .put("now", now).put("office", rental - rental * nowShare + extrasPrice).put("total", rental + protection + extrasPrice);
    }

    private String listOf(JSONObject booking) {
        if (booking.optString("state").equals("cancelled")) {
            return "cancelled";
        }
        Date pick = parse(booking.optString("picktime"), "yyyy-MM-dd'T'HH:mm");
        return pick.before(new Date()) ? "history" : "upcoming";
    }

    private List<String> ids(Device d) {
        List<String> ids = new ArrayList<>();
        for (JSONObject b : bookings) {
            if (b.optString("udid").equals(d.udid)) {
                ids.add(b.optString("id"));
            }
        }
        return ids;
    }

    // ------------------------------------------------------------------ helpers

    private Device device(Map<String, String> q) {
        for (Device d : devices.values()) {
            if (d.token.equals(q.get("accessToken"))) {
                return d;
            }
        }
        return null;
    }

    private String lang(String asked, String deviceLang) {
        if (asked != null && texts.has(asked)) {
            return asked;
        }
        String device = deviceLang == null ? "" : deviceLang.split("_")[0];
        return "auto".equals(asked) && texts.has(device) ? device : "en";
    }

    private JSONObject section(String lang, String name) throws JSONException {
        return new JSONObject(texts.getJSONObject(lang).getJSONObject("service").getJSONObject(name).toString());
    }

    private String text(String lang, String section, String key) throws JSONException {
        return texts.getJSONObject(lang).getJSONObject("service").getJSONObject(section).getString(key);
    }

    private String vocab(String lang, String key) throws JSONException {
        return texts.getJSONObject(lang).getJSONObject("vocab").getString(key);
    }

    private JSONObject formField(JSONObject forms, String id, String value) throws JSONException {
        return new JSONObject().put("id", id).put("title", forms.getString(id)).put("value", value);
    }

    private JSONObject field(String title, String text) throws JSONException {
        return new JSONObject().put("title", title).put("text", text);
    }

    private JSONObject link(String title, String page, String lang) throws JSONException {
        return new JSONObject().put("title", title).put("view_url", APP + "/v1/pages/" + page + "&lang=" + lang);
    }

    private JSONObject ok(JSONObject response) throws JSONException {
        return new JSONObject().put("status", "OK").put("response", response);
    }

    /** Errors come with status OK and no response, as the app's readers expect. */
    private JSONObject error(String lang, String key, String... field) throws JSONException {
        String message = text(lang, "errors", key);
        return new JSONObject().put("status", "OK").put("error", new JSONObject().put("message", field.length > 0 ? message.replace("{field}", field[0]) : message));
    }

    private static JSONObject find(JSONArray array, String id) {
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.optJSONObject(i).optString("id").equals(id)) {
                return array.optJSONObject(i);
            }
        }
        return null;
    }

    private String money(double euros, String currency) {
        return String.format(Locale.US, "%.2f", euros * find(currencies, currency).optDouble("rate"));
    }

    private static boolean allows(Map<String, List<String>> chosen, String group, String value) {
        return !chosen.containsKey(group) || chosen.get(group).contains(value);
    }

    private static boolean between(String number, int low, int high) {
        if (number == null || !number.trim().matches("\\d{1,3}")) {
            return false;
        }
        int n = Integer.parseInt(number.trim());
        return n >= low && n <= high;
    }

    static boolean luhn(String pan) {
        if (!pan.matches("\\d{13,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < pan.length(); i++) {
            int digit = pan.charAt(pan.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    private static boolean expiryValid(String month, String year) {
        if (!month.matches("0[1-9]|1[0-2]") || !year.matches("\\d{2}")) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int expiry = (2000 + Integer.parseInt(year)) * 12 + Integer.parseInt(month);
        return expiry >= now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
    }

    private static int yearsBetween(Date from, Date to) {
        Calendar a = Calendar.getInstance();
        a.setTime(from);
        Calendar b = Calendar.getInstance();
        b.setTime(to);
        int years = b.get(Calendar.YEAR) - a.get(Calendar.YEAR);
        return b.get(Calendar.DAY_OF_YEAR) < a.get(Calendar.DAY_OF_YEAR) ? years - 1 : years;
    }

    private static Calendar today(int hour) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static Date parse(String text, String pattern) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            return text == null ? null : format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.US).format(date);
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (IOException e) {
            return s;
        }
    }

    /** Query or form parameters; a name sent twice keeps its last value. */
    private static Map<String, String> params(String raw) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                map.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A plain one-colour placeholder PNG, its colour taken from the image's path. */
    private static byte[] png(String path) throws IOException {
        int width = 48, height = 32, rgb = path.hashCode() & 0xffffff;
        byte[] raw = new byte[height * (1 + width * 3)];
        for (int y = 0, i = 0; y < height; y++) {
            raw[i++] = 0;
            for (int x = 0; x < width; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] packed = new byte[raw.length + 64];
        int length = deflater.deflate(packed);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) width, 0, 0, 0, (byte) height, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", java.util.Arrays.copyOf(packed, length));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.write(new byte[]{(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        out.write(name);
        out.write(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }
}
