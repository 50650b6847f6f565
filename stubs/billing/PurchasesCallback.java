// Stand-in for the Play Billing PurchasesResponseListener.
package billing;

import java.util.List;

public interface PurchasesCallback {
    void onQueryPurchasesResponse(BillingOutcome result, List purchases);
}
