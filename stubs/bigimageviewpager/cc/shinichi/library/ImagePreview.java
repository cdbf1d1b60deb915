// Stand-in for BigImageViewPager's ImagePreview (cc.shinichi.library): a full-screen, swipeable preview
// of a list of image urls, loaded with Glide. Settings apply to the next start() and then reset.
package cc.shinichi.library;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePreview {

    private static final ImagePreview INSTANCE = new ImagePreview();

    private Activity activity;
    private int index;
    private List<String> images = new ArrayList<>();
    private boolean showIndicator = true;
    private boolean enableDragClose;
    private boolean enableClickClose;
    private boolean enableLongPressSave;

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    public ImagePreview setContext(Activity activity) {
        this.activity = activity;
        return this;
    }

    public ImagePreview setIndex(int index) {
        this.index = index;
        return this;
    }

    public ImagePreview setImageList(List<String> images) {
        this.images = images;
        return this;
    }

    public ImagePreview setShowIndicator(boolean show) {
        this.showIndicator = show;
        return this;
    }

    public ImagePreview setEnableDragClose(boolean enable) {
        this.enableDragClose = enable;
        return this;
    }

    public ImagePreview setEnableClickClose(boolean enable) {
        this.enableClickClose = enable;
        return this;
    }

    public ImagePreview setEnableLongPressSave(boolean enable) {
        this.enableLongPressSave = enable;
        return this;
    }

    /**
     * This stub shows the preview as a Dialog over the given activity, while BigImageViewPager's
     * start() opens its own preview activity.
     */
    public void start() {
        new Preview(activity, new ArrayList<>(images), Math.max(0, Math.min(images.size() - 1, index)),
                showIndicator, enableDragClose, enableClickClose, enableLongPressSave).show();
        reset();
    }

    private void reset() {
        activity = null;
        index = 0;
        images = new ArrayList<>();
        showIndicator = true;
        enableDragClose = false;
        enableClickClose = false;
        enableLongPressSave = false;
    }

    /** The full-screen pager. */
    private static class Preview extends Dialog {
        private final Activity activity;

        Preview(Activity activity, final List<String> urls, int start, boolean indicator,
                final boolean dragClose, final boolean clickClose, final boolean longPressSave) {
            super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            this.activity = activity;
            FrameLayout root = new FrameLayout(activity);
            root.setBackgroundColor(Color.BLACK);
            ViewPager pager = new ViewPager(activity);
            root.addView(pager);
            final TextView counter = new TextView(activity);
            counter.setTextColor(Color.WHITE);
            counter.setTextSize(16);
            counter.setVisibility(indicator && urls.size() > 1 ? View.VISIBLE : View.GONE);
            FrameLayout.LayoutParams counterParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            counterParams.bottomMargin = (int) (24 * activity.getResources().getDisplayMetrics().density);
            root.addView(counter, counterParams);

            pager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return urls.size();
                }

                @Override
                public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                    return view == object;
                }

                @NonNull
                @Override
                public Object instantiateItem(@NonNull ViewGroup container, int position) {
                    // The stub uses a plain ImageView with FIT_CENTER scaling, so it has no pinch
                    // or double-tap zoom, which BigImageViewPager offers for large images.
                    ImageView image = new ImageView(container.getContext());
                    image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    Glide.with(image).load(urls.get(position)).into(image);
                    if (clickClose) image.setOnClickListener(v -> dismiss());
                    if (longPressSave) {
                        image.setOnLongClickListener(v -> {
                            save(urls.get(position));
                            return true;
                        });
                    }
                    if (dragClose) image.setOnTouchListener(new DragToClose());
                    container.addView(image);
                    return image;
                }

                @Override
                public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                    container.removeView((View) object);
                }
            });
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    counter.setText((position + 1) + "/" + urls.size());
                }
            });
            pager.setCurrentItem(start, false);
            counter.setText((start + 1) + "/" + urls.size());
            setContentView(root);
        }

        /** Fetches the image through Glide's cache and adds it to the gallery. */
        private void save(final String url) {
            new Thread(() -> {
                boolean saved;
                try {
                    File file = Glide.with(activity).asFile().load(url).submit().get();
                    saved = MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                            file.getAbsolutePath(), file.getName(), null) != null;
                } catch (Exception e) {
                    saved = false;
                }
                final boolean ok = saved;
                activity.runOnUiThread(() -> Toast.makeText(activity, ok ? "图片已保存" : "保存失败",
                        Toast.LENGTH_SHORT).show());
            }).start();
        }

        /** Lets the image be dragged up or down; a drag past a quarter of the height closes the preview. */
        private class DragToClose implements View.OnTouchListener {
            private float downY;
            private boolean dragging;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getRawY();
                        dragging = false;
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        float dy = event.getRawY() - downY;
                        if (!dragging && Math.abs(dy) > v.getHeight() / 20f) {
                            dragging = true;
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        if (dragging) v.setTranslationY(dy);
                        return dragging;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (!dragging) return false;
                        if (Math.abs(v.getTranslationY()) > v.getHeight() / 4f) {
                            dismiss();
                        } else {
                            v.animate().translationY(0).start();
                        }
                        dragging = false;
                        return true;
                }
                return false;
            }
        }
    }
}
