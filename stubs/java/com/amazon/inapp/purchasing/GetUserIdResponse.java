/*
 * Stand-in for Amazon's in-app purchasing client, which no registry here serves (see
 * PurchasingManager): the members StoreAmazon uses and no more.
 */
package com.amazon.inapp.purchasing;

public final class GetUserIdResponse {
    private final String userId;

    GetUserIdResponse(String userId) {
        this.userId = userId;
    }
}
