package cz.cr.device;

import android.app.Activity;
import android.view.View;

/**
 * Ad instance without a network that only records whether it was shown.
 */
public class FallbackAdInstance implements AdInstance
{
    protected boolean shown = false;

    public FallbackAdInstance()
    {
    }

    @Override
    public void show()
    {
        showIn(ActivityTracker.getInstance().getCurrentActivity());
    }

    @Override
    public void showIn(Activity activity)
    {
        shown = true;
    }

    @Override
    public void destroy()
    {
    }

    @Override
    public boolean isExpired()
    {
        return shown;
    }

    @Override
    public String getPlacement()
    {
        return null;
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
        return null;
    }

    @Override
    public void markExpired()
    {
    }
}
