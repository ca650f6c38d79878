/*
 * Stand-in for Amazon's in-app purchasing client, which no registry here serves (see
 * PurchasingManager): the members StoreAmazon uses and no more.
 */
package com.amazon.inapp.purchasing;

public final class PurchaseResponse {
    public enum PurchaseRequestStatus { SUCCESSFUL, FAILED, INVALID_SKU, ALREADY_ENTITLED }

    private final String requestId;
    private final PurchaseRequestStatus status;
    private final Receipt receipt;

    PurchaseResponse(String requestId, PurchaseRequestStatus status, Receipt receipt) {
        this.requestId = requestId;
        this.status = status;
        this.receipt = receipt;
    }

    public String getRequestId() {
        return requestId;
    }

    public PurchaseRequestStatus getPurchaseRequestStatus() {
        return status;
    }

    // null unless the purchase went through just now
    public Receipt getReceipt() {
        return receipt;
    }
}
