/*
 * Process-wide static flag, false until assigned, read through isEnabled().
 */
package app.tracking.flags;

import push.contract.AbstractPushComponent;

public class FeatureFlags extends AbstractPushComponent {
    public static boolean enabled;
    public static boolean isEnabled() {
        return enabled;
    }
}
