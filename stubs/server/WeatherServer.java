// Stand-in for the weather services the app asks (the current weather at a point, the city id of a
// point, a city's forecast days), which can't be reached here: one HTTP server on 127.0.0.1. A run
// registers cities with their weather, starts the server and points the app's remote-config
// addresses at it (settings()); each request is answered from the registered city nearest to the
// point asked, in the JSON the app's beans (WeatherEntity, WeatherForecastEntiy) read.
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers three routes from cities registered in copy-on-write lists, and records each request's
 * path and query before routing it. The current-weather and city-id routes pick the city nearest
 * to lat and lon by great-circle distance; the city-id route reads the longitude from "long". The
 * forecast route picks the city by the id in its path. Any other path gets an empty 404.
 */
public class WeatherServer extends JdkHttpServer {

    /** One forecast day: its date ("yyyy-MM-dd"), weather name (e.g. "Sunny") and °C range. */
    public static final class Day {
        public final String date, weather;
        public final double min, max;

        public Day(String date, String weather, double min, double max) {
            this.date = date;
            this.weather = weather;
            this.min = min;
            this.max = max;
        }
    }

    /** A city at a point, its current weather (°C and a condition id, e.g. 800 clear) and forecast days. */
    public static final class City {
        public final int id;
        public final String name, country, countryName;
        public final double latitude, longitude;
        public double temp, min, max;
        public int weatherId = 800;
        public String main = "Clear", description = "clear sky";
        public final List<Day> days = new CopyOnWriteArrayList<>();

        public City(int id, String name, String country, String countryName, double latitude, double longitude) {
            this.id = id;
            this.name = name;
            this.country = country;
            this.countryName = countryName;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public City now(double temp, double min, double max, int weatherId, String main, String description) {
            this.temp = temp;
            this.min = min;
            this.max = max;
            this.weatherId = weatherId;
            this.main = main;
            this.description = description;
            return this;
        }

        public City day(String date, String weather, double min, double max) {
            days.add(new Day(date, weather, min, max));
            return this;
        }
    }

    private static final Pattern FORECAST_PATH = Pattern.compile("/en/json/(-?\\d+)_en\\.json");

    private final List<City> cities = new CopyOnWriteArrayList<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final Gson gson = new Gson();

    public WeatherServer city(City city) {
        cities.add(city);
        return this;
    }

    /** The app's remote-config addresses pointed at this server: FirebaseRemoteConfig.setDefaultsAsync(settings()). */
    public Map<String, Object> settings() {
        Map<String, Object> settings = new LinkedHashMap<>();
        settings.put("weather_url", url());
        settings.put("wmocityid_url", url() + "/cityid");
        settings.put("wmoforecast_url", url() + "/en/json/xxx_en.json");
        return settings;
    }

    /** The requests answered so far, as path and query, e.g. "/cityid?lat=48.85&long=2.35". */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(query == null ? path : path + "?" + query);
        Map<String, String> params = params(query);
        try {
            if (path.equals("/data/2.5/weather")) {
                currentWeather(exchange, params);
            } else if (path.equals("/cityid")) {
                cityId(exchange, params);
            } else {
                Matcher matcher = FORECAST_PATH.matcher(path);
                if (matcher.matches()) {
                    forecast(exchange, Integer.parseInt(matcher.group(1)));
                } else {
                    send(exchange, 404, "");
                }
            }
        } finally {
            exchange.close();
        }
    }

    private void currentWeather(HttpExchange exchange, Map<String, String> params) throws IOException {
        // Unlike OpenWeatherMap, no appid key is read or checked, so a request with no key or a
        // wrong key still gets weather rather than a 401.
        Double lat = number(params.get("lat")), lon = number(params.get("lon"));
        if (lat == null || lon == null) {
            send(exchange, 400, gson.toJson(error("400", "Nothing to geocode")));
            return;
        }
        City city = nearest(lat, lon);
        if (city == null) {
            send(exchange, 404, gson.toJson(error("404", "city not found")));
            return;
        }
        String units = params.get("units");
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("coord", map("lon", city.longitude, "lat", city.latitude));
        // The icon is always an empty string, where OpenWeatherMap gives an icon code such as
        // "01d".
        json.put("weather", List.of(map("id", city.weatherId, "main", city.main, "description", city.description,
                "icon", "")));
        // Only temp, temp_min and temp_max are given, while OpenWeatherMap's main also carries
        // feels_like, pressure and humidity.
        json.put("main", map("temp", temperature(city.temp, units), "temp_min", temperature(city.min, units),
                "temp_max", temperature(city.max, units)));
        json.put("dt", System.currentTimeMillis() / 1000);
        // The sys object holds only the country, without the sunrise and sunset that
        // OpenWeatherMap includes.
        json.put("sys", map("country", city.country));
        json.put("id", city.id);
        json.put("name", city.name);
        json.put("cod", 200);
        send(exchange, 200, gson.toJson(json));
    }

    private void cityId(HttpExchange exchange, Map<String, String> params) throws IOException {
        Double lat = number(params.get("lat")), lon = number(params.get("long"));
        City city = lat == null || lon == null ? null : nearest(lat, lon);
        if (city == null) {
            send(exchange, 404, "");
        } else {
            send(exchange, 200, String.valueOf(city.id));
        }
    }

    private void forecast(HttpExchange exchange, int id) throws IOException {
        City city = null;
        for (City c : cities) {
            if (c.id == id) city = c;
        }
        if (city == null) {
            send(exchange, 404, "");
            return;
        }
        List<Map<String, Object>> days = new ArrayList<>();
        for (Day day : city.days) {
            days.add(map("forecastDate", day.date, "weather", day.weather, "minTemp", text(day.min),
                    "maxTemp", text(day.max)));
        }
        Map<String, Object> json = map("city", map(
                "cityId", city.id,
                "cityName", city.name,
                "cityLatitude", text(city.latitude),
                "cityLongitude", text(city.longitude),
                "member", map("memName", city.countryName),
                "forecast", map("forecastDay", days)));
        send(exchange, 200, gson.toJson(json));
    }

    /** The registered city nearest to the point, by great-circle distance; null when none is registered. */
    private City nearest(double lat, double lon) {
        City best = null;
        double bestDistance = Double.MAX_VALUE;
        for (City city : cities) {
            double dLat = Math.toRadians(city.latitude - lat), dLon = Math.toRadians(city.longitude - lon);
            double a = Math.pow(Math.sin(dLat / 2), 2)
                    + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(city.latitude)) * Math.pow(Math.sin(dLon / 2), 2);
            double distance = 2 * Math.asin(Math.sqrt(a));
            if (distance < bestDistance) {
                bestDistance = distance;
                best = city;
            }
        }
        return best;
    }

    /** °C in the asked units: "metric" as is, "imperial" °F, anything else kelvin. */
    private static double temperature(double celsius, String units) {
        if ("metric".equals(units)) return celsius;
        if ("imperial".equals(units)) return celsius * 1.8 + 32;
        return celsius + 273.15;
    }

    private static String text(double value) {
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    private static Double number(String text) {
        if (text == null) return null;
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Map<String, Object> error(String cod, String message) {
        return map("cod", cod, "message", message);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        if (query == null) return params;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }
}
