/*
 * Shows a one-screen summary of the device's hardware and battery. initDeviceInfo reads fixed
 * facts once into fields: model, brand, total RAM and storage, real screen size and CPU info.
 * initViews then writes those fields into text views, so it must run second. Battery figures come
 * from an ACTION_BATTERY_CHANGED receiver registered in onResume; it turns the intent extras into
 * an eight-string array and posts it to the main-thread handler as what 1, and updateBatteryViews
 * unpacks it by index. A translucent GLSurfaceView's renderer reads the GL renderer and vendor
 * strings on the GL thread, stores them in shared fields and posts what 2 so the handler can fill
 * the GPU views.
 */
package com.teltenor.cleaner.modules.deviceinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.teltenor.cleaner.util.AdUtil;
import com.teltenor.cleaner.util.TemperatureFormatter;

import cz.cr.device.BaseActivity;
import cz.cr.device.DeviceHardware;
import cz.cr.device.SizeFormatter;

import java.text.DecimalFormat;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import mobi.think.quic.boost.cleaner.R;

public class DeviceInfoActivity extends BaseActivity {

    private Toolbar toolbar;

    private TextView healthText;
    private TextView levelText;
    private TextView capacityText;
    private TextView voltageText;
    private TextView temperatureText;
    private TextView statusText;
    private TextView pluggedText;
    private TextView technologyText;

    private TextView brandText, modelText, ramText, storageText, resolutionText, androidVersionText;
    private TextView cpuNameText, cpuFreqRangeText, gpuFreqText, cpuCoreText;
    private TextView glRendererText, glVendorText;

    /**
     * These are filled once by initDeviceInfo and only read by initViews, so they are never
     * refreshed while the screen stays open.
     */
    private String deviceModel, androidVersion, brand, manufacturer;
    private long storageTotal, memoryTotal;
    private int screenWidth, screenHeight;
    private String[] cpuInfo;
    /**
     * These are written on the GL thread in onSurfaceCreated and read on the main thread only when
     * the what 2 message that follows those writes is handled.
     */
    private String glRenderer, glVendor;

    private GLSurfaceView glSurfaceView;

