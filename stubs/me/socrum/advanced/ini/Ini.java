package me.socrum.advanced.ini;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the me.socrum.advanced library's Ini: it keeps initers in the order they are put,
 * hands them out by class, inits them in order and destroys them in reverse.
 */
public class Ini {
    private final List<Initer> initerList = new CopyOnWriteArrayList<>();

    public Initer put(Initer initer) {
        initerList.add(initer);
        return initer;
    }

    /**
     * The first kept initer of that class, or null.
     */
    public <T> T get(Class<T> clazz) {
        for (Initer initer : initerList) {
            if (clazz.isInstance(initer)) {
                return clazz.cast(initer);
            }
        }
        return null;
    }

    public void init() {
        for (Initer initer : initerList) {
            initer.init();
        }
    }

    /**
     * Destroys every initer, the last put first, then forgets them all.
     */
    public void destroy() {
        List<Initer> reversed = new ArrayList<>(initerList);
        Collections.reverse(reversed);
        for (Initer initer : reversed) {
            initer.destroy();
        }
        initerList.clear();
    }
}
