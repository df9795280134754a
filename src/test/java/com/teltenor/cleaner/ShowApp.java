/*
 * Walks the app screen by screen under Robolectric, which records each Intent an activity starts
 * instead of launching it. show() takes the recorded Intent with getNextStartedActivity, and
 * open() builds, shows and draws that activity itself. The launcher is found by querying the
 * package manager, so the test follows whatever the manifest declares.
 */
package com.teltenor.cleaner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start with Robolectric as its host: the Application from the manifest runs, the launcher activity is
 * started from its MAIN/LAUNCHER intent, the welcome page it opens on the first open is set up and saved as a PNG,
 * its agree button is tapped, and the home screen that opens is saved as a PNG.
 * Run with: mvn test -Dtest=ShowApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShowApp {

    /**
     * NATIVE graphics mode makes decor.draw produce real pixels. The qualifiers give a 360x640 dp
     * screen, which at xhdpi's factor of 2 is about 720x1280 pixels.
     */
    @Test
    public void show() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // get(0) throws if the manifest declares no launcher activity and takes the first one when
        // it declares several.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(app, launcher.activityInfo.name);
        Activity first = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch)
                .setup().get();
        System.out.println("launcher: " + first.getClass().getName());

        // getNextStartedActivity returns null if nothing was started, and open would then fail on
        // next.getComponent().
        Activity welcome = open(shadowOf(app).getNextStartedActivity(), "target/screen-welcome.png");
        welcome.findViewById(mobi.think.quic.boost.cleaner.R.id.dq).performClick();
        open(shadowOf(app).getNextStartedActivity(), "target/screen-home.png");
    }

    /** Sets up and shows the started activity, prints its name and saves its screen as a PNG. */
    private static Activity open(Intent next, String path) throws Exception {
        Activity shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().visible().get();
        // First runs the tasks already due, then advances the clock 2000 ms so that delayed posts
        // also run before the screen is drawn.
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);

        View decor = shown.getWindow().getDecorView();
        // The decor size comes from the layout done by visible(); a zero width or height would
        // make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File(path);
        // Creates target/ if needed; the path is relative to the working directory.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("shown: " + shown.getClass().getName());
        System.out.println("screen: " + png.getAbsolutePath());
        return shown;
    }
}
