package com.fentario.cags.store.android;

/**
 * States reported to the engine, and the codes and names of Google Play's in-app billing (v2).
 */
public class Constants {

    public enum PurchaseState {
        // The order states of the billing service's purchase data, in their numeric order.
        PURCHASED, CANCELED, REFUNDED,
        /**
         * Only the first three states come from the service. These two must stay after REFUNDED,
         * because valueOf indexes by ordinal.
         */
        FAILED, COMPLETE;

        public static PurchaseState valueOf(int index) {
            // Numbers outside the service's three states, for example 3 or -1, become FAILED.
            if(index < 0 || index > REFUNDED.ordinal())
                return FAILED;
            return values()[index];
        }
    }

    public enum RestoreState {
        COMPLETE, ABORTED, ERROR
    }

    // The billing service's response codes, in their numeric order.
    public enum ResponseCode {
        /**
         * Each ordinal is the service's numeric code, so adding or reordering names changes the
         * mapping.
         */
        RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE, RESULT_BILLING_UNAVAILABLE,
        RESULT_ITEM_UNAVAILABLE, RESULT_DEVELOPER_ERROR, RESULT_ERROR;

        public static ResponseCode valueOf(int index) {
            // Codes outside the list, for example 7 or -1, become RESULT_ERROR.
            if(index < 0 || index >= values().length)
                return RESULT_ERROR;
            return values()[index];
        }
    }

    public static final String MARKET_BILLING_SERVICE_ACTION = "com.android.vending.billing.MarketBillingService.BIND";
    public static final String MARKET_PACKAGE = "com.android.vending";

    // Broadcasts from the billing service and their extras.
    public static final String ACTION_RESPONSE_CODE = "com.android.vending.billing.RESPONSE_CODE";
    public static final String ACTION_NOTIFY = "com.android.vending.billing.IN_APP_NOTIFY";
    public static final String ACTION_PURCHASE_STATE_CHANGED = "com.android.vending.billing.PURCHASE_STATE_CHANGED";
    public static final String INAPP_REQUEST_ID = "request_id";
    public static final String INAPP_RESPONSE_CODE = "response_code";
    public static final String NOTIFICATION_ID = "notification_id";
    public static final String INAPP_SIGNED_DATA = "inapp_signed_data";
    public static final String INAPP_SIGNATURE = "inapp_signature";

    // Request and answer keys of sendBillingRequest.
    public static final String BILLING_REQUEST_METHOD = "BILLING_REQUEST";
    public static final String BILLING_REQUEST_API_VERSION = "API_VERSION";
    public static final String BILLING_REQUEST_PACKAGE_NAME = "PACKAGE_NAME";
    public static final String BILLING_REQUEST_ITEM_ID = "ITEM_ID";
    public static final String BILLING_REQUEST_NONCE = "NONCE";
    public static final String BILLING_REQUEST_NOTIFY_IDS = "NOTIFY_IDS";
    public static final String BILLING_RESPONSE_RESPONSE_CODE = "RESPONSE_CODE";
    public static final String BILLING_RESPONSE_REQUEST_ID = "REQUEST_ID";
    public static final String BILLING_RESPONSE_PURCHASE_INTENT = "PURCHASE_INTENT";
}
