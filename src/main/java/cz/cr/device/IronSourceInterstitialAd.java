package cz.cr.device;

import android.app.Activity;
import android.view.View;

public class IronSourceInterstitialAd implements AdInstance
{
    private String placement;
    private boolean shown = false;
    private boolean useIsdl = false;

    public IronSourceInterstitialAd(String placement, boolean useIsdl)
    {
        this.placement = placement;
        this.useIsdl = useIsdl;
    }

    @Override
    public void show()
    {
        showIn(ActivityTracker.getInstance().getCurrentActivity());
    }

    @Override
    public void showIn(Activity activity)
    {
        if (useIsdl)
        {
            if (IronSourceBridge.isIsdlReady(placement))
            {
                IronSourceBridge.showIsdl(placement);
                shown = true;
            }
        }
        else
        {
            if (IronSourceBridge.isReady())
            {
                IronSourceBridge.show(placement);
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
            return !IronSourceBridge.isIsdlReady(placement);
        else
            return !IronSourceBridge.isReady();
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
