/*
 * A bare full-screen activity with transparent system bars that closes on the first finger-up
 * touch or when a local broadcast with action "f_t_a_a" arrives. The receiver is registered in
 * onCreate and unregistered in onDestroy, so any code in the same process can dismiss this screen
 * by sending that action through LocalBroadcastManager.
 */
package com.teltenor.cleaner.modules.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.teltenor.cleaner.util.Logger;

public class MyFullActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // KitKat up to but not including Lollipop can only request translucent bars; Lollipop and
        // later set both bar colours to transparent directly.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT
                && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //去除底部虚拟按键状态栏和背景色
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        registerFinishReceiver(this);
        Logger.log("MyFullActivity  onCreate");
    }

    private BroadcastReceiver receiver;

    private void registerFinishReceiver(Context context) {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("f_t_a_a");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log("MyFullActivity  onDestroy");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * Makes sure finish is called only once, even when several ACTION_UP events arrive before the
     * activity is gone.
     */
    private boolean stop = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!stop) {
                stop = true;
                finish();
            }
        }
        return super.onTouchEvent(event);
    }


}
