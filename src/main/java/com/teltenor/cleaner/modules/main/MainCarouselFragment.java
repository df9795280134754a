/*
 * Shows one recommendation card on the main page, either a big-file summary or an app-manager
 * summary, and tells a listener when the card is ready. On each resume, the remote recommend
 * config and two stored timestamps decide which card is due. A card is loaded only when that
 * choice differs from the one held in lastCarouselType. The big-file card reads an existing scan
 * result on the main thread, while the app-manager card runs CardStatsTask on the io scheduler and
 * fills the views on the main thread. In both cases the listener gets true no sooner than two
 * seconds after the load starts.
 */
package com.teltenor.cleaner.modules.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.teltenor.cleaner.util.EventTracker;
import com.teltenor.cleaner.util.TimeUtil;

import cz.cr.device.BaseFragment;
import cz.cr.device.BigFileInfo;
import cz.cr.device.BigFileManager;
import cz.cr.device.PrefStore;
import cz.cr.device.SizeFormatter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Random;

import mobi.appmanager.library.ui.main.AppManagerActivity;
import mobi.supo.cleaner.bigfilemanager.ui.BigFileActivity;
import mobi.think.common.config.ConfigManager;
import mobi.think.common.config.bean.AppConfig;
import mobi.think.quic.boost.cleaner.R;

