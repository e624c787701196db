/*
 * Holds a V through a weak reference so the holder never keeps it alive; getTarget returns null
 * and hasTarget false once cleared or collected.
 */
package com.ralrobex.spaceplus.antivirus.base;

import java.lang.ref.WeakReference;

/**
 * 弱引用Holder
 */
public abstract class WeakHolder<V extends BaseView> {
    private WeakReference<V> ref;

    public void setTarget(V val) {
        ref = new WeakReference<V>(val);
    }

    public V getTarget() {
        return ref == null ? null : ref.get();
    }

    public boolean hasTarget() {
        return ref != null && ref.get() != null;
    }

    public void clear() {
        if (ref != null) {
            ref.clear();
            ref = null;
        }
    }
}
