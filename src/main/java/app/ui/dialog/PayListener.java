package app.ui.dialog;

/**
 * Told by PayOrderTask when a payment has gone through.
 */
public interface PayListener {
    void onPaySuccess();
}
