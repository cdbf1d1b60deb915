/*
 * Runnable that stores a receiver and an Android context and, when run, passes both to a static
 * method on NetworkStatusReceiver, receiver first.
 */
package u2c9.u2c8u2c8.u2c8.u2c9u640.u2bcu2bf;

import android.content.Context;

import com.xiaomi.push.service.receivers.NetworkStatusReceiver;

public class u2be implements Runnable {
    public final Context context;
    public final NetworkStatusReceiver receiver;

    public u2be(NetworkStatusReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void run() {
        NetworkStatusReceiver.ʾ(this.receiver, this.context);
    }
}
