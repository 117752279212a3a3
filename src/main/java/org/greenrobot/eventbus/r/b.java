package org.greenrobot.eventbus.r;

public interface b {
    /**
     * Looks up an a for the given class.
     */
    a ʻ(Class<?> clazz);
}
