package me.socrum.advanced.ini;

/**
 * Stand-in for the me.socrum.advanced library's initer: a part that Ini starts and stops.
 */
public interface Initer {

    default void init() {
    }

    default void destroy() {
    }
}
