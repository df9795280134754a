package cz.cr.device;

import android.app.Activity;
import android.view.View;

import com.facebook.ads.RewardedVideoAd;

public class FacebookRewardedAd implements AdInstance
{
    RewardedVideoAd ad;
    boolean shown = false;

    public FacebookRewardedAd(RewardedVideoAd ad)
    {
        this.ad = ad;
    }

    @Override
    public void show()
    {
        shown = true;
        ad.show();
    }

    @Override
    public void showIn(Activity activity)
    {
        show();
    }

    @Override
    public void destroy()
    {
        ad.destroy();
    }

    @Override
    public boolean isExpired()
    {
        return shown || ad.isAdInvalidated();
    }

    @Override
    public String getPlacement()
    {
        return ad.getPlacementId();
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
        return "facebook";
    }

    @Override
    public void markExpired()
    {
    }
}