    /**
     * This is the design capacity in mAh, cast to int from getBatteryCapacityMah.
     * updateBatteryViews shows it directly and also scales it by the level percentage.
     */
    private int batteryDesignCapacity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab);
        initToolbar();
        // This must come before initViews, which only formats the fields filled here; in the other
        // order the views would show nulls and zeros.
        initDeviceInfo();
        initViews();

        DeviceHardware.getBatteryDesignCapacity();
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.jj);
        toolbar.setTitle(getString(R.string.e));
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was called on the line
        // before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The navigation arrow just closes this activity rather than navigating up to a parent.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initDeviceInfo() {
        batteryDesignCapacity = (int) DeviceHardware.getBatteryCapacityMah(this);
        deviceModel = android.os.Build.MODEL;
        androidVersion = android.os.Build.VERSION.RELEASE;
        brand = android.os.Build.BRAND.toUpperCase();
        manufacturer = android.os.Build.MANUFACTURER;

        // Total size of the primary external storage directory, passed to AdUtil as an absolute
        // path.
        storageTotal = AdUtil.getStorageTotal(Environment.getExternalStorageDirectory().getAbsolutePath());

        memoryTotal = AdUtil.getMemoryTotal();

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // getRealSize exists from API 17 and includes the system bar areas. Older devices fall
        // back to getSize, which excludes system decorations, so the resolution shown there can be
        // smaller than the panel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(size);
        } else {
            display.getSize(size);
        }
        screenWidth = size.x;
        screenHeight = size.y;

        cpuInfo = DeviceHardware.getCpuInfo();
    }

    private void initViews() {
        brandText = (TextView) findViewById(R.id.a1j);
        brandText.setText(brand);

        modelText = (TextView) findViewById(R.id.a1k);
        modelText.setText(manufacturer + " " + deviceModel);

        ramText = (TextView) findViewById(R.id.a2v);
        ramText.setText(SizeFormatter.format(memoryTotal, true, 2));

        storageText = (TextView) findViewById(R.id.a3c);
        storageText.setText(SizeFormatter.format(storageTotal, true, 1));

        resolutionText = (TextView) findViewById(R.id.a1n);
        // Height is written first, so a portrait 1080 by 2340 screen reads 2340x1080.
        resolutionText.setText(screenHeight + "x" + screenWidth);

        androidVersionText = (TextView) findViewById(R.id.a08);
        androidVersionText.setText(androidVersion);

        cpuCoreText = (TextView) findViewById(R.id.a1c);
        // getCpuInfo must return at least two entries: index 0 fills the core field and index 1
        // the CPU name.
        cpuCoreText.setText(cpuInfo[0]);
        cpuNameText = (TextView) findViewById(R.id.a18);
        cpuNameText.setText(cpuInfo[1]);

        cpuFreqRangeText = (TextView) findViewById(R.id.a1_);
        // Min and max are read separately and joined, e.g. 300 and 2000 give "300MHz-2000MHz".
        cpuFreqRangeText.setText(DeviceHardware.getMinCpuFreq() + "MHz-" + DeviceHardware.getMaxCpuFreq() + "MHz");

        glSurfaceView = (GLSurfaceView) findViewById(R.id.ir);
        // The surface is kept only to get a GL context; the renderer draws nothing. It is given an
        // 8-bit RGBA config with alpha, a 16-bit depth buffer and no stencil, and a translucent
        // holder format, so it can stay see-through over the layout.
        glSurfaceView.setZOrderOnTop(true);
        glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        glSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        // setRenderer starts the GL thread. setEGLConfigChooser must be called before it, because
        // GLSurfaceView rejects config changes once a renderer is set.
        glSurfaceView.setRenderer(new GlInfoRenderer());

        // These two views are only looked up here; the handler fills them when the renderer posts
        // what 2.
        glVendorText = (TextView) findViewById(R.id.a21);
        glRendererText = (TextView) findViewById(R.id.a22);

        // This view shows the GPU frequency from getGpuFreq.
        gpuFreqText = (TextView) findViewById(R.id.a20);
        gpuFreqText.setText(DeviceHardware.getGpuFreq() + "MHz");

        // The battery views are only looked up here; their text waits for the first battery
        // broadcast.
        healthText = (TextView) findViewById(R.id.a0l);
        levelText = (TextView) findViewById(R.id.a0k);
        capacityText = (TextView) findViewById(R.id.a0o);
        voltageText = (TextView) findViewById(R.id.a0p);
        temperatureText = (TextView) findViewById(R.id.a3g);
        statusText = (TextView) findViewById(R.id.a0m);
        pluggedText = (TextView) findViewById(R.id.a0t);
        technologyText = (TextView) findViewById(R.id.a0n);
    }

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering for it delivers the last known
     * battery state at once. The views fill without waiting for the battery to change.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                // Each missing int extra defaults to 0.
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
                boolean isPresent = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                int icon_small = intent.getIntExtra(BatteryManager.EXTRA_ICON_SMALL, 0);
                int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
                int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                String technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);

                // An empty string stays when status or health is a code no case matches. The
                // plugged switch has a default branch, so it always gets a text.
                String batteryStatus = "";
                String batteryHealth = "";
                String batteryPlugged = "";

                switch (status) {
                    case BatteryManager.BATTERY_STATUS_UNKNOWN:
                        batteryStatus = getString(R.string.d1);
                        break;
                    case BatteryManager.BATTERY_STATUS_CHARGING:
                        batteryStatus = getString(R.string.ek);
                        break;
                    case BatteryManager.BATTERY_STATUS_DISCHARGING:
                        batteryStatus = getString(R.string.cy);
                        break;
                    case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                        batteryStatus = getString(R.string.cx);
                        break;
                    case BatteryManager.BATTERY_STATUS_FULL:
                        batteryStatus = getString(R.string.cz);
                        break;
                }

                switch (health) {
                    case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                        batteryHealth = getString(R.string.cq);
                        break;
                    case BatteryManager.BATTERY_HEALTH_GOOD:
                        batteryHealth = getString(R.string.k8);
                        break;
                    case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                        batteryHealth = getString(R.string.o7);
                        break;
                    case BatteryManager.BATTERY_HEALTH_DEAD:
                        batteryHealth = getString(R.string.gr);
                        break;
                    case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                        batteryHealth = getString(R.string.o6);
                        break;
                    case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                        batteryHealth = getString(R.string.uu);
                        break;
                }

                // Only AC and USB have their own text. Any other value, including 0 (on battery)
                // and wireless, gets the default string.
                switch (plugged) {
                    case BatteryManager.BATTERY_PLUGGED_AC:
                        batteryPlugged = getString(R.string.pn);
                        break;
                    case BatteryManager.BATTERY_PLUGGED_USB:
                        batteryPlugged = getString(R.string.po);
                        break;
                    default:
                        batteryPlugged = getString(R.string.up);
                        break;
                }

                // EXTRA_VOLTAGE is in millivolts and EXTRA_TEMPERATURE in tenths of a degree
                // Celsius. So 4123 becomes "4.1V", and 312 becomes 31.2 before
                // TemperatureFormatter sees it.
                DecimalFormat formatter = new DecimalFormat("0.0");
                String voltageFormat = formatter.format((float) (voltage / 1000.0)) + "V";
                String temperatureFormat = TemperatureFormatter.format(temperature / 10.0);
                String levelFormat = level + "";
                String scaleFormat = scale + "";

                // This index order is the contract with updateBatteryViews: 0 health, 1 level, 2
                // scale, 3 voltage, 4 temperature, 5 status, 6 plugged, 7 technology. Technology
                // can be null if the extra is absent.
                String[] infoStrings = new String[] { batteryHealth, levelFormat, scaleFormat, voltageFormat, temperatureFormat, batteryStatus, batteryPlugged, technology };

                // The views are not touched here; every view update goes through handleMessage.
                Message message = new Message();
                message.what = 1;
                message.obj = infoStrings;
                handler.sendMessage(message);
            }
        }

    };

    // what 1: battery info from the receiver, what 2: GL info from the renderer thread
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {
                String[] batteryInfoStrings = (String[]) message.obj;
                updateBatteryViews(batteryInfoStrings);
            }
            if (message.what == 2) {
                // The maximum GPU frequency is read when the message arrives and shown on a second
                // line under the renderer name.
                glRendererText.setText(glRenderer + "\n" + DeviceHardware.getMaxGpuFreq() + "MHz");
                glVendorText.setText(glVendor);
            }

            // Returning false lets Handler fall back to its own handleMessage, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, filter);
        // GLSurfaceView needs the activity's onResume and onPause forwarded so its GL thread
        // pauses and resumes with the screen. A resume that recreates the GL context calls
        // onSurfaceCreated again and posts another what 2.
        glSurfaceView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(batteryReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        glSurfaceView.onPause();
    }

    private void updateBatteryViews(String[] batteryInfoStrings) {
        healthText.setText(batteryInfoStrings[0]);
        // Current charge is estimated as design capacity times the level percentage, in integer
        // math from left to right. For example, 3000 mAh at 57 gives 3000*57/100 = 1710, shown as
        // "1710mAh / 57%". The level string always parses because the receiver built it from an
        // int.
        levelText.setText(batteryDesignCapacity * Integer.valueOf(batteryInfoStrings[1]) / 100 + "mAh" + " / " + batteryInfoStrings[1] + "%");
        capacityText.setText(batteryDesignCapacity + "mAh");
        voltageText.setText(batteryInfoStrings[3]);
        temperatureText.setText(batteryInfoStrings[4]);
        statusText.setText(batteryInfoStrings[5]);
        pluggedText.setText(batteryInfoStrings[6]);
        technologyText.setText(batteryInfoStrings[7]);
    }

    /**
     * The renderer is used only to read the GL identification strings; both per-frame callbacks
     * are empty.
     */
    class GlInfoRenderer implements GLSurfaceView.Renderer {

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // This runs on the GL thread, where glGetString has a current context. Views can't be
            // touched from this thread, so the message hands the work to the main thread.
            glRenderer = gl.glGetString(GL10.GL_RENDERER);
            glVendor = gl.glGetString(GL10.GL_VENDOR);
            handler.sendEmptyMessage(2);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {

        }

        @Override
        public void onDrawFrame(GL10 gl) {

        }
    }
}
