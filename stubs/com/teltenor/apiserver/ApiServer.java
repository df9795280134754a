// Stand-in for the app's own API server (the host of the config's consts.apiServerHost), which
// can't be had: device registration, feedback and weather over HTTP on this machine, with the JDK's
// built-in HTTP server. Start (after mvn -q -o compile): java -cp target/classes:$HOME/.m2/repository/
// com/google/code/gson/gson/2.10.1/gson-2.10.1.jar com.teltenor.apiserver.ApiServer [port] (default 8086).
package com.teltenor.apiserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.teltenor.analytics.bean.RegisterBean;
import com.teltenor.analytics.bean.RegisterResponse;
import com.teltenor.cleaner.modules.feedback.jsonbean.FeedBackInfo;
import com.teltenor.cleaner.modules.result.weather.jsonbean.WeatherEntity;
import com.teltenor.cleaner.net2.jsonbean.ApiResult;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * POST /register    RegisterBean in, RegisterResponse out (a new user id per device).
 * POST /feedback    FeedBackInfo.Feedback in, ApiResult out (code 0 once stored).
 * GET  /weather?lat=&lon=    {"location": WeatherEntity.WeatherLocation, "weather": [WeatherEntity.WeathDataBean]}.
 */
public class ApiServer {

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final AtomicLong nextUserId = new AtomicLong(1);
    private final Map<String, Long> users = new ConcurrentHashMap<>();
    private final List<FeedBackInfo.FeedbackContent> feedbacks = new CopyOnWriteArrayList<>();

    /**
     * Port 0 takes a free port (see getUrl).
     */
    public ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/register", this::register);
        server.createContext("/feedback", this::feedback);
        server.createContext("/weather", this::weather);
    }

    public static void main(String[] args) throws IOException {
        ApiServer apiServer = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8086);
        apiServer.start();
        System.out.println("API server stand-in on " + apiServer.getUrl());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The value for the config's API host (ConfigManager.API_HOST_PROPERTY).
     */
    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    /**
     * Feedback stored so far, oldest first.
     */
    public List<FeedBackInfo.FeedbackContent> getFeedbacks() {
        return new ArrayList<>(feedbacks);
    }

    private void register(HttpExchange exchange) throws IOException {
        RegisterBean bean = gson.fromJson(readBody(exchange), RegisterBean.class);
        RegisterResponse response = new RegisterResponse();
        response.code = 0;
        response.data = new RegisterResponse.Data();
        // A device id seen before keeps its user id; a device without one gets a new id each time.
        response.data.user_id = bean.device_id == null || bean.device_id.isEmpty()
                ? nextUserId.getAndIncrement()
                : users.computeIfAbsent(bean.device_id, id -> nextUserId.getAndIncrement());
        reply(exchange, gson.toJson(response));
    }

    private void feedback(HttpExchange exchange) throws IOException {
        FeedBackInfo.Feedback feedback = gson.fromJson(readBody(exchange), FeedBackInfo.Feedback.class);
        feedbacks.add(feedback.feedback);
        ApiResult<String> result = new ApiResult<>();
        result.code = 0;
        result.data = String.valueOf(feedbacks.size());
        result.msg = "stored";
        reply(exchange, gson.toJson(result));
    }

    /**
     * A stand-in has no weather source: it answers one current reading with neutral values for
     * the coordinates asked.
     */
    private void weather(HttpExchange exchange) throws IOException {
        // lat=<lat>&lon=<lon>
        String[] query = exchange.getRequestURI().getQuery().split("&");
        WeatherEntity.WeatherLocation location = new WeatherEntity.WeatherLocation();
        location.l = query[0].substring("lat=".length()) + "," + query[1].substring("lon=".length());

        WeatherEntity.WeathDataBean data = new WeatherEntity.WeathDataBean();
        data.datetype = true;
        data.location = location.l;
        data.tempC = 20;
        data.tempLow = 15;
        data.tempHigh = 25;
        data.tempF = toFahrenheit(data.tempC);
        data.tempLowF = toFahrenheit(data.tempLow);
        data.tempHighF = toFahrenheit(data.tempHigh);
        data.feelslike_c = data.tempC;
        data.feelslike_f = data.tempF;
        data.humidity = "50%";
        data.windSpeed = "10 km/h";
        data.visibility = "10 km";
        data.weatherCondition = "Clear";

        WeatherReply weatherReply = new WeatherReply();
        weatherReply.location = location;
        weatherReply.weather = new ArrayList<>();
        weatherReply.weather.add(data);
        reply(exchange, gson.toJson(weatherReply));
    }

    private static int toFahrenheit(int celsius) {
        return Math.round(celsius * 9f / 5f + 32);
    }

    private static Reader readBody(HttpExchange exchange) {
        return new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static class WeatherReply {
        WeatherEntity.WeatherLocation location;
        List<WeatherEntity.WeathDataBean> weather;
    }
}
