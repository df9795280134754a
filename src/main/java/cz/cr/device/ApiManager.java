/*
 * Singleton client of the app's API server. ApiService.post wraps postJson in a Single that reads
 * the host from ConfigManager only when subscribed, then runs on the io scheduler. postJson does
 * the HTTP work with HttpURLConnection and Gson: it sends the body, reads the reply, and always
 * disconnects.
 */
package cz.cr.device;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teltenor.cleaner.net2.jsonbean.ApiResult;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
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
            // The host is looked up inside the callable, so each subscription uses the config
            // current at that moment.
            return Single.fromCallable(() -> ApiManager.<ApiResult<String>>postJson(
                    ConfigManager.getInstance().getConfig().getConsts().getApiServerHost(), url, body,
                    new TypeToken<ApiResult<String>>() {
                    }.getType()))
                    .subscribeOn(Schedulers.io());
        }
    }

    /**
     * POSTs body as JSON to url resolved against host and reads the reply as replyType. An error
     * status throws IOException.
     */
    static <T> T postJson(String host, String url, Object body, Type replyType) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(new URL(host), url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            Gson gson = new Gson();
            // The request body is written and its stream closed before the reply is read, which
            // completes the request.
            try (Writer out = new OutputStreamWriter(connection.getOutputStream(), "UTF-8")) {
                gson.toJson(body, out);
            }
            // For a status of 400 or above, getInputStream throws IOException, so an error status
            // never reaches Gson.
            try (Reader in = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                return gson.fromJson(in, replyType);
            }
        } finally {
            // Disconnecting in finally releases the connection on success and on every exception.
            connection.disconnect();
        }
    }
}
