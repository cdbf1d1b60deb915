// Stand-in for ActivityStarter's @MakeActivityStarter: marks an activity that has an *ActivityStarter.
// Only a marker here; no annotation processor runs, the starters are in the sources.
package activitystarter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface MakeActivityStarter {
}
