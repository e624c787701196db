/*
 * Runtime retention keeps the id readable by reflection. The annotation goes on fields only and
 * carries a single view id.
 */
package com.ralsadex.mig.commonframework.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that BaseActivity/BaseFragment fill with the view of the given id.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
    int id();
}
