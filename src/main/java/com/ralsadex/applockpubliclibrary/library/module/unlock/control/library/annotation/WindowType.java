/*
 * LockHelper maps AppSettings type 2 to PatternType and every other type to PinType.
 */
package com.ralsadex.applockpubliclibrary.library.module.unlock.control.library.annotation;

/** The kinds of unlock window, one for each lock type. */
public enum WindowType {
    PatternType,
    PinType
}
