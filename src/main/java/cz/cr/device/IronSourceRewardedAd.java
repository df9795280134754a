package cz.cr.device;

import android.app.Activity;
import android.view.View;

public class IronSourceRewardedAd implements AdInstance
{
    private String placement;
    private boolean shown = false;
    private boolean useIsdl = false;

    public IronSourceRewardedAd(String placement, boolean useIsdl)
    {
        this.placement = placement;
        this.useIsdl = useIsdl;
    }

    @Override
    public void show()
    {
    }

    @Override
    public void showIn(Activity activity)
    {
        if (useIsdl)
        {
            if (IronSourceBridge.isIsdlRewardedReady(placement))
            {
                IronSourceBridge.showIsdlRewarded(placement);
                shown = true;
            }
        }
        else
        {
            if (IronSourceBridge.isRewardedReady())
            {
                IronSourceBridge.showRewarded(placement);
                shown = true;
            }
        }
    }

    @Override
    public void destroy()
    {
        // Not needed
    }

    @Override
    public boolean isExpired()
    {
        if (shown)
            return true;

        if (useIsdl)
            return !IronSourceBridge.isIsdlRewardedReady(placement);
        else
            return !IronSourceBridge.isRewardedReady();
    }

    @Override
    public String getPlacement()
    {
        return placement;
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
        return useIsdl? "isdl": "ironsource";
    }

    @Override
    public void markExpired()
    {
    }
}
