/*
 * A Robolectric shadow of ActivityManager, in effect only where a test configures it, for code
 * that measures memory per running process. run() installs packages and sets them as the running
 * processes, and getProcessMemoryInfo then answers for their pids. A fresh MemoryInfo has its
 * other PSS fields at zero, so otherPss alone makes up each process's total.
 */
package cz.cr.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/** Robolectric gives no memory per process: here each process holds as many MB of PSS as its pid. */
@Implements(ActivityManager.class)
public class ShadowProcessMemory extends ShadowActivityManager {

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            // PSS is counted in KB, so pid 200 gives 200 * 1024 = 204800 KB, which is 200 MB.
            infos[i].otherPss = pids[i] * 1024;
        }
        return infos;
    }

    /** Installs each package as a user app and runs one process of it: pids (and MB) 100, 200, ... */
    public static void run(String... packages) {
        Application app = RuntimeEnvironment.getApplication();
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (int i = 0; i < packages.length; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = packages[i];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packages[i];
            shadowOf(app.getPackageManager()).installPackage(info);
            // Pids start at 100 and step by 100; each process is named after its package and lists
            // only that package.
            processes.add(new ActivityManager.RunningAppProcessInfo(packages[i], (i + 1) * 100, new String[]{packages[i]}));
        }
        // From here on, the running-process list is exactly these processes.
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(processes);
    }
}
