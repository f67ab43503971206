/*
 * Enumerates the three language codes available: RU, EN and JP.
 */
package com.dorbetec.vep4j.object;

public enum Language {
    RU, EN, JP
}
