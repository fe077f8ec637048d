/*
 * A WebView that acts as a nested-scrolling child and shares vertical drags with an ancestor. The
 * scrollState field is set to TOP or BOTTOM when the page reaches an edge, and to MIDDLE when it
 * is in between. While the state is not MIDDLE, onTouchEvent handles the drag itself. It offers
 * each move to the nested parent first, asks OverScrollHelper for an overscroll code, and then
 * passes the remainder to the parent or scrolls the page. It also hands flings to the parent.
 * While the state is MIDDLE, the WebView scrolls normally, and computeScroll and overScrollBy are
 * gated on that state. When attached, it looks up the nearest ancestor that implements
 * ScrollStateListener and reports scroll-state changes to it.
 */
package cn.obvovio.readhubplus.widgets.webview;

import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.VelocityTrackerCompat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 支持嵌套滚动的WebView
 */

public class NWebView extends WebView implements NestedScrollingChild {

    /**
     * Public and initially TOP. onScrollChanged rewrites it, and it chooses between the two paths
     * of onTouchEvent, computeScroll and overScrollBy.
     */
    public ScrollStateListener.ScrollState scrollState = ScrollStateListener.ScrollState.TOP;

    /**
     * Holds the code returned by scrollHelper.computeOverScroll. It is reset to 0 on every touch
     * event in the non-MIDDLE path, and only the values 1 and 2 cause any action in ACTION_MOVE.
     */
    public int overscrollState = 0;
    /**
     * The scaled content height for which the JavaScript height query was last sent from
     * invalidate.
     */
    int lastContentHeight = 0;
    //窗体的高度
    private int viewHeight = -1;
    //父容器
    private ViewGroup parentGroup;
    //记录内容的高度
    private int contentHeight = -1;
    /**
     * Y of the down event after the nested offset is applied. A drag starts once the shifted Y
     * moves more than touchSlop away from it.
     */
    private float downY;
    //是否是拖动状态
    private boolean isBeingDragged = false;
    //多点触控时，记录的主点
    private int activePointerId = -1;
    //每次移动滚动的y
    private int lastMotionY;

    /*用于计算速度的跟踪类*/
    private VelocityTracker velocityTracker;
    //尝试滑动时最小速度
    private int minFlingVelocity;
    //尝试滑动时最大速度
    private int maxFlingVelocity;

    /**
     * Cached in initView so that setJavaScriptEnable does not fetch the settings on each touch.
     */
    private WebSettings settings;

    //用于处理滑动过程中滚动中嵌套滚动
    private NestedScrollingChildHelper nestedHelper;

    //处理滚动溢出的效果
    private OverScrollHelper scrollHelper;

    //记录滚动的偏移值
    private int scrollDelta;

    /**
     * Read once from getScale when the view is created.
     */
    private float initialScale;

    //滚动状态监听器
    private ScrollStateListener scrollStateListener;
    //滚动监听器
    private OnScrollChangeListener scrollChangeListener;
    /*系统认为的最小滑动距离*/
    private int touchSlop;
    /*几个用于嵌套滚动的变量*/
    private final int[] scrollConsumed = new int[2];
    /**
     * Filled by the nested helper with how far this view moved in its window during a dispatch.
     * The values are added to nestedOffsetY and lastMotionY.
     */
    private final int[] scrollOffset = new int[2];
    /**
     * Running sum of window shifts caused by the parent during one gesture. It is cleared on
     * ACTION_DOWN and applied to the cloned event, so velocity and slop are measured in stable
     * coordinates.
     */
    private int nestedOffsetY;
    /**
     * Saved by the setOnLongClickListener override, so that setLongClickEnable(true) can put it
     * back.
     */
    private View.OnLongClickListener originalLongClickListener;

    /**
     * Created lazily the first time long clicks are turned off, and reused afterwards.
     */
    private View.OnLongClickListener noLongClickListener;

    public NWebView(Context context) {
        this(context, null);
    }

