// Stand-in for the Play Billing result constants; -3 is SERVICE_TIMEOUT.
package billing;

public final class BillingOutcomes {
    public static final BillingOutcome ASYNC_FAILURE = new BillingOutcome(-3, "Timeout communicating with service.");
}
