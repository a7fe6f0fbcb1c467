/*
 * A vertical pull-to-refresh container. Its first child is a content group that gets large top and
 * bottom padding and, when a header is enabled, an inflated loading header inserted above its
 * content; the view rests scrolled to scrollTop so that the padding and header sit off-screen.
 * onInterceptTouchEvent claims a gesture once it moves past the touch slop, and onTouchEvent then
 * scrolls by the finger distance, damps movement outside the normal range and switches the header
 * between pull and ready text and arrow animations. On release the Scroller animates to the
 * loading position and shows the progress bar, springs back to scrollTop or the bottom limit, or
 * flings, and computeScroll applies each Scroller step. onLayout sizes an optional inner
 * AbsListView and a view tagged auto_fit to this view, then posts a relayout and a return to
 * scrollTop.
 */
package com.solletia.player.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.solletia.player.res.DrawableRes;
import com.solletia.player.res.IdRes;
import com.solletia.player.res.LayoutIds;
import com.solletia.player.res.LayoutRes;
import com.solletia.player.res.StyleableIds;
import com.solletia.player.utils.Logger;

import java.util.List;

/**
 * 下拉刷新ScrollView
 */
public class PullScrollView extends FrameLayout {

    private static final String TAG = "PullScrollView";

    /**
     * First child, set in onFinishInflate; the header is inserted into it, and its paddings define
     * the scroll range.
     */
    private ViewGroup contentContainer;

    /**
     * When false, a move ending at or before scrollTop is redirected to stop at scrollTop minus
     * one dp, and never moves back. Any nonzero move then skips the header updates that follow.
     */
    private boolean topClampEnabled = true;

    /**
     * Set once onFinishInflate has run, whether or not a child was found.
     */
    private boolean inflated;

    /**
     * Distance in pixels a move must exceed before onInterceptTouchEvent starts a drag.
     */
    private int touchSlop;
    /**
     * Display density; converts dp values such as headerHeightDp and the one-dp clamp into pixels.
     */
    private float density;

    protected ProgressBar progressBar;
    protected ImageView arrowImageView;
    protected TextView headerTextView;

    /**
     * Obtained lazily on the first touch event and recycled on up or cancel, so each gesture
     * tracks its own velocity.
     */
    private VelocityTracker velocityTracker;

    private int minFlingVelocity;

    /**
     * Defaults to zero; added to the fixed-header scrollTop and to the refresh threshold and
     * target on release.
     */
    private int headerOffset;

    // 每次滑动时的后一位置
    private float lastTouchY;

    // 是否处于拖动中
    private boolean isDragging = false;

    private float pullThreshold = 300.0f;

    // header title
    private String headerText;

    // 滚动header占的高度
    private int headerHeight;
    /**
     * Header height in dp; with a density of 2.0, computeHeaderHeight gives 330 pixels.
     */
    private int headerHeightDp = 165;

    // 滚动条滚到顶部时的scrollerY
    private int scrollTop;

    /**
     * When false, moves are clamped between scrollTop and maxScrollY, so no overscroll shows.
     */
    private boolean bounceEnabled = true;

    // 内嵌AbsListView的id
    private int contentListId;

    // 滚动条的滚动时间,单位毫秒
    private int scrollDuration = 500;
    /**
     * Drives both bounce animations (startScroll) and flings; its position is applied in
     * computeScroll and dispatchTouchEvent.
     */
    private Scroller scroller;
    /**
     * Header inflated from loadingLayoutId and placed as the first child of contentContainer; it
     * stays null when headers are disabled.
     */
    private View loadingView;

    // 执行下拉刷新监听
    private PullRefreshListener refreshListener;
    /**
     * Read by resetScrollTop and onTouchEvent; when true, the rest position includes the full
     * headerHeight.
     */
    private boolean headerAttached;
    private int maxFlingVelocity;
    private String readyText;
    private String doneText;
    private String loadingText;
    /**
     * Rotates the arrow back from -180 to 0 degrees over 200 ms when the drag returns into the
     * pull range; fillAfter keeps the final angle.
     */
    private Animation flipDownAnimation;
    /**
     * A release past the threshold sets the READY state that leads to loading only while this is
     * true.
     */
    private boolean autoRefresh = true;

