package me.socrum.advanced.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the me.socrum.advanced library's utilities: the time in seconds and paging.
 */
public final class UtilA {

    private UtilA() {
    }

    public static long timestamp() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * The number of pages that count entries fill, at least 1.
     */
    public static int maxPage(int pageSize, int count) {
        return Math.max(1, (count + pageSize - 1) / pageSize);
    }

    /**
     * A new list of the entries on that page, counted from 1.
     */
    public static <T> List<T> page(List<T> list, int page, int pageSize) {
        int from = Math.min(list.size(), (page - 1) * pageSize);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + pageSize)));
    }
}
