/*
 * Stand-in for Amazon's in-app purchasing client, which no registry here serves (see
 * PurchasingManager): the members StoreAmazon uses and no more.
 */
package com.amazon.inapp.purchasing;

import java.util.List;

public final class PurchaseUpdatesResponse {
    public enum PurchaseUpdatesRequestStatus { SUCCESSFUL, FAILED }

    private final PurchaseUpdatesRequestStatus status;
    private final List<Receipt> receipts;
    private final boolean more;
    private final Offset offset;

    PurchaseUpdatesResponse(PurchaseUpdatesRequestStatus status, List<Receipt> receipts, boolean more, Offset offset) {
        this.status = status;
        this.receipts = receipts;
        this.more = more;
        this.offset = offset;
    }

    public PurchaseUpdatesRequestStatus getPurchaseUpdatesRequestStatus() {
        return status;
    }

    public List<Receipt> getReceipts() {
        return receipts;
    }

    // true when receipts remain after this page
    public boolean isMore() {
        return more;
    }

    // where the next page starts
    public Offset getOffset() {
        return offset;
    }
}