public class MainCarouselFragment extends BaseFragment {
    private TextView titleView;
    private TextView sizeView;
    private TextView subtitleView;
    private TextView actionButton;
    private CarouselListener listener;
    /**
     * Type of the card last loaded: -1 for none, 0 for big files, 1 for the app manager.
     * chooseCarouselType reads it before onResume updates it, so there it holds the previous
     * choice.
     */
    private int lastCarouselType = -1;
    /**
     * Set only by loadAppManagerCard and disposed in onDestroyView.
     */
    private Disposable statsSubscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.d2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        bindViews(view);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Config is read on every resume. When recommendations are disabled the listener only gets
        // false, and the stored type is cleared so that the card loads again once they are back.
        AppConfig.Recommend recommend = ConfigManager.getInstance().getAppConfig().getRecommend();
        if (!recommend.enable) {
            if (listener != null) {
                listener.onStateChanged(false);
            }
            lastCarouselType = -1;
            return;
        }
        int carouselType = chooseCarouselType(recommend);
        // An unchanged type leaves the card as it is, so resuming with the same choice neither
        // reloads the views nor calls the listener again.
        if (lastCarouselType != carouselType) {
            lastCarouselType = carouselType;
            if (listener != null) {
                // The listener hears false before a new card is loaded, so the old content is
                // reported as not ready while the new one loads.
                listener.onStateChanged(false);
            }

            switch (lastCarouselType) {
                // With -1 the listener is told false a second time and no card is loaded.
                case -1:
                    if (listener != null) {
                        listener.onStateChanged(false);
                    }
                    break;
                case 0:
                    loadBigFileCard();
                    EventTracker.logEvent("Show_Mainpage_Carousel", "0");
                    break;
                case 1:
                    loadAppManagerCard();
                    EventTracker.logEvent("Show_Mainpage_Carousel", "1");
                    break;
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A stats load still running must not reach the views or the activity that are gone.
        if (statsSubscription != null) {
            statsSubscription.dispose();
        }
    }

    public void setListener(CarouselListener listener) {
        this.listener = listener;
    }

    /**
     * 根据时间间隔，功能使用等，默认展示一张卡片
     */
    private int chooseCarouselType(AppConfig.Recommend recommend) {
        //0-- 大文件提醒
        //1-- 应用管理提示
        long bigFileShowTime = PrefStore.getLong("rec_big_file_show_time", 0L);
        // Both timestamps default to 0 when unset, so a card that was never shown or used counts
        // as due.
        long appManagerLastUseTime = PrefStore.getLong("am_last_used_time", 0L);
        long now = System.currentTimeMillis();
        // recommend.interval is in days, and the 1000L literal makes the product long. For
        // interval 3 the gap needed is 3 × 86,400,000 = 259,200,000 ms.
        boolean isBigFileShow = now - bigFileShowTime >= recommend.interval * 1000L * 60 * 60 * 24;
        if (!recommend.bigFile) {
            isBigFileShow = false;
        }
        boolean isAppMangerShow = now - appManagerLastUseTime >= recommend.interval * 1000L * 60 * 60 * 24;
        if (!recommend.appManager) {
            isAppMangerShow = false;
        }
        // A card that is due but disabled in config counts as not due. The four combinations map
        // to -1, 0, 1, or a tie-break between both cards.
        if (!isBigFileShow && !isAppMangerShow) {
            return -1;
        } else if (isBigFileShow && !isAppMangerShow) {
            return 0;
        } else if (!isBigFileShow && isAppMangerShow) {
            return 1;
        } else {
            // With both cards due, the one with the older timestamp wins. Example: a big-file time
            // of 100 and an app-manager time of 200 give a min of 100, so 0 is returned.
            long minShowTime = Math.min(bigFileShowTime, appManagerLastUseTime);
            Random random = new Random();
            // Equal timestamps, as when both are still 0, pick at random only if no card was
            // loaded before. Otherwise the previous card is kept, so a resume does not swap it.
            if (bigFileShowTime == appManagerLastUseTime) {
                if (lastCarouselType == -1) {
                    return random.nextInt(2);
                } else {
                    return lastCarouselType;
                }
            } else if (minShowTime == bigFileShowTime) {
                return 0;
            } else if (minShowTime == appManagerLastUseTime) {
                return 1;
            } else {
                return random.nextInt(2);
            }
        }
    }

    /**
     * 加载应用管理卡片
     */
    private void loadAppManagerCard() {
        // Start time of the load, used below to hold back the ready signal.
        final long now = System.currentTimeMillis();
        // CardStatsTask runs on the io scheduler, and the consumer runs on the main thread, where
        // the views may be touched.
        statsSubscription = Observable.create(new CardStatsTask()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long[]>() {
            @Override
            public void accept(Long[] numbers) throws Exception {
                // numbers[0] is the count of apps loaded and numbers[1] is the sum of their
                // reported sizes, as emitted by CardStatsCallback.
                long unUsedCount = numbers[0];
                long unUsedSize = numbers[1];
                sizeView.setTextColor(ContextCompat.getColor(getActivity(), R.color.hq));
                // Both values must be positive for the count and size text to show. Otherwise the
                // fallback strings are shown.
                if (unUsedCount > 0L && unUsedSize > 0L) {
                    titleView.setText(Html.fromHtml(getString(R.string.q0, unUsedCount)));
                    sizeView.setText(SizeFormatter.format(unUsedSize));
                    subtitleView.setText(R.string.q1);
                    actionButton.setText(R.string.q7);
                } else {
                    titleView.setText(R.string.q4);
                    sizeView.setText(R.string.be);
                    subtitleView.setText(R.string.q1);
                    actionButton.setText(R.string.eo);
                }
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), AppManagerActivity.class));
                        EventTracker.logEvent("Click_Mainpage_Carousel", "1");
                    }
                });
                long endTime = System.currentTimeMillis();
                // Pads the ready signal to two seconds after the start. Example: a 500 ms load
                // gives 2000 - 500 = 1500 ms, and a 2500 ms load gives -500, which is clamped to
                // 0.
                long delayTime = 2 * 1000 - (endTime - now);
                if (delayTime <= 0) {
                    delayTime = 0;
                }
                // Posting through actionButton runs the callback on the main thread after the
                // delay.
                actionButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onStateChanged(true);
                        }
                    }
                }, delayTime);
            }
        });
    }

    /**
     * 大文件扫描
     */
    private void loadBigFileCard() {
        // Uses the scan result BigFileManager already holds; no scan is started here.
        List<BigFileInfo> files = BigFileManager.getInstance().getScanResult().getFiles();
        long size = 0;
        for (BigFileInfo file : files) {
            size += file.getSize();
        }
        long lastScanTime = PrefStore.getLong("last_scan_time", 0L);
        sizeView.setTextColor(ContextCompat.getColor(getActivity(), R.color.hq));
        // The count text needs at least one file, a positive total and a last scan time that
        // TimeUtil.isRecent accepts. If any of these fails, the fallback strings are shown.
        if (files.size() > 0 && size > 0L && TimeUtil.isRecent(lastScanTime)) {
            titleView.setText(Html.fromHtml(getString(R.string.q2, files.size())));
            sizeView.setText(SizeFormatter.format(size));
            subtitleView.setText(R.string.q3);
            actionButton.setText(R.string.q7);
        } else {
            titleView.setText(R.string.q4);
            sizeView.setText(R.string.kq);
            subtitleView.setText(R.string.q3);
            actionButton.setText(R.string.eo);
        }

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), BigFileActivity.class));
                EventTracker.logEvent("Click_Mainpage_Carousel", "0");
            }
        });
        // Here the delay is a fixed two seconds, because the data above is read synchronously
        // before it.
        actionButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStateChanged(true);
                }
            }
        }, 2 * 1000);
    }

    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.yj);
        sizeView = (TextView) view.findViewById(R.id.yk);
        subtitleView = (TextView) view.findViewById(R.id.yl);
        actionButton = (TextView) view.findViewById(R.id.button);

    }

    /**
     * onStateChanged(false) comes when recommendations are off, when no card is due, or when a new
     * card starts loading. true comes once a card's views are filled and its delay has passed.
     */
    public interface CarouselListener {
        void onStateChanged(boolean isReady);
    }
}
