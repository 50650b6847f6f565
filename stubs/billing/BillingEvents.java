// Stand-in for the Play Billing event logging: describes a failed operation.
package billing;

public final class BillingEvents {
    public static String create(int reason, int operation, BillingOutcome result) {
        return "reason " + reason + ", operation " + operation + ", response " + result.responseCode;
    }
}
