// Stand-in for ActivityStarter's @Arg: marks an activity field filled from the starter's Intent extras.
// Only a marker here; the project's *ActivityStarter classes are already written out.
package activitystarter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface Arg {
    boolean optional() default false;
}
