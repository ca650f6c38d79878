/*
 * Stand-in for Samsung's in-app purchase library (Plasma), which no registry here serves (see
 * Plasma): the members StoreSamsung uses and no more.
 */
package com.samsungapps.plasma;

// The purchase's start; StoreSamsung reads nothing of it.
public final class PurchaseTicket {
}
