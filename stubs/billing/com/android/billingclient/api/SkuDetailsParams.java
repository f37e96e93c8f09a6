// Stand-in for the Google Play Billing library, not the real library (see PlayStoreStandIn).
package com.android.billingclient.api;

import androidx.annotation.NonNull;

import java.util.List;

public final class SkuDetailsParams {

    final List<String> skus;
    final String type;

    private SkuDetailsParams(List<String> skus, String type) {
        this.skus = skus;
        this.type = type;
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        private List<String> skus;
        private String type;

        private Builder() {

        }

        @NonNull
        public Builder setSkusList(@NonNull List<String> skus) {
            this.skus = skus;
            return this;
        }

        @NonNull
        public Builder setType(@NonNull String type) {
            this.type = type;
            return this;
        }

        @NonNull
        public SkuDetailsParams build() {
            // Unlike the Play Billing library, which throws IllegalArgumentException, this stub
            // builds even with a missing sku list or type.
            return new SkuDetailsParams(skus, type);
        }
    }
}
