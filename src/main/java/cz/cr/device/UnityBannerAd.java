package cz.cr.device;

import android.app.Activity;
import android.view.View;

import com.unity3d.services.banners.UnityBanners;

public class UnityBannerAd implements AdInstance
{
    private String placement;
    private View view;

    public UnityBannerAd(String placement, View view)
    {
        this.placement = placement;
        this.view = view;
    }

    @Override
    public void show()
    {
        // empty
    }

    @Override
    public void showIn(Activity activity)
    {
        // empty
    }

    @Override
    public void destroy()
    {
        UnityBanners.setBannerListener(null);
    }

    @Override
    public boolean isExpired()
    {
        return false;
    }

    @Override
    public String getPlacement()
    {
        return placement;
    }

    @Override
    public void resize(int height)
    {
        //empty
    }

    @Override
    public View getView()
    {
        return view;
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
