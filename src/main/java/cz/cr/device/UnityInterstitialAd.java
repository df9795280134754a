package cz.cr.device;

import android.app.Activity;
import android.view.View;

import com.unity3d.ads.UnityAds;

public class UnityInterstitialAd implements AdInstance
{
    private String placementId;

    public UnityInterstitialAd(String placementId)
    {
        this.placementId = placementId;
    }

    @Override
    public void show()
    {
        showIn(ActivityTracker.getInstance().getCurrentActivity());
    }

    @Override
    public void showIn(Activity activity)
    {
        if (activity != null && UnityAds.isReady(placementId))
            UnityAds.show(activity, placementId);
    }

    @Override
    public void destroy()
    {
    }

    @Override
    public boolean isExpired()
    {
        return !UnityAds.isReady(placementId);
    }

    @Override
    public String getPlacement()
    {
        return placementId;
    }

    @Override
    public void resize(int height)
    {
        // No resizing possible
    }

    @Override
    public View getView()
    {
        return null;
    }

    @Override
    public String getNetworkName()
    {
        return "unity";
    }

    @Override
    public void markExpired()
    {
    }
}
