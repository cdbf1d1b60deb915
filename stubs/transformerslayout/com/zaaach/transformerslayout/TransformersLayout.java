// Stand-in for TransformersLayout (com.zaaach.transformerslayout.TransformersLayout): a horizontally
// scrolling grid of pages, `lines` rows by `spanCount` columns each, filled row by row, with a small
// scroll bar (track and thumb) under it; paging mode snaps to whole pages.
package com.zaaach.transformerslayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaaach.transformerslayout.holder.Holder;
import com.zaaach.transformerslayout.holder.HolderCreator;
import com.zaaach.transformerslayout.listener.ItemClickListener;
import com.zaaach.transformerslayout.options.TransformersOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * In this stub the options come only from apply(): the attributes are handed to LinearLayout but
 * never read. The library's TransformersLayout also takes its grid shape, paging and scroll bar
 * settings from layout attributes.
 */
public class TransformersLayout extends LinearLayout {
    private final RecyclerView recyclerView;
    private final ScrollBar scrollBar;
    private TransformersOptions options = new TransformersOptions();
    private ItemClickListener itemClickListener;

    public TransformersLayout(Context context) {
        this(context, null);
    }

    public TransformersLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        recyclerView = new RecyclerView(context);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        scrollBar = new ScrollBar(context);
        addView(scrollBar, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                scrollBar.invalidate();
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && options.pagingMode && rv.getWidth() > 0) {
                    // Snap to the nearest whole page.
                    int offset = rv.computeHorizontalScrollOffset();
                    int page = Math.round(offset / (float) rv.getWidth());
                    int dxToPage = page * rv.getWidth() - offset;
                    if (dxToPage != 0) {
                        rv.smoothScrollBy(dxToPage, 0);
                    }
                }
            }
        });
    }

    public void apply(TransformersOptions options) {
        this.options = options;
        LayoutParams lp = (LayoutParams) scrollBar.getLayoutParams();
        lp.height = options.scrollBarHeight;
        lp.topMargin = options.scrollBarTopMargin;
        scrollBar.setLayoutParams(lp);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Shows the list; each cell is inflated from creator's layout and bound by its holder. */
    public <T> void load(List<T> data, HolderCreator<T> creator) {
        final List<T> items = data != null ? data : new ArrayList<T>();
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), options.lines,
                GridLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new CellAdapter<T>(items, creator));
        scrollBar.invalidate();
    }

    /** Maps a cell (filled column by column by the grid) to the list index, so pages read row by row. */
    int dataIndex(int cell) {
        int pageSize = options.lines * options.spanCount;
        int page = cell / pageSize;
        int inPage = cell % pageSize;
        return page * pageSize + (inPage % options.lines) * options.spanCount + inPage / options.lines;
    }

    private class CellAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<T> items;
        private final HolderCreator<T> creator;

        CellAdapter(List<T> items, HolderCreator<T> creator) {
            this.items = items;
            this.creator = creator;
        }

        @Override
        public int getItemCount() {
            if (options.lines == 1) {
                return items.size();
            }
            // Whole pages, so row-by-row filling leaves blanks only at the end.
            int pageSize = options.lines * options.spanCount;
            return (items.size() + pageSize - 1) / pageSize * pageSize;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(creator.getLayoutId(), parent, false);
            final Holder<T> holder = creator.createHolder(view);
            RecyclerView.ViewHolder vh = new RecyclerView.ViewHolder(view) {
            };
            view.setTag(holder);
            return vh;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int position) {
            View view = vh.itemView;
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = recyclerView.getWidth() > 0 ? recyclerView.getWidth() / options.spanCount
                    : getResources().getDisplayMetrics().widthPixels / options.spanCount;
            view.setLayoutParams(lp);
            final int index = dataIndex(position);
            if (index >= items.size()) {
                view.setVisibility(INVISIBLE);
                view.setOnClickListener(null);
                return;
            }
            view.setVisibility(VISIBLE);
            ((Holder<T>) view.getTag()).onBind(items.get(index), index);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(index);
                    }
                }
            });
        }
    }

    /** Track of scrollBarWidth, centred; the thumb shows which part of the grid is in view. */
    private class ScrollBar extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();

        ScrollBar(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int range = recyclerView.computeHorizontalScrollRange();
            int extent = recyclerView.computeHorizontalScrollExtent();
            if (options.scrollBarWidth <= 0 || range <= extent || extent <= 0) {
                return;
            }
            float left = (getWidth() - options.scrollBarWidth) / 2f;
            float r = options.scrollBarRadius;
            rect.set(left, 0, left + options.scrollBarWidth, getHeight());
            paint.setColor(options.scrollBarTrackColor);
            canvas.drawRoundRect(rect, r, r, paint);
            float thumbWidth = options.scrollBarWidth * extent / (float) range;
            float thumbLeft = left + (options.scrollBarWidth - thumbWidth)
                    * recyclerView.computeHorizontalScrollOffset() / (float) (range - extent);
            rect.set(thumbLeft, 0, thumbLeft + thumbWidth, getHeight());
            paint.setColor(options.scrollBarThumbColor);
            canvas.drawRoundRect(rect, r, r, paint);
        }
    }
}
