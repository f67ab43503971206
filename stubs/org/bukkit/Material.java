package org.bukkit;

/**
 * Stand-in for Bukkit's materials: AIR and those that config.yml and the tests use.
 */
public enum Material {
    AIR, ARROW, BARRIER, BOOK, CHEST, CLOCK, DIAMOND, EMERALD, GOLD_INGOT, GOLD_NUGGET, NAME_TAG, PAPER
}
