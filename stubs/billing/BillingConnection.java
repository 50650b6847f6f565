// Stand-in for the Play Billing BillingClientImpl.
package billing;

import android.util.Log;

public final class BillingConnection {
    public final BroadcastManager broadcastManager = new BroadcastManager();

    public void logEvent(String event) {
        Log.d("BillingClient", event);
    }

    public static final class BroadcastManager {
        public PurchaseUpdateListener purchasesListener;
    }
}
