/*
 * Runtime-retained type annotation with a required int layoutId and an optional title that is
 * empty unless given, readable through reflection.
 */
package app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface LayoutBinding {
    /**
     * 页面布局
     *
     */
    int layoutId();

    /**
     * 顶部标题
     *
     */
    String title() default "";
}