    public NWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so initView runs once per instance, after the WebView
     * superclass is built.
     */
    public NWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 向父类惯性滚动
     *
     * @param velocityY Y方向的滚动速度
     */
    private void doFling(int velocityY) {
        // The parent gets the pre-fling first. Only if it declines is the fling dispatched, with
        // consumed set to true.
        if (!dispatchNestedPreFling(0, velocityY)) {
            dispatchNestedFling(0, velocityY, true);
        }
    }

    /**
     * Walks up recursively and stops at the first ancestor that implements ScrollStateListener.
     * That ancestor is cast to ViewGroup, so it must be one. If no ancestor qualifies, parentGroup
     * and the listener stay null and listener calls are skipped.
     */
    private void findScrollParent(View view) {
        ViewParent viewParent = view.getParent();
        if (viewParent != null) {
            if (viewParent instanceof ScrollStateListener) {
                //暴露WebView的父类
                parentGroup = (ViewGroup) viewParent;
                setScrollStateChangedListener((ScrollStateListener) viewParent);
            } else {
                //父容器不是ScrollStateListener时继续向上寻找
                if (viewParent instanceof ViewGroup)
                    findScrollParent((ViewGroup) viewParent);
            }
        }
    }

    /**
     * 触摸事件结束
     */
    private void resetTouch() {
        // Called on UP and CANCEL in both touch paths. It turns JavaScript on if it is off, clears
        // the drag and pointer state, frees the tracker and ends the nested scroll.
        setJavaScriptEnable(true);
        isBeingDragged = false;
        activePointerId = -1;
        recycleVelocityTracker();
        stopNestedScroll();
    }

    private void initView() {

        // The helper must exist before setNestedScrollingEnabled, because that method delegates to
        // it.
        nestedHelper = new NestedScrollingChildHelper(this);

        setNestedScrollingEnabled(true);

        /*获取配置*/
        ViewConfiguration configuration = ViewConfiguration.get(getContext());

        /*获取速度最小阀值*/
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        /*获取速度最大阀值*/
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        // Minimum finger travel, in pixels, before a move in the non-MIDDLE path counts as a drag.
        touchSlop = configuration.getScaledTouchSlop();
        scrollHelper = new OverScrollHelper();
        initialScale = getScale();
        /* 设置不会显示溢出效果 */
        setOverScrollMode(OVER_SCROLL_NEVER);
        // Also fetched once here; setJavaScriptEnable reads the cached reference.
        settings = getSettings();
    }

