package cz.cr.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.teltenor.adlibrary.internal.activity.FbNativeIntAdActivity;

public class FacebookNativeAd extends NativeAd implements AdInstance
{
    private InterstitialAdListener listener;
    private AdConfig config;
    private boolean shown;

    public FacebookNativeAd(Context context, String placementId, AdConfig config)
    {
        super(context, placementId);
        this.config = config;
    }

    @Override
    public void show()
    {
        Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        if (activity == null || !ConnectionMonitor.getInstance().isConnected())
        {
            shown = true;
            Context context = ActivityTracker.getInstance().getContext();
            AdRegistry.getInstance().register(getPlacement(), this);
            Intent intent = new Intent(context, FbNativeIntAdActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            intent.putExtra("adid", getPlacement());
            intent.putExtra("clickable_area", config.clickableArea);
            intent.putExtra("closebutton_size", config.closeButtonSize);
            intent.putExtra("min_showtime", config.minShowTime);
            intent.putExtra("action_color", config.actionColor);
            intent.putExtra("top_margin", config.topMargin);
            context.startActivity(intent);
        }
        else
            showIn(activity);
    }

    @Override
    public void showIn(Activity activity)
    {
        shown = true;
        AdRegistry.getInstance().register(getPlacement(), this);
        Intent intent = new Intent(activity, FbNativeIntAdActivity.class);
        intent.putExtra("adid", getPlacement());
        intent.putExtra("clickable_area", config.clickableArea);
        intent.putExtra("closebutton_size", config.closeButtonSize);
        intent.putExtra("min_showtime", config.minShowTime);
        intent.putExtra("action_color", config.actionColor);
        intent.putExtra("top_margin", config.topMargin);
        activity.startActivity(intent);
    }

    public void setListener(InterstitialAdListener listener)
    {
        this.listener = listener;
    }

    public InterstitialAdListener getListener()
    {
        return listener;
    }

    @Override
    public boolean isExpired()
    {
        return shown || super.isAdInvalidated();
    }

    @Override
    public String getPlacement()
    {
        return getPlacementId();
    }

    @Override
    public View getView()
    {
        return null;
    }

    @Override
    public String getNetworkName()
    {
        return "facebook";
    }

    @Override
    public void resize(int height)
    {
        // No resizing possible
    }

    @Override
    public void markExpired()
    {
    }
}
