/*
 * Enumerates the three currency codes used: RUB, USD and EUR.
 */
package com.dorbetec.vep4j.object;

public enum Currency {
    RUB, USD, EUR
}
