// Stand-in for the Play Billing AcknowledgePurchaseResponseListener.
package billing;

public interface AcknowledgeCallback {
    void onAcknowledgePurchaseResponse(BillingOutcome result);
}
