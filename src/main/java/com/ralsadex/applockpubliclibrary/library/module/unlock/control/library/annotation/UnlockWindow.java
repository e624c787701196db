/*
 * Runtime retention lets LockWindowManager.registerWindows read the type with getAnnotation. The
 * annotation goes on classes only.
 */
package com.ralsadex.applockpubliclibrary.library.module.unlock.control.library.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks an unlock window class with the lock type it serves. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface UnlockWindow {
    WindowType type();
}
