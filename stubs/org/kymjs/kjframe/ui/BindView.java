package org.kymjs.kjframe.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Working replacement for the kjframe library's BindView annotation: marks a view field with the
 * id to bind it to. The binding itself is done by the app's BaseActivity and LazyFragment.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BindView {
    /** The view id to look up. */
    int id();

    /** Whether a click on the view goes to the screen's widgetClick. */
    boolean click() default false;

    /** Whether an item click on the (list) view goes to the screen, an OnItemClickListener. */
    boolean itemClick() default false;
}
