// Stand-in for the Play Billing PurchasesUpdatedListener.
package billing;

import java.util.List;

public interface PurchaseUpdateListener {
    void onPurchasesUpdated(BillingOutcome result, List purchases);
}
