/*
 * Keeps one AppConfig in a singleton created when the class loads. load parses the bundled JSON
 * asset with Gson, stores the result, then posts ConfigEvent(1) on the default EventBus, so
 * subscribers see the new config when they call getConfig. load and getConfig share the instance
 * lock, and getConfig returns null until load has run once.
 */
package mobi.think.common.config;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import cz.cr.device.AppContext;
import mobi.think.common.config.bean.AppConfig;

/**
 * Holds the app's config, read from the bundled asset app_config.json.
 */
public class ConfigManager {

    /**
     * System property that, when set (e.g. "http://localhost:8086"), replaces the config's API
     * server host. Tests set it to the stand-in server they start.
     */
    public static final String API_HOST_PROPERTY = "api.server.host";

    private static final String CONFIG_ASSET = "app_config.json";

    private static final ConfigManager instance = new ConfigManager();

    private AppConfig config;

    public static ConfigManager getInstance() {
        return instance;
    }

    /**
     * Reads the config and posts a ConfigEvent of type 1.
     */
    public synchronized void load() {
        try (Reader reader = new InputStreamReader(
                AppContext.getContext().getAssets().open(CONFIG_ASSET), "UTF-8")) {
            config = new Gson().fromJson(reader, AppConfig.class);
        } catch (IOException e) {
            // A missing or unreadable asset fails with an unchecked exception instead of leaving
            // config null; malformed JSON raises Gson's own exception, which is not caught here.
            throw new IllegalStateException("cannot read " + CONFIG_ASSET, e);
        }
        EventBus.getDefault().post(new ConfigEvent(1));
    }

    public synchronized AppConfig getConfig() {
        return config;
    }

    public AppConfig getAppConfig() {
        return getConfig();
    }

    /**
     * Posted on EventBus when the config has been (re)loaded.
     */
    public static class ConfigEvent {
        public final int type;

        public ConfigEvent(int type) {
            this.type = type;
        }
    }
}
