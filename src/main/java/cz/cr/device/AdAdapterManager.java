package cz.cr.device;

public class AdAdapterManager
{
    private FacebookAdapter facebookAdapter;
    private AdMobAdapter admobAdapter;
    private UnityAdapter unityAdapter;
    private AppLovinAdapter applovinAdapter;
    private IsdlAdapter isdlAdapter;

    private AdAdapterManager()
    {
    }

    public static AdAdapterManager getInstance()
    {
        return InstanceHolder.instance;
    }

    public AdNetworkAdapter getAdapter(String networkName)
    {
        if (networkName.equals("facebook"))
        {
            if (facebookAdapter == null)
                facebookAdapter = new FacebookAdapter();
            return facebookAdapter;
        }
        else if (networkName.equals("admob") || networkName.equals("adx"))
        {
            if (admobAdapter == null)
                admobAdapter = new AdMobAdapter();
            return admobAdapter;
        }
        else if (networkName.equals("unity"))
        {
            if (unityAdapter == null)
                unityAdapter = new UnityAdapter();
            return unityAdapter;
        }
        else if (networkName.equals("applovin"))
        {
            if (applovinAdapter == null)
                applovinAdapter = new AppLovinAdapter();
            return applovinAdapter;
        }
        else if (networkName.equals("isdl"))
        {
            if (isdlAdapter == null)
                isdlAdapter = new IsdlAdapter();
            return isdlAdapter;
        }
        else
            return null;
    }

    private static class InstanceHolder
    {
        private static AdAdapterManager instance = new AdAdapterManager();
    }
}
