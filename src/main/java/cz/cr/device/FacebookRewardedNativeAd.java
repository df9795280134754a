package cz.cr.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.facebook.ads.NativeAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.teltenor.adlibrary.internal.activity.NativeRewardAdActivity;

public class FacebookRewardedNativeAd extends NativeAd implements AdInstance
{
    private boolean shown = false;
    private AdConfig config;
    private RewardedVideoAdListener listener;

    public FacebookRewardedNativeAd(Context context, String placementId, AdConfig config)
    {
        super(context, placementId);
        this.config = config;
    }

    @Override
    public void show()
    {
    }

    @Override
    public void showIn(Activity activity)
    {
        shown = true;
        AdRegistry.getInstance().register(getPlacement(), this);
        Intent intent = new Intent(activity, NativeRewardAdActivity.class);
        intent.putExtra("adid", getPlacement());
        intent.putExtra("clickable_area", config.clickableArea);
        activity.startActivity(intent);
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

    public void setListener(RewardedVideoAdListener listener)
    {
        this.listener = listener;
    }

    public RewardedVideoAdListener getListener()
    {
        return listener;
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