    /**
     * Header state: 2 while pulling, 3 when ready to refresh, 4 once loading text and progress
     * show, and 1 after a bounce back or with fixed header text.
     */
    private int refreshState;

    private String normalText;

    /**
     * Layout inflated for the header; defaults to LayoutRes.loadingHeader.
     */
    private int loadingLayoutId;

    // 是否执行下拉刷新
    private boolean pullRefreshEnabled = true;

    /**
     * Rotates the arrow from 0 to -180 degrees about its center in 200 ms when the drag enters the
     * ready range.
     */
    private Animation flipUpAnimation;

    private int arrowImageRes = DrawableRes.arrowDrawable;

    /**
     * Inner list found by contentListId; onLayout sizes it to this view.
     */
    private AbsListView listView;

    /**
     * When true, dispatchTouchEvent records every event's y, so lastTouchY also follows events
     * this view did not intercept.
     */
    private boolean trackTouchY;

    /**
     * Makes resetScrollTop rest with the header's measured height included, ahead of all other
     * header cases.
     */
    private boolean keepLoadingVisible = false;

    /**
     * Set by a release that starts the refresh bounce; while set, onTouchEvent stops subtracting
     * the header height from the scroll range.
     */
    private boolean isRefreshing = false;

    /**
     * Read from attribute index 0. When false, no header is inflated and the pull-refresh handling
     * in onTouchEvent is off.
     */
    private boolean headerEnabled;

    /**
     * When true, a release before scrollTop outside the refresh range does not spring back to
     * scrollTop, and resetScrollTop rests at the top padding plus headerHeight.
     */
    private boolean singleSupportRefresh;

    /**
     * Makes resetScrollTop include headerHeight plus headerOffset, as for a header with fixed
     * text.
     */
    private boolean headerFixed;

    private List<OnScrollListener> scrollListeners;

    /**
     * Descendant tagged auto_fit; onLayout stretches it to this view's size.
     */
    private View autoFitView;

