package cz.cr.device;

import android.app.Activity;
import android.view.View;

public class BaseAdInstance implements AdInstance
{
    boolean shown = false;

    @Override
    public void show()
    {
        shown = true;
    }

    @Override
    public void showIn(Activity activity)
    {
        show();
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
        return "";
    }

    @Override
    public void markExpired()
    {
    }

}
