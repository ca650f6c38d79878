/*
 * Stand-in for Samsung's in-app purchase library (Plasma), which no registry here serves (see
 * Plasma): the members StoreSamsung uses and no more.
 */
package com.samsungapps.plasma;

import java.util.ArrayList;

public interface PlasmaListener {
    void onItemInformationListReceived(int transactionId, int statusCode, ArrayList<ItemInformation> itemInformationList);

    void onPurchasedItemInformationListReceived(int transactionId, int statusCode, ArrayList<PurchasedItemInformation> purchasedItemInformationList);

    void onPurchaseItemInitialized(int transactionId, int statusCode, PurchaseTicket purchaseTicket);

    void onPurchaseItemFinished(int transactionId, int statusCode, PurchasedItemInformation purchasedItemInformation);
}