    /**
     * Both constructors run init, which reads the XML attributes before onFinishInflate uses them.
     */
    public PullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init(context, attrs);
    }

    public PullScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Progress is applied in computeScroll, so callers invalidate afterwards to start drawing
     * frames.
     */
    private void startScrollAnimation(int from, int distance) {
        // Scroller.startScroll takes a distance, not a target. Callers
        // pass target minus current: from 400 toward a scrollTop of 665 passes 265.
        scroller.startScroll(0, from, 0, distance, scrollDuration);
    }

    /**
     * Reads density, XML attributes and pull texts, builds the arrow animations, fetches the
     * scaled touch and fling thresholds and creates the Scroller, all before inflation finishes.
     */
    private void init(Context context, AttributeSet attrs) {
        Logger.e(TAG, "init");
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        density = dm.density;

        /* 读取属性配置 */
        if (attrs != null) {
            // Attributes are read by index within the styleable array: 0 header, 1 pull refresh, 2
            // header text, 3 list id, 4 loading layout, 5 touch tracking.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableIds.pullScrollView);
            headerEnabled = typedArray.getBoolean(0, true);
            pullRefreshEnabled = typedArray.getBoolean(1, true);
            trackTouchY = typedArray.getBoolean(5, false);
            headerText = typedArray.getString(2);
            contentListId = typedArray.getResourceId(3, View.NO_ID);
            loadingLayoutId = typedArray.getResourceId(4, LayoutRes.loadingHeader);
            // Recycled right after reading; the values live on in the fields.
            typedArray.recycle();
        }

        normalText = context.getString(LayoutIds.pullNormal);
        readyText = context.getString(LayoutIds.pullReady);
        loadingText = context.getString(LayoutIds.pullLoading);
        doneText = context.getString(LayoutIds.pullDone);

        setFocusable(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setWillNotDraw(false);

        this.flipUpAnimation = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        flipUpAnimation.setInterpolator(new LinearInterpolator());
        flipUpAnimation.setDuration(200L);
        flipUpAnimation.setFillAfter(true);

        this.flipDownAnimation = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        flipDownAnimation.setInterpolator(new LinearInterpolator());
        flipDownAnimation.setDuration(200L);
        flipDownAnimation.setFillAfter(true);

        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();

        // The decelerate factor of 2.0 makes startScroll bounces ease out quickly toward their
        // end.
        scroller = new Scroller(getContext(), new DecelerateInterpolator(2.0f));
        // Computed here and recomputed in onFinishInflate when header text is set.
        headerHeight = computeHeaderHeight();
    }

    /**
     * Truncates the dp height to whole pixels: 165 dp at density 1.5 gives 247.
     */
    private int computeHeaderHeight() {
        return (int) (headerHeightDp * density);
    }

    /**
     * Chooses the resting scroll position from the header settings and jumps there without
     * animation. Every branch starts from contentContainer's top padding, so with the default 500
     * and a header measured at 120 pixels the pull-refresh case rests at 620. The branch index
     * only labels the choice in the log.
     */
    private void resetScrollTop() {
        int branch;
        if (!headerAttached) {
            if (headerEnabled) {
                if (keepLoadingVisible) {
                    scrollTop = contentContainer.getPaddingTop() + loadingView.getMeasuredHeight();
                    branch = 0;
                } else if ((!pullRefreshEnabled && headerText != null) || headerFixed) {
                    // Fixed header text or headerFixed shows the whole header plus the offset.
                    scrollTop = contentContainer.getPaddingTop() + headerHeight + headerOffset;
                    branch = 1;
                } else if (headerEnabled && pullRefreshEnabled && loadingView != null && singleSupportRefresh) {
                    // Single-refresh mode uses the full computed header height rather than the
                    // inflated view's measured height.
                    scrollTop = contentContainer.getPaddingTop() + headerHeight;
                    branch = 2;
                } else if (pullRefreshEnabled && loadingView != null) {
                    // Ordinary pull refresh hides exactly the inflated header above the visible
                    // area.
                    scrollTop = contentContainer.getPaddingTop() + loadingView.getMeasuredHeight();
                    branch = 3;
                } else {
                    scrollTop = contentContainer.getPaddingTop();
                    branch = 4;
                }
            } else {
                scrollTop = contentContainer.getPaddingTop();
                branch = 5;
            }
        } else {
            scrollTop = contentContainer.getPaddingTop() + headerHeight;
            branch = 6;
        }
        Logger.e(TAG, "resetScrollTop[" + branch + "]:" + scrollTop);

        scrollToTop();
    }

    /**
     * 定位到最上方
     */
    public final void scrollToTop() {
        // Jumps without animation; an unfinished Scroller can still move the view afterwards in
        // computeScroll.
        scrollTo(0, scrollTop);
        Logger.e(TAG, "scrollTop:" + scrollTop);
    }

    /**
     * 滚动未结束时,按scroller的当前位置移动
     */
    @Override
    public void computeScroll() {
        // Called during drawing; invalidate requests the next frame, so the loop runs until
        // computeScrollOffset reports the animation done.
        if (scroller.computeScrollOffset()) { // 滚动未结束
            int currY = scroller.getCurrY();
            scrollTo(0, currY);
            invalidate();
        }
    }

    /** 事件分发 */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Snaps to the Scroller's current position before children see the event, so hit testing
        // matches the offset being shown.
        if (!scroller.isFinished()) {
            scrollTo(0, scroller.getCurrY());
        }

        boolean flag = super.dispatchTouchEvent(ev);
        // Recorded after dispatch, overwriting what onInterceptTouchEvent or onTouchEvent stored
        // for this event.
        if (trackTouchY) {
            lastTouchY = ev.getY();
        }
        return flag;
    }

    /** 测量child */
    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        // Width follows the parent spec minus padding; height is UNSPECIFIED so the content
        // container can be taller than this view and be scrolled.
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        int childWidthSpec = getChildMeasureSpec(parentWidthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width);

        child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        final int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec, getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin + widthUsed, lp.width);
        // The margin sum only fills the size field; with UNSPECIFIED mode the child still chooses
        // its own height.
        final int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(lp.topMargin + lp.bottomMargin, MeasureSpec.UNSPECIFIED);

        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    /** finish inflate */
    @Override
    protected void onFinishInflate() {
        Logger.e(TAG, "onFinishInflate");
        // Only the first child is used; with no children, nothing is set up apart from the
        // inflated flag.
        if (getChildCount() > 0) {
            // These defaults apply only when the container's own padding is zero; a padding of 20
            // is kept as 20.
            int offsetPaddingTop = 500;
            int offsetPaddingBottom = 500;
            if (contentContainer == null) {
                contentContainer = (ViewGroup) getChildAt(0);
            }

            {
                offsetPaddingBottom = contentContainer.getPaddingBottom();
                if (offsetPaddingBottom == 0)
                    offsetPaddingBottom = 500;
                offsetPaddingTop = contentContainer.getPaddingTop();
                if (offsetPaddingTop == 0)
                    offsetPaddingTop = 500;

                // The large top and bottom padding give room to pull past either end; scrollTop
                // later hides the top padding.
                contentContainer.setPadding(contentContainer.getPaddingLeft(), offsetPaddingTop, contentContainer.getPaddingRight(), offsetPaddingBottom);
            }
            if (headerEnabled) {
                Logger.e(TAG, "initLoadingView");
                if (loadingView == null) {
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflated without a parent, then added at index 0 so the header sits directly
                    // above the content, inside the top padding.
                    View v = inflater.inflate(loadingLayoutId, null);
                    if (v != null) {
                        loadingView = v;
                        if (headerEnabled) {
                            contentContainer.addView(loadingView, 0);
                            // measure(0, 0) passes UNSPECIFIED specs, giving the header its
                            // natural height for the scrollTop arithmetic.
                            loadingView.measure(0, 0);
                            headerTextView = (TextView) loadingView.findViewById(IdRes.headerTextId);
                            arrowImageView = (ImageView) loadingView.findViewById(IdRes.arrowImageId);
                            progressBar = (ProgressBar) loadingView.findViewById(IdRes.progressBarId);
                            // The arrow falls back to arrowImageRes only when the layout supplies
                            // no image.
                            if (arrowImageView.getDrawable() == null) {
                                arrowImageView.setImageResource(arrowImageRes);
                            }
                            // Provisional rest position; resetScrollTop below replaces it with the
                            // value for the current flags.
                            if (pullRefreshEnabled) {
                                if (loadingView != null) {
                                    int h = loadingView.getMeasuredHeight();
                                    scrollTop = contentContainer.getPaddingTop() + h;
                                }
                            } else {
                                scrollTop = contentContainer.getPaddingTop();
                            }
                            // Fixed header text turns the header into a static title: arrow and
                            // progress hidden, state 1, height 165 dp.
                            if (headerText != null) {
                                int height = computeHeaderHeight();
                                // 显示固定的header文字,隐藏箭头和进度条
                                if (headerText != null) {
                                    arrowImageView.setVisibility(View.GONE);
                                    arrowImageView.setImageDrawable(null);
                                    progressBar.setVisibility(View.GONE);
                                    headerTextView.setText(headerText);
                                    refreshState = 1;
                                    headerHeight = height;
                                } else {
                                    headerHeight = 0;
                                }
                            }
                            resetScrollTop();
                        } else {
                            loadingView = null;
                        }
                    }
                }
                // Also runs when a header view already exists, so scrollTop is recomputed on every
                // inflate with a header enabled.
                resetScrollTop();
            } else {
                // Without a header, the rest position is the padded top, hiding the whole top
                // padding.
                scrollTop = offsetPaddingTop;
                scrollToTop();
            }
            setVerticalScrollBarEnabled(false);
            // NO_ID means no list id was configured. Any other id must resolve to an AbsListView; an
            // id that is not found gives null, fails instanceof and throws.
            if (contentListId != View.NO_ID) {
                View innerList = findViewById(contentListId);
                if (innerList instanceof AbsListView) {
                    listView = (AbsListView) innerList;
                } else {
                    throw new RuntimeException("content_abs_listview must extends AbsListView!");
                }
            }
            // Looked up once here; onLayout later stretches it to this view's size.
            autoFitView = contentContainer.findViewWithTag("auto_fit");
        }
        inflated = true;
    }

    /** event only childview move not root viewgroup to move */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        // Once a drag is under way, every move goes straight to onTouchEvent without checking the
        // slop again.
        if (action == MotionEvent.ACTION_MOVE && isDragging)
            return true;// 拖动中则拦截事件
        float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 记录touch down点时的Y坐标
                lastTouchY = y;
                isDragging = false;// down时立即设置成false,
                // A touch during a bounce or fling stops it where it is.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();// 停止滑动
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: // 滚动结束,或等待滚动时
                isDragging = false;
                return isDragging;
            case MotionEvent.ACTION_MOVE: // 手指正从某一childView滚动
                // Unless trackTouchY updates lastTouchY on every event, this compares with the
                // down position, so slow drags still add up past the slop.
                final int yDiff = (int) Math.abs(y - lastTouchY);
                if (yDiff > touchSlop) {
                    isDragging = true;
                    // Restarting from here keeps onTouchEvent from jumping by the slop distance on
                    // its first move.
                    lastTouchY = y;
                }
                break;
        }
        return isDragging;
    }

    /** layout */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // List and auto_fit sizing run only when this view's bounds change.
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            if (listView != null) {
                ViewGroup.LayoutParams lp = listView.getLayoutParams();
                // Any height other than WRAP_CONTENT becomes this view's height.
                if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT)
                    lp.width = getWidth();
                if (lp.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    lp.height = getHeight();
                } else if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    // 计算高度
                    ListAdapter adapter = listView.getAdapter();
                    if (adapter == null) {
                        Logger.d(TAG, "adapter is null");
                        // Returning here also skips the auto_fit sizing and the posted relayout
                        // below.
                        return;
                    }
                    // Assumes every row is as tall as the first: with 120-pixel rows, 5 rows and a
                    // 500-pixel view, the loop sums 120, 240, 360, 480, 600 and stops at 500.
                    View child = adapter.getCount() > 0 ? adapter.getView(0, null, null) : null;
                    if (child != null) {
                        // Natural height of a row built without a parent.
                        child.measure(0, 0);
                        int height = 0;
                        int childHeight = child.getMeasuredHeight();
                        for (int i = 0; i < adapter.getCount(); ++i) {
                            height += childHeight;
                            if (height > getHeight()) {
                                height = getHeight();
                                break;
                            }
                        }
                        lp.height = height;
                    } else {
                        Logger.d(TAG, "child is null");
                    }
                }
                Logger.log(TAG, "onLayout - listview Height:" + lp.height + " - width:" + lp.width + " - scrollWidth:" + getWidth());
                // Setting layout params requests another layout pass.
                listView.setLayoutParams(lp);
            }
            if (autoFitView != null) {
                ViewGroup.LayoutParams lp = autoFitView.getLayoutParams();
                lp.width = getWidth();
                lp.height = getHeight();
                autoFitView.setLayoutParams(lp);
                autoFitView.invalidate();
            }

            // 布局完成后重新布局并回到顶部位置
            post(new Runnable() {
                @Override
                public void run() {
                    // Runs after this layout pass; the extra pass lets the resized list settle,
                    // and scrollToTop restores the rest position. The post is made only when
                    // changed is true.
                    PullScrollView.this.requestLayout();
                    scrollToTop();
                }
            });
        }
    }

    /** measure */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Defers to FrameLayout, which measures children through the overridden
        // measureChildWithMargins, so they get unbounded heights.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** touch */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        {
            // The tracker is created on the first event of a gesture and fed every event, down and
            // up included.
            if (null == velocityTracker) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(ev);
            // 计算可滚动到的最大scrollY
            final int maxHeight = contentContainer.getHeight(), contentPaddingBottom = contentContainer.getPaddingBottom(), contentPaddingTop = contentContainer.getPaddingTop(), screenHeight = getHeight();
            // Content height without the padding: a 3000-pixel container with 500 top and bottom
            // padding holds 2000 pixels.
            int maxScrollY = maxHeight - contentPaddingBottom - contentPaddingTop;
            final int scrollY = getScrollY();
            // The hidden header counts as scrollable content only while it shows fixed text, is
            // loading, or a refresh is running.
            if (headerEnabled && loadingView != null && headerText == null && refreshState != 4 && !isRefreshing) {
                maxScrollY -= loadingView.getHeight();
            }
            // Short content: the bottom limit becomes a position near the top, so the content
            // cannot scroll past the header or top padding.
            if (maxScrollY <= screenHeight) {
                if (headerEnabled && refreshState == 4)
                    maxScrollY = contentPaddingTop + headerHeight;
                else if ((headerEnabled && headerText != null) || isRefreshing)
                    maxScrollY = contentPaddingTop + headerHeight;
                else if (loadingView != null) {
                    if (headerText != null)
                        maxScrollY = contentPaddingTop + headerHeight;
                    else
                        maxScrollY = contentPaddingTop + loadingView.getHeight();
                } else if (headerAttached) {
                    maxScrollY = contentPaddingTop + headerHeight;
                } else {
                    maxScrollY = contentPaddingTop;
                }
            } else {
                // Tall content: the bottom limit puts the bottom padding just below the visible
                // area; for 3000 pixels, 500 bottom padding and a 1200-pixel view, that is 1300.
                maxScrollY = maxHeight - contentPaddingBottom - screenHeight;
            }

            final int contentListTop = contentContainer.getPaddingTop();

            // Bottom edge of the header; a release before it triggers refresh, and a drag before
            // it switches to the ready state.
            final int headerTop = contentListTop + headerHeight;
            /* 获取当前ACTION的y坐标 */
            final int y = (int) ev.getY();
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN: // 点下时停止移动
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: // 滚动结束,或等待滚动时
                    boolean bounceStarted = false;
                    // A release exactly at rest needs no bounce and goes on to the fling check.
                    if (scrollY != this.scrollTop) {
                        // 拉到Loading处,开始刷新并回弹
                        if (pullRefreshEnabled && headerEnabled && (scrollY - headerOffset < headerTop)) {
                            Logger.log(TAG, "滑动到Loading处,开始Loading数据,并且回弹到顶部位置 -- filingBottom:" + maxScrollY + "|currScrollY:" + scrollY + "|mScrollTop:" + scrollTop + "|scrollTo:"
                                    + (headerTop - scrollY));
                            // autoRefresh gates only the READY state; isRefreshing and the bounce
                            // still happen without it.
                            if (headerEnabled && pullRefreshEnabled && refreshState != 4 && autoRefresh) {
                                refreshState = 3;
                            }
                            isRefreshing = true;
                            // Animates to headerTop plus headerOffset: released at 400 with
                            // headerTop 650 and offset 0, it moves 250 pixels to 650.
                            startScrollAnimation(scrollY, headerTop - scrollY + headerOffset);
                            invalidate();
                            bounceStarted = true;
                        }
                        // 不刷新数据,回弹到scrollTop
                        else if (refreshState != 4 && scrollY <= scrollTop
                        && !singleSupportRefresh) {
                            Logger.log(TAG, "滑动到了顶部,并且不刷新数据,向下回弹 -- filingBottom:" + maxScrollY + "|currScrollY:" + scrollY + "|mScrollTop:" + scrollTop + "|mIsSingleSupportRefresh:" + singleSupportRefresh);
                            // Pulled down but not past the refresh line: spring back to scrollTop
                            // and reset the header state.
                            isRefreshing = false;
                            refreshState = 1;
                            startScrollAnimation(scrollY, scrollTop - scrollY);
                            invalidate();
                            bounceStarted = true;
                        }
                        else {
                            Logger.log(TAG, "滑动到底部,向上回弹 -- filingBottom:" + maxScrollY + "|currScrollY:" + scrollY + "|mScrollTop:" + scrollTop);
                            // Anything else, including pulls in single-refresh mode, bounces only
                            // when it has gone past the bottom limit.
                            isRefreshing = false;
                            if (scrollY > maxScrollY) {
                                // Overshoot past the bottom: at 1450 with a limit of 1300, the
                                // view animates 150 pixels back to 1300.
                                int mScrollCurrY = scrollY - maxScrollY;
                                int dh = -Math.abs(mScrollCurrY);
                                if (refreshState != 4)
                                    refreshState = 1;
                                startScrollAnimation(scrollY, dh);
                                invalidate();
                                bounceStarted = true;
                            }
                            // Single-refresh mode with header text restores the static title after
                            // the release.
                            if (singleSupportRefresh && headerText != null) {
                                arrowImageView.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                                arrowImageView.setImageDrawable(null);
                                headerTextView.setText(headerText);
                            }
                        }
                    }

                    if (scrollListeners != null) {
                        getScrollY();
                        for (OnScrollListener onScrollListener : scrollListeners) {
                        }
                    }

                    // 拖动过程中如果滚动高度已经超出loading范围,则改变状态为正在加载数据. A READY state
                    // left from the drag counts only when this release is at the loading position.
                    if (refreshState == 3 && isRefreshing) {
                        arrowImageView.setVisibility(View.GONE);
                        arrowImageView.setImageDrawable(null);
                        progressBar.setVisibility(View.VISIBLE);
                        if (loadingText != null) {
                            headerTextView.setText(loadingText);
                        }
                        // State 4 blocks further header changes during moves and raises the fling
                        // floor so the header stays visible.
                        refreshState = 4;
                        if (refreshListener != null) {
                            Logger.d(TAG, "onRefresh");
                        }
                    }

                    // Flings only when no bounce was started, so the two uses of the Scroller
                    // never overlap.
                    if (!bounceStarted) {
                        if (null != velocityTracker) {
                            // Pixels per second, capped at the system maximum fling velocity.
                            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                            final int initialVelocity = (int) velocityTracker.getYVelocity();
                            if (Math.abs(initialVelocity) > minFlingVelocity) {
                                // Negated because a downward finger motion gives a positive
                                // velocity but must lower scrollY.
                                int startY = -initialVelocity;
                                // While loading, the fling cannot pass the header's bottom edge,
                                // so the header stays in view; otherwise it stops at scrollTop.
                                int minY = refreshState == 4 ? contentContainer.getPaddingTop() + headerHeight : scrollTop;

                                // Bottom limit from the full padded content, unlike maxScrollY,
                                // which may have been shortened for short content.
                                final int maxScrollY2 = contentContainer.getHeight() - contentContainer.getPaddingBottom() - getHeight();

                                scroller.fling(0, getScrollY(), 0, startY, 0, 0, minY, maxScrollY2);
                                invalidate();
                            }
                        }
                    }
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    // Lets ancestors intercept again for the next gesture.
                    requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_MOVE: // 手指正从某一childView滚动
                    /* 改成触碰多远,屏幕内容滚动多远的映射关系 */
                    int offsetY = 0;
                    // Within the normal range the view follows the finger; outside it, moves are
                    // divided by 1.2, so 60 pixels of finger travel scroll 50.
                    if (scrollY >= scrollTop && scrollY <= maxScrollY) {
                        offsetY = (int) (lastTouchY - y);
                    } else {
                        offsetY = (int) ((lastTouchY - y) / 1.2f);
                    }
                    if (!topClampEnabled) {
                        if (offsetY + scrollY <= scrollTop) {
                            // Stops at scrollTop minus one dp; a move that would go backward from
                            // here becomes zero.
                            offsetY = scrollTop - (int) (1 * density) - scrollY;
                            if (offsetY < 0)
                                offsetY = 0;
                        }
                        if (offsetY != 0) {
                            scrollBy(0, offsetY);
                            requestDisallowInterceptTouchEvent(false);
                            if (scrollListeners != null) {
                                getScrollY();
                                for (OnScrollListener onScrollListener : scrollListeners) {
                                }
                            }
                            // This break skips the header updates and the bounce clamp for this
                            // move.
                            break;
                        }
                    }
                    if (pullRefreshEnabled && headerEnabled) {
                        if ((refreshState != 4)) {
                            // Before the header bottom: show the ready text and flip the arrow up,
                            // only once per entry because of the state check.
                            if (scrollY < headerTop && refreshState != 3 /* READY */) {
                                progressBar.setVisibility(View.GONE);
                                arrowImageView.setImageResource(arrowImageRes);
                                arrowImageView.setVisibility(View.VISIBLE);
                                headerTextView.setVisibility(View.VISIBLE);
                                headerTextView.setText(readyText);
                                arrowImageView.clearAnimation();
                                if (flipUpAnimation != null)
                                    arrowImageView.startAnimation(flipUpAnimation);
                                refreshState = 3;

                            } else if (scrollY > headerTop && scrollY < scrollTop && refreshState != 2 /* PULL */) {
                                // Between the header bottom and scrollTop: back to the normal text
                                // with the arrow flipped down.
                                progressBar.setVisibility(View.GONE);
                                arrowImageView.setVisibility(View.VISIBLE);
                                headerTextView.setVisibility(View.VISIBLE);
                                arrowImageView.setImageResource(arrowImageRes);
                                headerTextView.setText(normalText);
                                arrowImageView.clearAnimation();
                                if (flipDownAnimation != null)
                                    arrowImageView.startAnimation(flipDownAnimation);
                                refreshState = 2;
                            }
                        }
                    }
                    if (!bounceEnabled) {
                        final int scrollyParam = scrollY + offsetY;
                        if (scrollyParam < scrollTop) {
                            offsetY = scrollTop - scrollY;
                        } else if (scrollyParam > maxScrollY) {
                            offsetY = maxScrollY - scrollY;
                        }
                    }
                    int newY = scrollY + offsetY;
                    // With an inner list in the pull state, a move that would go past scrollTop
                    // toward the content is cut to land exactly on scrollTop.
                    boolean blockPullDown = (listView != null && newY > scrollTop && refreshState == 2);
                    if (blockPullDown) {
                        offsetY = scrollTop - scrollY;
                    }
                    if (offsetY != Integer.MIN_VALUE) {
                        scrollBy(0, offsetY);
                    }

                    if (scrollListeners != null) {
                        getScrollY();
                        for (OnScrollListener onScrollListener : scrollListeners) {
                        }
                    }

                    break;
            }
            // Every action updates lastTouchY, so the next move measures from this event.
            lastTouchY = ev.getY();
            // Consuming every event keeps the whole gesture, up included, coming to this view.
            return true;
        }
    }

    public interface OnScrollListener {
    }

}
