/* Stand-in for the Google Play Billing library (not served here): what a purchase flow is for; the
   stand-in only logs it. */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class BillingFlowParams {
    final List<String> productIds = new ArrayList<>();
    String accountId;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            for (ProductDetailsParams p : list) {
                params.productIds.add(p.productId);
            }
            return this;
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.productIds.add(skuDetails.getSku());
            return this;
        }

        public Builder setObfuscatedAccountId(String accountId) {
            params.accountId = accountId;
            return this;
        }

        /**
         * The profile id is dropped in this stub, while the library sends it with the purchase.
         */
        public Builder setObfuscatedProfileId(String profileId) {
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }

    public static class ProductDetailsParams {
        String productId;

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private final ProductDetailsParams params = new ProductDetailsParams();

            public Builder setProductDetails(ProductDetails productDetails) {
                params.productId = productDetails.getProductId();
                return this;
            }

            /**
             * The offer token is dropped in this stub, while the library uses it to pick the
             * subscription offer.
             */
            public Builder setOfferToken(String offerToken) {
                return this;
            }

            public ProductDetailsParams build() {
                return params;
            }
        }
    }
}
