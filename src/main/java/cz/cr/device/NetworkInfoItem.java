/*
 * List row that shows a network's name as its title and a context-dependent detail string on the
 * right. The title is taken once from network.a(), while getDetailText calls network.b(context) on
 * every request.
 */
package cz.cr.device;

import android.content.Context;
import android.text.SpannedString;

public class NetworkInfoItem extends BaseListItem {
    private final Context context;
    private final com.applovin.impl.sdk.g.a network;

    public NetworkInfoItem(com.applovin.impl.sdk.g.a network, Context context) {
        super(ItemStyle.RIGHT_DETAIL);
        this.network = network;
        this.context = context;
        title = new SpannedString(network.a());
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public SpannedString getDetailText() {
        return new SpannedString(network.b(context));
    }
}
