package org.greenrobot.eventbus.r;

import org.greenrobot.eventbus.SubscriberMethod;

/**
 * Each method returns an instance of this same interface, so implementations can be linked one
 * after another.
 */
public interface a {

    Class<?> ʼ();

    SubscriberMethod[] ʻ();

    a ʽ();
}
