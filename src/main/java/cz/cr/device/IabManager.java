/*
 * Tracks VIP status for two subscription SKUs, monthly and yearly, through IabHelper. startSetup
 * creates the helper. Inventory queries, started by a store broadcast, set isVip and
 * currentPurchase, cache each SKU's price and title, and push the status to AppContext and
 * PrefStore. Purchase results are accepted only when their developer payload equals the nonce from
 * the latest generatePayload call. isVip is seeded from PrefStore at construction, so the last
 * known status holds until a query finishes.
 */
package cz.cr.device;

import android.util.Log;

import com.teltenor.cleaner.modules.iab.util.IabBroadcastReceiver;
import com.teltenor.cleaner.modules.iab.util.IabHelper;
import com.teltenor.cleaner.modules.iab.util.IabResult;
import com.teltenor.cleaner.modules.iab.util.Inventory;
import com.teltenor.cleaner.modules.iab.util.Purchase;
import com.teltenor.cleaner.modules.iab.util.SkuDetails;
import com.teltenor.cleaner.util.EventTracker;

import java.util.UUID;

public class IabManager implements IabBroadcastReceiver.BroadcastListener {

    /**
     * Null until startSetup. A broadcast before then throws inside receivedBroadcast, and that
     * catch logs it as a busy async operation.
     */
    private IabHelper iabHelper;
    private Purchase currentPurchase;
    /**
     * Replaced on every generatePayload call, so only a purchase started with the most recent
     * payload passes verifyPurchase.
     */
    private String payloadNonce = "";
    private boolean isVip;
    // Listener that's called when we finish querying the items and subscriptions we own
    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d("VIP", "Query inventory finished.");
            // Have we been disposed of in the meantime? If so, quit.
            if (iabHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                showError("Failed to query inventory: " + result);
                return;
            }

            Log.d("VIP", "Query inventory was successful.");

			// The first variable holds the monthly SKU's purchase and the second the yearly one,
			// whatever their names say.
			Purchase inifinitePurchase = inventory.getPurchase("mobi.supo.cleaner.monthly_vip");
			Purchase inifiniteSubscription = inventory.getPurchase("mobi.supo.cleaner.yearly_vip");

			boolean hasIapData = (inifinitePurchase != null || inifiniteSubscription != null);
			boolean wasVip = isVip;
			if (!hasIapData) {
				isVip = false;
				currentPurchase = null;

			} else if (inifinitePurchase != null && inifiniteSubscription != null) {
				isVip = true;
				if (inifiniteSubscription.isAutoRenewing()) {
					currentPurchase = inifiniteSubscription;
				} else if (inifinitePurchase.isAutoRenewing()) {
					currentPurchase = inifinitePurchase;
				} else {
					currentPurchase = inifiniteSubscription;
				}

			} else if (inifinitePurchase != null) {
				currentPurchase = inifinitePurchase;
				isVip = true;

			} else {
				isVip = true;
				currentPurchase = inifiniteSubscription;
			}

			// Only SKUs the inventory returned details for are rewritten; otherwise the previously
			// cached price and title stay.
			SkuDetails yearDetails = inventory.getSkuDetails("mobi.supo.cleaner.yearly_vip");
			SkuDetails infiniteDetails = inventory.getSkuDetails("mobi.supo.cleaner.monthly_vip");
			if (yearDetails != null) {
				PrefStore.putString("key_annual_price", yearDetails.getPrice());
				PrefStore.putString("key_annual_title",  yearDetails.getTitle());
			}
			if (infiniteDetails != null) {
				PrefStore.putString("key_month_price", infiniteDetails.getPrice());
				PrefStore.putString("key_month_title", infiniteDetails.getTitle());
			}
			AppContext.setVip(isVip);
			// Persisting here is what the constructor reads back on the next start.
			PrefStore.putBoolean("vip_status", isVip);

			if (isVip) {
				showError("you're a VIP user!");

			} else if (wasVip) {
				showError("you're no longer a VIP user!");
			}

            Log.d("VIP", "Initial inventory query finished; enabling main UI.");
		}
	};

    private IabManager(){
        isVip = PrefStore.getBoolean("vip_status", false);
    }

	/**
	 * Returns true only for a successful result, a matching payload and one of the two SKUs. It
	 * updates memory and AppContext but not PrefStore; the stored status changes only after an
	 * inventory query.
	 */
	public boolean onPurchaseFinished(IabResult result, Purchase purchase) {
		Log.d("VIP", "Purchase finished: " + result + ", purchase: " + purchase);

		if (result.isFailure()) {
			showError("Error purchasing: " + result);
			return false;
		}
		if (!verifyPurchase(purchase)) {
			showError("Error purchasing. Authenticity verification failed.");
			EventTracker.logEventWithValue("Buy_VIP_VerifyFail", purchase.getDeveloperPayload());
			return false;
		}

		Log.d("VIP", "Purchase successful.");

		if (purchase.getSku().equals("mobi.supo.cleaner.monthly_vip") ||
				purchase.getSku().equals("mobi.supo.cleaner.yearly_vip")) {
			// bought the premium upgrade!
			Log.d("VIP", "Infinite" + purchase.getSku() + "purchased.");
			isVip = true;
			AppContext.setVip(true);
			this.currentPurchase = purchase;
			return true;
		}
		return false;
	}

	boolean verifyPurchase(Purchase purchase) {
		// An exact string match against the nonce held in memory.
		if (purchase.getDeveloperPayload().equals(payloadNonce)) {
			return true;

		} else {
			return false;
		}
	}

    public static IabManager getInstance() {
        return InstanceHolder.instance;
    }

    @Override
	public void receivedBroadcast() {
		// Received a broadcast notification that the inventory of items has changed
		Log.d("VIP", "Received broadcast notification. Querying inventory.");
		try {
			iabHelper.queryInventoryAsync(mGotInventoryListener);
		} catch (Exception e) {
			showError("Error querying inventory. Another async operation in progress.");
		}
	}

	public Purchase getPurchase() {
		return currentPurchase;
	}

	public boolean isVip() {
		return isVip;
	}

	private void showError(String complain) {
        PushLogger.log("IABManager", "complain", complain);
    }

	/**
	 * Each call replaces the helper, and the caller gets it back to start purchases and queries.
	 */
	public IabHelper startSetup(IabHelper.OnIabSetupFinishedListener finishedListener) {
		iabHelper = new IabHelper(AppContext.getContext(), "BASE64_PUBLIC_KEY_PLACEHOLDER");
		iabHelper.enableDebugLogging(true);

		Log.d("VIP", "Starting setup.");
		iabHelper.startSetup(finishedListener);
		return iabHelper;
	}

	/**
	 * True only when the current purchase is the monthly SKU and is still auto-renewing.
	 */
	public boolean isMonthlyVip() {
		if (currentPurchase != null) {
			if ("mobi.supo.cleaner.monthly_vip".equals(currentPurchase.getSku())
					&& currentPurchase.isAutoRenewing()) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	public String generatePayload() {
		payloadNonce = UUID.randomUUID().toString();
		return payloadNonce;
	}

    private static class InstanceHolder{
        private static IabManager instance = new IabManager();
    }
}
