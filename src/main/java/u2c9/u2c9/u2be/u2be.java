/*
 * Factory implementing u1427_2.u2bf that builds a u2c9.u2ce.u2be.u1d54.u2c6_2 from the four
 * arguments it receives.
 */
package u2c9.u2c9.u2be;

import android.content.Context;

import androidx.annotation.NonNull;

import u2c9.u2c9.u2be.u1d4e.u1427_2;
import u2c9.u2c9.u2be.u1d4e.u1d35_2;

public final class u2be implements u1427_2.u2bf {
    @NonNull
    @Override
    public u2ce_2 ʾ(
            @NonNull u2c6_2 owner,
            @NonNull u2c9.u2c9.u2be.u1d4e.u2ce_2 glideContext,
            @NonNull u1d35_2 callback,
            @NonNull Context context) {
        // Each call returns a new instance and passes all four arguments through unchanged and in
        // the same order.
        return new u2c9.u2ce.u2be.u1d54.u2c6_2(
                owner, glideContext, callback, context);
    }
}
