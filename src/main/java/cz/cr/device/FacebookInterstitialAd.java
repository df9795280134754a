package cz.cr.device;

import com.facebook.ads.InterstitialAd;

public class FacebookInterstitialAd extends BaseAdInstance
{
    InterstitialAd ad;

    public FacebookInterstitialAd(InterstitialAd ad)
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
    public void destroy()
    {
        ad.destroy();
    }

    @Override
    public boolean isExpired()
    {
        return shown ||ad.isAdInvalidated();
    }

    @Override
    public String getPlacement()
    {
        return ad.getPlacementId();
    }

    @Override
    public String getNetworkName()
    {
        return "facebook";
    }
}