    private void initVelocityTracker() {
        // Obtained lazily at the start of each non-MIDDLE touch event, and paired with
        // recycleVelocityTracker.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            // Nulled so that the next initVelocityTracker obtains a fresh tracker instead of
            // reusing a recycled one.
            velocityTracker = null;
        }
    }

    private void setJavaScriptEnable(boolean enable) {
        // Writes the setting only when it differs from the current value.
        if (settings.getJavaScriptEnabled() != enable) {
            settings.setJavaScriptEnabled(enable);
        }
    }

    /**
     * Disabling installs a NoLongClickListener. Enabling restores the saved listener, but only if
     * the view is currently not long-clickable, so repeated enables do nothing.
     */
    private void setLongClickEnable(boolean enable) {
        if (enable) {
            if (!isLongClickable()) {
                // Calls super, bypassing this class's override, so that originalLongClickListener
                // is not replaced by the listener being installed.
                super.setOnLongClickListener(originalLongClickListener);
                setLongClickable(true);
                setHapticFeedbackEnabled(true);
            }
        } else {
            if (noLongClickListener == null)
                noLongClickListener = new NoLongClickListener(this);
            super.setOnLongClickListener(noLongClickListener);
            setLongClickable(false);
            setHapticFeedbackEnabled(false);
        }
    }

    //设置滚动状态监听器
    private void setScrollStateChangedListener(ScrollStateListener listener) {
        this.scrollStateListener = listener;
    }

    /**
     * The WebView's own scroll animation advances only in MIDDLE. At TOP or BOTTOM, pending
     * scroller steps are not applied.
     */
    @Override
    public void computeScroll() {
        //当处于Webview滚动时才执行滚动
        if (scrollState == ScrollStateListener.ScrollState.MIDDLE)
            super.computeScroll();
    }

    /**
     * This and the other NestedScrollingChild methods forward unchanged to nestedHelper.
     */
    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return nestedHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return nestedHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    //返回webView的内容高度
    public int getWebContentHeight() {
        // Returns -1 before the first size change, the viewHeight placeholder until a real height
        // arrives, and otherwise the last value from invalidate or setContentHeight.
        return contentHeight;
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedHelper.hasNestedScrollingParent();
    }

    @Override
    public void invalidate() {
        super.invalidate();
        /*获取WebContent的高度，需要乘以缩放值*/
        contentHeight = (int) (getContentHeight() * getScale());
        // The page is queried only when the height changed. The script passes the first div's
        // scrollHeight to window.InjectedObject.getContentHeight, and its result is not read here.
        if (contentHeight != lastContentHeight) {
            /*如果以前的高度和现在不同则更新*/
            loadUrl("javascript:window.InjectedObject.getContentHeight(" +
                    "document.getElementsByTagName('div')[0].scrollHeight)");
            lastContentHeight = contentHeight;
        }
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedHelper.isNestedScrollingEnabled();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Done on attach so that the full parent chain is available for findScrollParent.
        findScrollParent(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The nested helper is detached before the superclass tears down the view.
        nestedHelper.onDetachedFromWindow();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        //当前scrollY的值减去改变之前的值等于这次滚动的差值
        scrollDelta = t - oldt;
        //当滚动位置不大于0时设置状态为TOP
        if (t <= 0) {
            scrollState = ScrollStateListener.ScrollState.TOP;
        } else {
            //滚动过程中发出滚动状态回调
            if (scrollStateListener != null)
                scrollStateListener.onScrollStateChanged(scrollState);
            //设置滚动监听，和滚动状态监听不冲突，可以同时设置
            if (scrollChangeListener != null)
                scrollChangeListener.onScrollChanged2(l, t, oldl, oldt, scrollState);
            else {
                //未设置滚动监听时根据位置更新滚动状态
                if (t + viewHeight >= contentHeight) {
                    //内容高度未知时不设置为BOTTOM
                    if(contentHeight<=0) return;
                    scrollState = ScrollStateListener.ScrollState.BOTTOM;
                } else
                    scrollState = ScrollStateListener.ScrollState.MIDDLE;
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        //测量滚动高度
        viewHeight = h + 1;
        // While the height is unknown (-1 or 0), contentHeight becomes equal to viewHeight. The
        // contentHeight == viewHeight tests in ACTION_MOVE then send overscroll to the parent.
        if (contentHeight < 1)
            /*内容高度未知时先用viewHeight代替*/
            setContentHeight(viewHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //WebView不处于MIDDLE状态时自己处理拖动和嵌套滚动
        if (scrollState != ScrollStateListener.ScrollState.MIDDLE) {
            int action = MotionEventCompat.getActionMasked(event);
            initVelocityTracker();
            boolean returnValue = false;
            /*克隆一份event进行处理*/
            MotionEvent vtev = MotionEvent.obtain(event);
            int pointerIndex;
            pointerIndex = MotionEventCompat.getActionIndex(event);
            if (action == MotionEvent.ACTION_DOWN) {
                // The offset is cleared before the shift below, so a new gesture starts without
                // shift.
                nestedOffsetY = 0;
            }
            vtev.offsetLocation(0, nestedOffsetY);
            // Zeroed so that, after super.onTouchEvent, it holds only the scroll caused by this
            // event.
            scrollDelta = 0;
            overscrollState = 0;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    /*我们有一个“新手势”，清除任何剩余状态*/
                    returnValue = super.onTouchEvent(event);
                    // Adding 0.5 before the int cast rounds non-negative coordinates to the
                    // nearest pixel.
                    lastMotionY = (int) (event.getY() + 0.5f);
                    activePointerId = MotionEventCompat.getPointerId(event, 0);
                    downY = vtev.getY();
                    isBeingDragged = false;
                    startNestedScroll(SCROLL_AXIS_VERTICAL);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    returnValue = super.onTouchEvent(event);
                    lastMotionY = (int) (MotionEventCompat.getY(event, pointerIndex) + 0.5f);
                    activePointerId = MotionEventCompat.getPointerId(event, pointerIndex);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // -1 means the tracked pointer is not in this event, so the move is ignored.
                    int activePointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
                    if (activePointerIndex == -1) {
                        break;
                    }
                    // The drag begins once the shifted Y has moved more than touchSlop from downY.
                    // From then on the parent is asked not to intercept.
                    if (!isBeingDragged && Math.abs(
                            vtev.getY() - downY) > touchSlop) {
                        final ViewParent parent = getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                        isBeingDragged = true;
                    }
                    int dragY = (int) (MotionEventCompat.getY(event, activePointerIndex) + 0.5f);
                    //获取Y轴的移动值
                    int yOffset = lastMotionY - dragY;
                    if (yOffset != 0) {
                        // Only a non-zero move is passed to computeOverScroll. Otherwise
                        // overscrollState stays 0 and no case below runs.
                        overscrollState = scrollHelper.computeOverScroll(yOffset, true, scrollStateListener);
                    }
                    // The parent may take part of the move first. For example, 20 with 8 consumed
                    // leaves 12.
                    if (dispatchNestedPreScroll(0, yOffset, scrollConsumed, scrollOffset)) {
                        yOffset -= scrollConsumed[1];
                        vtev.offsetLocation(0, scrollOffset[1]);
                        //累计嵌套滚动的偏移值
                        nestedOffsetY += scrollOffset[1];
                    }
                    if (isBeingDragged) {
                        // Subtracting the window shift measures the next move relative to where
                        // this view now sits.
                        lastMotionY = dragY - scrollOffset[1];
                        returnValue = super.onTouchEvent(event);
                        // super may have scrolled the page. onScrollChanged recorded that in
                        // scrollDelta, and only the rest is carried on.
                        yOffset -= scrollDelta;
                        // If that scroll moved the state to MIDDLE, the event is taken as handled
                        // and the overscroll step is skipped.
                        if (scrollState == ScrollStateListener.ScrollState.MIDDLE) {
                            returnValue = true;
                            break;
                        }
                        // Code 1 pairs with BOTTOM and code 2 with TOP. At that edge, or with the
                        // placeholder height, the rest goes to the parent as unconsumed; otherwise
                        // the page scrolls by it. Any other code does nothing.
                        switch (overscrollState) {
                            case 1:
                                if (scrollState == ScrollStateListener.ScrollState.BOTTOM || contentHeight == viewHeight) {
                                    if (dispatchNestedScroll(0, scrollDelta, 0, yOffset, scrollOffset)) {
                                        vtev.offsetLocation(0, scrollOffset[1]);
                                        nestedOffsetY += scrollOffset[1];
                                        // lastMotionY also moves with the shift, so the parent's
                                        // movement is not counted twice on the next event.
                                        lastMotionY -= scrollOffset[1];
                                    }
                                } else {
                                    scrollBy(0, yOffset);
                                }
                                break;
                            case 2:
                                if (scrollState == ScrollStateListener.ScrollState.TOP || contentHeight == viewHeight) {
                                    if (dispatchNestedScroll(0, scrollDelta, 0, yOffset, scrollOffset)) {
                                        vtev.offsetLocation(0, scrollOffset[1]);
                                        nestedOffsetY += scrollOffset[1];
                                        lastMotionY -= scrollOffset[1];
                                    }
                                } else {
                                    scrollBy(0, yOffset);
                                }
                                break;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    returnValue = super.onTouchEvent(event);
                    if (isBeingDragged) {
                        VelocityTracker velocityTracker = this.velocityTracker;
                        // Velocity is in pixels per second, capped at maxFlingVelocity. Only
                        // speeds above minFlingVelocity cause a fling.
                        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                        int initialVelocity = (int) VelocityTrackerCompat.getYVelocity(velocityTracker, activePointerId);
                        if (Math.abs(initialVelocity) > minFlingVelocity) {
                            // Negated to match the sign of yOffset, where an upward finger motion
                            // is positive.
                            doFling(-initialVelocity);
                        }
                    }
                    activePointerId = -1;
                    resetTouch();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    returnValue = super.onTouchEvent(event);
                    resetTouch();
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    returnValue = super.onTouchEvent(event);
                    // onPointerUp may choose another active pointer, and lastMotionY is then read
                    // from it so the next delta does not jump.
                    onPointerUp(event);
                    lastMotionY = (int) (MotionEventCompat.getY(event,
                            MotionEventCompat.findPointerIndex(event, activePointerId)) + 0.5f);
                    break;
            }
            // resetTouch on UP or CANCEL has already recycled the tracker, so it can be null here.
            if (velocityTracker != null)
                velocityTracker.addMovement(vtev);
            vtev.recycle();
            return returnValue;
        }
        // The raw action is used, so pointer actions carrying index bits match no case. The MIDDLE
        // path always reports the event as handled.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                resetTouch();
                break;
            case MotionEvent.ACTION_DOWN:
                isBeingDragged = false;
                activePointerId = MotionEventCompat.getPointerId(event, 0);
                startNestedScroll(SCROLL_AXIS_VERTICAL);
                break;
        }
        super.onTouchEvent(event);
        return true;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                   int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Outside MIDDLE, vertical deltas become 0, so only horizontal movement reaches the
        // superclass.
        return super.overScrollBy(deltaX, scrollState != ScrollStateListener.ScrollState.MIDDLE ? 0 : deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        if (disallowIntercept) {
            // The tracker is dropped whenever a child asks this view not to intercept.
            recycleVelocityTracker();
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    //设置webview的内容高度
    public void setContentHeight(int height) {
        // Public setter, also used by onSizeChanged for the placeholder height.
        contentHeight = height;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        // Saved before installing it, so that setLongClickEnable can restore it later.
        originalLongClickListener = onLongClickListener;
        super.setOnLongClickListener(onLongClickListener);
    }

    //设置滚动监听
    public void setOnScrollChangeListener(OnScrollChangeListener onScrollChangeListener) {
        this.scrollChangeListener = onScrollChangeListener;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        if (client instanceof WebViewClient) {
            super.setWebViewClient(client);
        } else {
            throw new IllegalArgumentException("WebViewClient should be instance of EmbeddedWebView$WebViewClient");
        }
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return nestedHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        nestedHelper.stopNestedScroll();
    }

    private void onPointerUp(MotionEvent ev) {
        // Extracts the index of the lifted pointer from the action bits.
        final int pointerIndex = (ev.getAction() &
                MotionEvent.ACTION_POINTER_INDEX_MASK) >>
                MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
        //如果抬起来的手指为主触控手指，则从另外的手指中找一个当做主触控手指。
        if (pointerId == activePointerId) {
            // If the lifted pointer was the tracked one, pointer index 0 or 1 (whichever is not
            // the lifted one) takes over. The tracker is cleared so that velocities from different
            // fingers do not mix.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

    //自定义滚动监听接口，含滚动值和滚动状态
    public interface OnScrollChangeListener {
        /**
         * Called from onScrollChanged with the scroll values and the state as held at that moment.
         */
        void onScrollChanged2(int l, int t, int oldl, int oldt, ScrollStateListener.ScrollState scrollState);
    }

    /**
     * 滚到顶部
     */
    public void scrollToTop() {
        // Keeps the horizontal position. Once the scroll reaches 0, onScrollChanged sets the state
        // to TOP.
        scrollTo(getScrollX(), 0);
    }

}
