package com.dorbetec.vep4j.object.iap;

/**
 * One purchase on the site: its id and its payment status.
 */
public class IAP {
    /**
     * The site's purchase id; payment status is looked up by it.
     */
    private long id;
    /**
     * A status the site sends but this enum lacks, such as "REFUNDED", makes the lookup fail
     * rather than yield a value.
     */
    private PaymentStatus paymentStatus;

    public IAP(long id, PaymentStatus paymentStatus) {
        this.id = id;
        this.paymentStatus = paymentStatus;
    }

    public long getId() {
        return id;
    }

    public PaymentStatus getPaymentStatus() {
        return paymentStatus;
    }
}
