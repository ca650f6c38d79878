/*
 * Stand-in for Samsung's in-app purchase library (Plasma), which no registry here serves. Its
 * catalogue holds, by item group, the items a test's own call adds (addItem); a group with no
 * items is not found. It answers unpaid: a purchase is cancelled (status 100) unless a test's own
 * call paid the item (pay); paid items are listed as purchased. Each answer comes later on the
 * main thread.
 */
package com.samsungapps.plasma;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Plasma {
    static final int STATUS_CODE_SUCCESS = 0;
    static final int STATUS_CODE_CANCEL = 100;
    static final int STATUS_CODE_ITEMGROUPIDNOTFOUND = 9201;
    static final int STATUS_CODE_ITEMIDNOTFOUND = 9207;

    private static final Map<String, List<ItemInformation>> catalogue = new HashMap<String, List<ItemInformation>>();
    private static final Set<String> paid = new HashSet<String>();

    private final String itemGroupId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlasmaListener listener;

    // A test's own calls: the seller's catalogue, and the user paying for an item.
    public static synchronized void addItem(String itemGroupId, String itemId, String reserved1) {
        List<ItemInformation> items = catalogue.get(itemGroupId);
        if (items == null)
            catalogue.put(itemGroupId, items = new ArrayList<ItemInformation>());
        items.add(new ItemInformation(itemId, reserved1));
    }

    public static synchronized void pay(String itemId) {
        paid.add(itemId);
    }

    public static synchronized void clear() {
        catalogue.clear();
        paid.clear();
    }

    public Plasma(String itemGroupId, Activity activity) {
        this.itemGroupId = itemGroupId;
    }

    public void setDeveloperFlag(int flag) {
    }

    public void setPlasmaListener(PlasmaListener listener) {
        this.listener = listener;
    }

    public boolean requestItemInformationList(final int transactionId, int startNum, int endNum) {
        final List<ItemInformation> items = page(startNum, endNum);
        post(new Runnable() {
            public void run() {
                if (items == null)
                    listener.onItemInformationListReceived(transactionId, STATUS_CODE_ITEMGROUPIDNOTFOUND, null);
                else
                    listener.onItemInformationListReceived(transactionId, STATUS_CODE_SUCCESS, new ArrayList<ItemInformation>(items));
            }
        });
        return true;
    }

    public boolean requestPurchasedItemInformationList(final int transactionId, int startNum, int endNum) {
        final List<ItemInformation> items = page(startNum, endNum);
        final ArrayList<PurchasedItemInformation> purchased = new ArrayList<PurchasedItemInformation>();
        synchronized (Plasma.class) {
            for (int i = 0; items != null && i < items.size(); i++)
                if (paid.contains(items.get(i).getItemId()))
                    purchased.add(new PurchasedItemInformation(items.get(i).getItemId()));
        }
        post(new Runnable() {
            public void run() {
                if (items == null)
                    listener.onPurchasedItemInformationListReceived(transactionId, STATUS_CODE_ITEMGROUPIDNOTFOUND, null);
                else
                    listener.onPurchasedItemInformationListReceived(transactionId, STATUS_CODE_SUCCESS, purchased);
            }
        });
        return true;
    }

    public boolean requestPurchaseItem(final int transactionId, final String itemId) {
        final boolean known = find(itemId);
        final boolean bought;
        synchronized (Plasma.class) {
            bought = paid.contains(itemId);
        }
        post(new Runnable() {
            public void run() {
                if (!known)
                    listener.onPurchaseItemFinished(transactionId, STATUS_CODE_ITEMIDNOTFOUND, null);
                else if (!bought)
                    listener.onPurchaseItemFinished(transactionId, STATUS_CODE_CANCEL, null);
                else {
                    listener.onPurchaseItemInitialized(transactionId, STATUS_CODE_SUCCESS, new PurchaseTicket());
                    listener.onPurchaseItemFinished(transactionId, STATUS_CODE_SUCCESS, new PurchasedItemInformation(itemId));
                }
            }
        });
        return true;
    }

    // The group's items numbered startNum to endNum (from 1), or null when the group is unknown.
    private List<ItemInformation> page(int startNum, int endNum) {
        synchronized (Plasma.class) {
            List<ItemInformation> items = catalogue.get(itemGroupId);
            if (items == null)
                return null;
            return new ArrayList<ItemInformation>(items.subList(Math.min(startNum - 1, items.size()), Math.min(endNum, items.size())));
        }
    }

    private boolean find(String itemId) {
        List<ItemInformation> items = page(1, Integer.MAX_VALUE);
        for (int i = 0; items != null && i < items.size(); i++)
            if (items.get(i).getItemId().equals(itemId))
                return true;
        return false;
    }

    // Answers go to the listener set when they arrive; none after it is cleared.
    private void post(final Runnable answer) {
        handler.post(new Runnable() {
            public void run() {
                if (listener != null)
                    answer.run();
            }
        });
    }
}
