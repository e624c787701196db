/*
 * Uses reflection over declared fields, so private annotated fields are filled too.
 */
package com.ralsadex.mig.commonframework.inject.view;

import android.view.View;

import com.ralsadex.mig.commonframework.annotation.view.ViewInject;

import java.lang.reflect.Field;

/**
 * Fills each @ViewInject field of a screen, up to the given base class, with the view of its id.
 */
public final class ViewInjector {
    private ViewInjector() {
    }

    public static void inject(Object target, View root, Class<?> stopAt) {
        // Walks from the runtime class upward; stopAt's own fields and those of its ancestors are
        // not scanned, and if stopAt is not an ancestor the walk ends after Object.
        for (Class<?> c = target.getClass(); c != null && c != stopAt; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                View view = root.findViewById(inject.id());
                // An id missing from the layout leaves the field as it was rather than setting it
                // to null.
                if (view == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    // A field whose type cannot hold the found view makes this throw an unchecked
                    // exception that is not caught here.
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
