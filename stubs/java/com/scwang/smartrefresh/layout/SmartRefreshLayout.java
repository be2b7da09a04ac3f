// Stand-in for the pull-to-refresh library's SmartRefreshLayout: pulling the content down at its top
// calls onRefresh, pulling it up at its end calls onLoadMore; the header/footer stays shown until finish*.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final int IDLE = 0, PULL_DOWN = 1, PULL_UP = 2;
    private final Handler handler = new Handler();
    private final int touchSlop;
    private final float density;
    private View header;
    private View footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableLoadMore = true;
    private boolean refreshing;
    private boolean loading;
    private float dragRate = 0.5f;
    /**
     * Stored only: moveSpinner jumps at once, where the library animates each rebound over this
     * many milliseconds.
     */
    private int reboundDuration = 300;
    private int headerHeight;
    private int footerHeight;
    private float headerMaxDragRate = 2.5f;
    private float footerMaxDragRate = 2.5f;
    private float headerTriggerRate = 1f;
    private float footerTriggerRate = 1f;
    private int drag = IDLE;
    private float downY;
    private int spinner; // shown pull: > 0 header, < 0 footer

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        density = context.getResources().getDisplayMetrics().density;
        headerHeight = (int) (100 * density);
        footerHeight = (int) (60 * density);
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        View content = content();
        if (content != null) {
            content.measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        if (header != null) {
            header.measure(exactWidth, MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
        }
        if (footer != null) {
            footer.measure(exactWidth, MeasureSpec.makeMeasureSpec(footerHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        View content = content();
        if (content != null) {
            content.layout(0, 0, width, height);
        }
        if (header != null) {
            header.layout(0, -headerHeight, width, 0);
        }
        if (footer != null) {
            footer.layout(0, height, width, height + footerHeight);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            drag = IDLE;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            onMove(ev.getY());
        }
        return drag != IDLE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                drag = IDLE;
                break;
            case MotionEvent.ACTION_MOVE:
                onMove(ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onRelease();
                break;
        }
        return true;
    }

    private void onMove(float y) {
        View content = content();
        if (drag == IDLE && content != null && !refreshing && !loading) {
            float dy = y - downY;
            if (dy > touchSlop && !content.canScrollVertically(-1)) {
                drag = PULL_DOWN;
                downY += touchSlop;
            } else if (dy < -touchSlop && enableLoadMore && !content.canScrollVertically(1)) {
                drag = PULL_UP;
                downY -= touchSlop;
            }
        }
        if (drag == PULL_DOWN) {
            // The shown pull is the finger distance past the slop times dragRate, cut off at
            // headerHeight * headerMaxDragRate, so 300 px of finger at 0.5 shows 150 px; the
            // library instead eases the pull beyond the header height toward its maximum.
            moveSpinner((int) Math.max(0, Math.min((y - downY) * dragRate, headerHeight * headerMaxDragRate)));
        } else if (drag == PULL_UP) {
            moveSpinner((int) Math.min(0, Math.max((y - downY) * dragRate, -footerHeight * footerMaxDragRate)));
        }
    }

    private void onRelease() {
        if (drag == PULL_DOWN && spinner >= headerHeight * headerTriggerRate) {
            refreshing = true;
            moveSpinner(headerHeight);
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            }
        } else if (drag == PULL_UP && -spinner >= footerHeight * footerTriggerRate) {
            loading = true;
            moveSpinner(-footerHeight);
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore(this);
            }
        } else if (!refreshing && !loading) {
            moveSpinner(0);
        }
        drag = IDLE;
    }

    /** Shifts the content by the pull; the header (above) or footer (below) comes into view. */
    private void moveSpinner(int value) {
        spinner = value;
        scrollTo(0, -value);
        if (header != null) {
            header.setVisibility(value > 0 ? VISIBLE : INVISIBLE);
        }
        if (footer != null) {
            footer.setVisibility(value < 0 ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshing = false;
                moveSpinner(0);
            }
        }, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loading = false;
                moveSpinner(0);
            }
        }, delayed);
        return this;
    }

    @Override
    public RefreshLayout setDragRate(float rate) {
        dragRate = rate;
        return this;
    }

    @Override
    public RefreshLayout setReboundDuration(int duration) {
        reboundDuration = duration;
        return this;
    }

    @Override
    public RefreshLayout setHeaderHeight(float heightDp) {
        headerHeight = (int) (heightDp * density);
        requestLayout();
        return this;
    }

    @Override
    public RefreshLayout setFooterHeight(float heightDp) {
        footerHeight = (int) (heightDp * density);
        requestLayout();
        return this;
    }

    @Override
    public RefreshLayout setHeaderMaxDragRate(float rate) {
        headerMaxDragRate = rate;
        return this;
    }

    @Override
    public RefreshLayout setFooterMaxDragRate(float rate) {
        footerMaxDragRate = rate;
        return this;
    }

    @Override
    public RefreshLayout setHeaderTriggerRate(float rate) {
        headerTriggerRate = rate;
        return this;
    }

    @Override
    public RefreshLayout setFooterTriggerRate(float rate) {
        footerTriggerRate = rate;
        return this;
    }

    /**
     * Takes any View, unlike the library, whose setRefreshHeader takes a RefreshHeader.
     */
    @Override
    public RefreshLayout setRefreshHeader(View view) {
        removeView(header);
        header = view;
        view.setVisibility(INVISIBLE);
        addView(view);
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(View view) {
        // Takes any View, unlike the library, whose setRefreshFooter takes a RefreshFooter.
        removeView(footer);
        footer = view;
        view.setVisibility(INVISIBLE);
        addView(view);
        return this;
    }
}
