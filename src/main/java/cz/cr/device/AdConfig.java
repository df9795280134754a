/*
 * Deserialises a JSON asset with Gson into a singleton, mapping snake_case keys to the camelCase
 * fields. load replaces the instance, so callers must call getInstance after it runs instead of
 * keeping an older reference. getPlacement finds a placement by name for ActivityTracker's
 * requests.
 */
package cz.cr.device;

import android.content.Context;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's ad configuration, read from assets/ad_config.json: the ad switch, the exit ad, how
 * native ads are shown, and the placements with their units.
 */
public class AdConfig {
    private static final String FILE = "ad_config.json";

    /**
     * Starts as an empty default with enable false and no placements, and that default stays when
     * reading fails.
     */
    private static AdConfig instance = new AdConfig();

    public boolean enable;
    public boolean exitAd;
    /** What of a native ad is clickable: "all", "content" (media) or anything else (button only). */
    public String clickableArea;
    /** dp */
    public int closeButtonSize;
    /** Seconds a full-screen native ad stays before it can be closed. */
    public int minShowTime;
    /** Colour of a full-screen native ad's button, "#RRGGBB". */
    public String actionColor;
    /** dp */
    public int topMargin;
    public List<com.teltenor.adlibrary.internal.bean.AdConfig> placements = new ArrayList<>();

    public static AdConfig getInstance() {
        return instance;
    }

    /**
     * Reads the configuration; when the file cannot be read the ads stay off.
     */
    static void load(Context context) {
        // LOWER_CASE_WITH_UNDERSCORES maps a JSON key such as min_show_time to minShowTime.
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        try (Reader reader = new InputStreamReader(context.getAssets().open(FILE), "UTF-8")) {
            // Gson builds the object through the no-argument constructor, so a key missing from
            // the file keeps its field's default, such as the empty placements list.
            instance = gson.fromJson(reader, AdConfig.class);
        } catch (Exception e) {
            AdLogger.log("cannot read %s: %s", FILE, e);
        }
    }

    public boolean isExitAdEnabled() {
        return exitAd;
    }

    com.teltenor.adlibrary.internal.bean.AdConfig getPlacement(String name) {
        // Linear search: the first placement whose name matches wins, and a name that is not found
        // gives null.
        for (com.teltenor.adlibrary.internal.bean.AdConfig placement : placements) {
            if (placement.placement.equals(name)) {
                return placement;
            }
        }
        return null;
    }
}
