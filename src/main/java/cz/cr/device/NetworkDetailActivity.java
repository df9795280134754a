/*
 * Shows a detail screen for one mediation network: onCreate inflates the layout and finds the list
 * view, and setNetwork titles the screen, fills the list through a NetworkListAdapter and handles
 * taps on its items. setNetwork uses networkList, so it must run after onCreate. A tap on a
 * TEST_ADS item branches on the network's status: READY opens the multi-ad debugger, DISABLED
 * shows a restart dialog, and any other case shows the item's subtitle as instructions.
 */
package cz.cr.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.applovin.mediation.MaxDebuggerMultiAdActivity;

public class NetworkDetailActivity extends Activity {
    
    /**
     * Assigned in onCreate and null before that, so setNetwork depends on onCreate having run.
     */
    private ListView networkList;
    
    /**
     * Reached only from the READY branch of the item click handler.
     */
    private void openMultiAdDebugger() {
        startActivity(new Intent(this, MaxDebuggerMultiAdActivity.class));
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.applovin.sdk.R.layout.mediation_debugger_detail_activity);
        
        // Must follow setContentView, or the lookup has no inflated layout to search.
        networkList = (ListView) findViewById(com.applovin.sdk.R.id.listView);
    }
    
    public void setNetwork(final NetworkInfo network) {
        setTitle(network.getDisplayName());
        NetworkListAdapter listAdapter = new NetworkListAdapter(network, this);
        // Gives the anonymous listener this activity as the dialog context.
        final NetworkDetailActivity owner = this;
        listAdapter.setOnItemClickListener(new NetworkListAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(final NetworkDetailListItem item) {
                // Items of any other type skip straight to the Instructions dialog at the end.
                if (NetworkListAdapter.ItemType.TEST_ADS == item.getType()) {
                    final com.applovin.impl.sdk.j sdk = network.getSdk();
                    NetworkInfo.NetworkStatus adapterStatus = network.getStatus();

                    // Status is read on each tap, not cached when setNetwork ran.
                    if (NetworkInfo.NetworkStatus.READY == adapterStatus) {
                        // Hands the network to the test mode activity once it starts and unregisters when it is destroyed
                        com.applovin.impl.sdk.utils.a listener = new com.applovin.impl.sdk.utils.a() {
                            @Override
                            public void onActivityStarted(final Activity activity) {
                                // Only activities of type testmode.a get the network; any other
                                // activity that starts meanwhile is ignored.
                                if (activity instanceof com.applovin.impl.mediation.debugger.ui.testmode.a) {
                                    ((com.applovin.impl.mediation.debugger.ui.testmode.a) activity).setNetwork(network);
                                }
                            }

                            @Override
                            public void onActivityDestroyed(final Activity activity) {
                                if (activity instanceof com.applovin.impl.mediation.debugger.ui.testmode.a) {
                                    // Here this is the anonymous listener, not the activity.
                                    sdk.ab().b(this);
                                }
                            }
                        };

                        // The listener is handed over before the debugger is launched.
                        sdk.ab().a(listener);
                        NetworkDetailActivity.this.openMultiAdDebugger();
                        // The return keeps the Instructions dialog below from also showing.
                        return;
                    } else if (NetworkInfo.NetworkStatus.DISABLED == adapterStatus) {
                        sdk.D().c();
                        com.applovin.impl.sdk.utils.r.a("Restart Required", item.getSubtitle(), owner);
                        return;
                    }
                }
                
                // Reached for non-TEST_ADS items and for TEST_ADS items whose status is neither
                // READY nor DISABLED.
                com.applovin.impl.sdk.utils.r.a("Instructions", item.getSubtitle(), owner);
            }
        });
        
        // The adapter is set last, so the list appears with its click listener already attached.
        networkList.setAdapter(listAdapter);
    }
}
