package cz.cr.device;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teltenor.cleaner.net2.jsonbean.ApiResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import mobi.think.common.config.ConfigManager;

/**
 * Client of the app's API server, whose host comes from the config (getConsts().getApiServerHost()).
 */
public class ApiManager {

    private static final ApiManager instance = new ApiManager();

    private final ApiService service = new ApiService();

    public static ApiManager getInstance() {
        return instance;
    }

    public ApiService getService() {
        return service;
    }

    /**
     * The server's calls. Each request runs on the io scheduler when the Single is subscribed.
     */
    public static class ApiService {

        /**
         * Posts body as JSON to url (a path on the API server, or a full URL) and reads the reply
         * as an ApiResult.
         */
        public Single<ApiResult<String>> post(final String url, final Object body) {
            return Single.fromCallable(() -> {
                String host = ConfigManager.getInstance().getConfig().getConsts().getApiServerHost();
                String reply = postJson(host, url, body);
                ApiResult<String> result = new Gson().fromJson(reply,
                        new TypeToken<ApiResult<String>>() {
                        }.getType());
                return result;
            }).subscribeOn(Schedulers.io());
        }
    }

    /**
     * POSTs body as JSON to url resolved against host and returns the reply body. An error status
     * throws IOException.
     */
    static String postJson(String host, String url, Object body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(new URL(host), url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(new Gson().toJson(body).getBytes("UTF-8"));
            out.close();

            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                reply.write(buffer, 0, n);
            }
            in.close();
            return reply.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
