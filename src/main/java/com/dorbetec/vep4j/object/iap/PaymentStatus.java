/*
 * Lists the four states a payment can be in: waiting, paid, rejected or expired.
 */
package com.dorbetec.vep4j.object.iap;

public enum PaymentStatus {
    WAITING, PAID, REJECTED, EXPIRED
}
