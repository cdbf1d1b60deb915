package core.app.common.widget;

import android.annotation.SuppressLint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets a tap on a nested RecyclerView act as a click. Items that handle their own clicks keep
 * them; taps on the list's empty space go to the listener.
 */
public class ClickHelper {

    @SuppressLint("ClickableViewAccessibility")
    public static void bind(final RecyclerView recyclerView, final View.OnClickListener listener) {
        final GestureDetector detector = new GestureDetector(recyclerView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        return true;
                    }
                });
        // The list only sees touches that no child consumed.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (detector.onTouchEvent(event)) {
                    listener.onClick(recyclerView);
                }
                return false;
            }
        });
    }
}
