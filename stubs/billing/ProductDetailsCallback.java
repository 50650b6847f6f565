// Stand-in for the Play Billing ProductDetailsResponseListener.
package billing;

import java.util.List;

public interface ProductDetailsCallback {
    void onProductDetailsResponse(BillingOutcome result, List productDetails);
}
