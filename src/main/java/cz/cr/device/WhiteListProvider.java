package cz.cr.device;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Reads the packages the user put on the white list (saved by the white list screen).
 */
public class WhiteListProvider {

    /**
     * @param installedOnly when true, packages that are no longer installed are left out
     */
    public static List<String> load(Context context, boolean installedOnly) {
        List<String> packages = new ArrayList<>(context.getSharedPreferences("white_list", Context.MODE_PRIVATE)
                .getStringSet("selected_app_name_set", new HashSet<String>()));
        if (installedOnly) {
            PackageManager pm = context.getPackageManager();
            List<String> installed = new ArrayList<>();
            for (String pkg : packages) {
                try {
                    pm.getApplicationInfo(pkg, 0);
                    installed.add(pkg);
                } catch (PackageManager.NameNotFoundException e) {
                    // not installed any more
                }
            }
            return installed;
        }
        return packages;
    }
}
