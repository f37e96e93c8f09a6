// Stand-in for the Play Store's billing service behind the Google Play Billing library, not the
// real service. Tests and the example call its public members directly.
package com.android.billingclient.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient.BillingResponseCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps products and owned purchases in memory, shared by every client in the process. Nothing is
 * paid: a purchase goes through only after letNextPurchaseThrough.
 */
public final class PlayStoreStandIn {

    /**
     * The version that the stand-in's client holds.
     */
    public static final int VERSION = 3;

    static final BillingResult OK = result(BillingResponseCode.OK, "");

    static final BillingResult UNPAID = result(BillingResponseCode.USER_CANCELED,
            "Unpaid: only letNextPurchaseThrough lets a purchase through.");

    private static final BillingResult NOT_OWNED = result(BillingResponseCode.ITEM_NOT_OWNED,
            "No owned purchase has this token.");

    private static final Map<String, SkuDetails> products = new HashMap<>();

    private static final List<Purchase> owned = new ArrayList<>();

    private static boolean passNextPurchase;

    private static int lastToken;

    private PlayStoreStandIn() {

    }

    public static void addProduct(@NonNull String sku, @NonNull String type, @NonNull String price) {
        products.put(sku, new SkuDetails(sku, type, price));
    }

    /**
     * Lets the next launchBillingFlow, of any client, end with a purchase.
     */
    public static void letNextPurchaseThrough() {
        passNextPurchase = true;
    }

    /**
     * Forgets products, owned purchases and a pass not used yet.
     */
    public static void reset() {
        products.clear();
        owned.clear();
        passNextPurchase = false;
    }

    @NonNull
    static List<SkuDetails> getDetails(@NonNull List<String> skus, @NonNull String type) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : skus) {
            final SkuDetails product = products.get(sku);
            if (product != null && product.type.equals(type)) {
                details.add(product);
            }
        }
        return details;
    }

    @Nullable
    static Purchase buy(@NonNull SkuDetails product) {
        if (!passNextPurchase) {
            return null;
        }
        passNextPurchase = false;
        // An owned sku is bought again as a second purchase here; the Play Store answers
        // ITEM_ALREADY_OWNED instead.
        final Purchase purchase = new Purchase(product, "token-" + ++lastToken);
        owned.add(purchase);
        return purchase;
    }

    @NonNull
    static List<Purchase> getOwned(@NonNull String type) {
        final List<Purchase> purchases = new ArrayList<>();
        for (Purchase purchase : owned) {
            if (purchase.product.type.equals(type)) {
                purchases.add(purchase);
            }
        }
        return purchases;
    }

    @NonNull
    static BillingResult consume(@NonNull String purchaseToken) {
        final Purchase purchase = find(purchaseToken);
        if (purchase == null) {
            return NOT_OWNED;
        }
        owned.remove(purchase);
        return OK;
    }

    @NonNull
    static BillingResult acknowledge(@NonNull String purchaseToken) {
        final Purchase purchase = find(purchaseToken);
        if (purchase == null) {
            return NOT_OWNED;
        }
        purchase.acknowledged = true;
        return OK;
    }

    @Nullable
    private static Purchase find(String purchaseToken) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage(debugMessage).build();
    }
}
