// A stand-in for Google Play Billing's ProductDetails of an in-app (one-time) product.
package com.android.billingclient.api;

public final class ProductDetails {
    final String productId;
    final OneTimePurchaseOfferDetails offer = new OneTimePurchaseOfferDetails();

    ProductDetails(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return offer;
    }

    /** The offer of a one-time product; the app only checks that there is one. */
    public static final class OneTimePurchaseOfferDetails {
    }
}
