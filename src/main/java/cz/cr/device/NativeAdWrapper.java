package cz.cr.device;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class NativeAdWrapper implements AdInstance
{
    private View view;
    private Object ad;
    private String networkName;
    private String placement;
    private boolean expired = false;

    public NativeAdWrapper(View view, Object ad, String networkName, String placement)
    {
        this.view = view;
        this.ad = ad;
        this.networkName = networkName;
        this.placement = placement;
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
        if (ad == null)
            return;

        if (ad instanceof Ad)
            ((Ad)ad).destroy();
        else if (ad instanceof UnifiedNativeAd)
            ((UnifiedNativeAd)ad).destroy();
    }

    @Override
    public View getView()
    {
        return view;
    }

    @Override
    public String getNetworkName()
    {
        return networkName;
    }

    @Override
    public boolean isExpired()
    {
        if (ad instanceof Ad)
            return expired || ((Ad)ad).isAdInvalidated();
        else
            return expired;
    }

    @Override
    public void markExpired()
    {
        expired = true;
    }

    @Override
    public String getPlacement()
    {
        return placement;
    }

    @Override
    public void resize(int height)
    {
        if (height < 150)
            return;

        // resize for facebook ad
        if (ad instanceof NativeAd)
        {
            View mediaView = view.findViewById(AdResources.id.native_ad_media_container);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mediaView.getLayoutParams();
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = DimenUtils.dpToPx(ActivityTracker.getInstance().getContext(), height - 100);

            // image creatives are not stretched beyond their real cover height
            int realCoverHeight = ((NativeAd)ad).getAdCoverImage().getHeight();
            AdLogger.log("facebook cover image height:%d", realCoverHeight);
            if (((NativeAd)ad).getAdCreativeType() == NativeAd.AdCreativeType.IMAGE)
            {
                if (params.height > realCoverHeight)
                    params.height = realCoverHeight;
            }

            mediaView.setLayoutParams(params);
        }
    }
}
