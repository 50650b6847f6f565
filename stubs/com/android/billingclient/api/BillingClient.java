// A stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing, not on the
// build path). It connects, knows the one in-app product "plant_diary_premium", and a purchase flow
// ends without a purchase (user cancelled). Only a test's call to deliverPurchase reports one.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    // Response codes: -1 service disconnected, 0 OK, 1 user cancelled
    static BillingClient last;
    /** Tokens of acknowledged purchases, for tests to check. */
    public static final List<String> acknowledgedTokens = new ArrayList<>();
    final Handler handler = new Handler(Looper.getMainLooper());
    final PurchasesUpdatedListener listener;
    boolean ready;

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
        last = this;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        final Context context;
        PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Has no effect here; the real builder records that pending purchases are allowed.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (context == null) throw new IllegalArgumentException("Please provide a valid Context.");
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new BillingClient(listener);
        }
    }

    // Like the service, answers after the call returns, on the main thread
    public void startConnection(BillingClientStateListener stateListener) {
        // Ready at once, before the setup callback runs; the real client is ready only after its
        // service connects.
        ready = true;
        handler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(0, "")));
    }

    public boolean isReady() {
        return ready;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        ArrayList<ProductDetails> found = new ArrayList<>();
        BillingResult result = ready ? new BillingResult(0, "") : new BillingResult(-1, "Service not connected.");
        if (ready) {
            for (QueryProductDetailsParams.Product product : params.productList) {
                if ("plant_diary_premium".equals(product.productId) && "inapp".equals(product.productType)) {
                    found.add(new ProductDetails(product.productId));
                }
            }
        }
        handler.post(() -> detailsListener.onProductDetailsResponse(result, found));
    }

    // The flow opens and the user leaves it: the listener hears "user cancelled", no purchase
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return new BillingResult(-1, "Service not connected.");
        handler.post(() -> listener.onPurchasesUpdated(new BillingResult(1, "User canceled."), null));
        return new BillingResult(0, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        BillingResult result = ready ? new BillingResult(0, "") : new BillingResult(-1, "Service not connected.");
        if (ready) acknowledgedTokens.add(params.purchaseToken);
        handler.post(() -> ackListener.onAcknowledgePurchaseResponse(result));
    }

    /** For tests only: reports a finished purchase to the listener of the last built client. */
    public static void deliverPurchase(Purchase purchase) {
        last.listener.onPurchasesUpdated(new BillingResult(0, ""), Collections.singletonList(purchase));
    }
}
