/*
 * Abstract base for a movable UI window that sits in a layer container. The constructor needs a
 * context that implements RouterListener and registers the window on its lifecycle. It builds the
 * view through doOnCreateView, then onCreateView, then onViewCreated, and wires touch, gesture and
 * TV key handling onto that view. Touch drags and the moveTo methods reposition the window by
 * changing its FrameLayout margins, and moveTo can also reorder or re-parent the view. When the
 * lifecycle reaches ON_DESTROY, the window disposes its subscriptions and detaches its view.
 */
package com.baijiayun.liveuibase.base;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.FocusFinder;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.annotation.UiThread;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ShadowUtil;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.ToastUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * ui窗口基类，所有在窗口层的ui都应该继承自该抽象类
 */
public abstract class BaseWindow implements IWindow, LifecycleObserver {

    /**
     * Static table that maps raw key codes to one of three actions, shared by every window;
     * handleKeyEvent ignores any key code that is not in it.
     */
    public static final Map<Integer, KeyEventSymbolize> KEY_EVENT_ACTIONS = new HashMap<>();

    static {
        KEY_EVENT_ACTIONS.put(KeyEvent.KEYCODE_BACK, KeyEventSymbolize.BACK);
        KEY_EVENT_ACTIONS.put(KeyEvent.KEYCODE_BUTTON_B, KeyEventSymbolize.BACK);

        KEY_EVENT_ACTIONS.put(KeyEvent.KEYCODE_ENTER, KeyEventSymbolize.SELECT);
        KEY_EVENT_ACTIONS.put(KeyEvent.KEYCODE_NUMPAD_ENTER, KeyEventSymbolize.SELECT);
        KEY_EVENT_ACTIONS.put(KeyEvent.KEYCODE_BUTTON_A, KeyEventSymbolize.SELECT);
        KEY_EVENT_ACTIONS.put(KeyEvent.KEYCODE_DPAD_CENTER, KeyEventSymbolize.SELECT);
        KEY_EVENT_ACTIONS.put(KeyEvent.KEYCODE_BUTTON_SELECT, KeyEventSymbolize.SELECT);

        KEY_EVENT_ACTIONS.put(KeyEvent.KEYCODE_DPAD_LEFT, KeyEventSymbolize.NAVIGATION);
        KEY_EVENT_ACTIONS.put(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEventSymbolize.NAVIGATION);
        KEY_EVENT_ACTIONS.put(KeyEvent.KEYCODE_DPAD_DOWN, KeyEventSymbolize.NAVIGATION);
        KEY_EVENT_ACTIONS.put(KeyEvent.KEYCODE_DPAD_UP, KeyEventSymbolize.NAVIGATION);
    }

    public enum KeyEventSymbolize {
        BACK,
        SELECT,
        NAVIGATION
    }

    public interface OnSingleTapListener {
        void onSingleTapUp(MotionEvent event);
    }

    public interface OnDoubleTapListener {
        void onDoubleTap(MotionEvent event);
    }

    /**
     * In this class only drag handling notifies this listener, through onWindowMove with the new
     * margins; scaleTo does not call OnWindowScale.
     */
    public interface OnWindowRepositionListener {
        void onWindowMove(int x, int y);

        void OnWindowScale(int width, int height);
    }


    public Context context;
    public RouterListener routerListener;
    public View view;
    protected OnWindowRepositionListener onWindowRepositionListener;
    /**
     * Set right after onCreateView returns, so it is still null inside doOnCreateView and
     * onCreateView; onDestroy sets it back to null.
     */
    public QueryPlus $;
    /**
     * unSubscribe only clears this container so it can be reused, while onDestroy disposes it,
     * after which RxJava disposes anything added to it immediately.
     */
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();
    protected ShadowUtil boundView;
    /**
     * Child index used when moveTo re-inserts the view into its parent; the value 0 makes
     * getOrderInLayer report the view's actual index instead.
     */
    private int layerOrder = 0;
    private boolean controllable = true;
    /**
     * The constructor reads this only once, after doOnCreateView and onCreateView, so
     * setNeedShowShadow has an effect only when called from one of those hooks.
     */
    private boolean needShowShadow = false;
    private Lifecycle lifecycle;
    /**
     * Gates drag repositioning; the constructor sets it from the live room role, and setAllowTouch
     * can override it.
     */
    protected boolean allowTouch;
    /**
     * The parent's size is captured at ACTION_DOWN and used as the clamping bounds for the drag
     * that follows.
     */
    private int measuredParentHeight;
    private int measuredParentWidth;

    private ValueAnimator animatorX;
    private int lastX;
    private int lastY;
    /**
     * Target margins of the most recent animateMoveTo, applied directly when a new animation
     * interrupts a running one.
     */
    private int lastLeft;
    private int lastTop;

    private boolean isDestroy = false;

    private OnSingleTapListener onSingleTapListener;
    private OnDoubleTapListener onDoubleTapListener;
    /**
     * Running drag sums since ACTION_DOWN, used only for the 50-pixel start threshold.
     */
    private int offXAll;
    private int offYAll;

    /**
     * 是否为teacher或者assistant
     *
     * @return true, 角色为助教或老师
     */
    protected boolean hasTeacherOrAssistantAuth() {
        // Requires a non-null live room; the constructor checks for that before calling this.
        return routerListener.getLiveRoom().isTeacherOrAssistant()
                || routerListener.getLiveRoom().isGroupTeacherOrAssistant();
    }

    /**
     * 是否带有admin的权限
     */
    protected boolean isAdmin() {
        return false;
    }

    /**
     * The throw happens before anything else, so a context that is not a RouterListener fails
     * fast. The theme context must exist before the view is inflated, which is why it comes first.
     * onViewCreated receives the original context rather than this.context. Overridden hooks run
     * before subclass field initializers, so they must not rely on subclass fields.
     */
    @UiThread
    public BaseWindow(Context context) {
        if (context instanceof RouterListener) {
            routerListener = (RouterListener) context;
        } else {
            throw new RuntimeException("context not extend RouterListener");
        }

        // Subclasses return true from isThemeContext to inflate with getTheme() layered over the
        // caller's context.
        if (isThemeContext()) {
            this.context = new ContextThemeWrapper(context, getTheme());
        } else {
            this.context = context;
        }

        lifecycle = routerListener.getLifecycle();

        allowTouch = routerListener.getLiveRoom() != null && hasTeacherOrAssistantAuth();

        lifecycle.addObserver(this);

        doOnCreateView(this.context);
        view = onCreateView(this.context);
        $ = QueryPlus.with(view);

        if (needShowShadow) {
            boundView = ShadowUtil.setViewBoundShadow(view);
        }

        view.setOnTouchListener(new WindowOnTouchListener());
        gestureDetector = new GestureDetector(view.getContext(), new WindowGestureDetector());

        view.setTag(this);

        // 是否为tv模式
        setTvMode(routerListener.isTvModel());

        onViewCreated(context);

    }

    @StyleRes
    protected int getTheme() {
        return R.style.BJYBaseLiveTheme;
    }

    protected boolean isThemeContext() {
        return false;
    }

    /**
     * Uses the view's context, so this only works after onCreateView has returned.
     */
    public String getString(@StringRes int resId) {
        return view.getContext().getString(resId);
    }

    protected String getString(@StringRes int resId, Object... formatArgs) {
        return view.getContext().getString(resId, formatArgs);
    }

    protected void doOnCreateView(Context context) {

    }

    /**
     * Must return a non-null view, because the constructor dereferences it right away.
     */
    protected abstract View onCreateView(Context context);

    protected void onViewCreated(Context context) {

    }

    protected void handleBackKey() {

    }

    private boolean isTvMode;

    public boolean isTvMode() {
        return isTvMode;
    }

    /**
     * When enabled, the view gets a generated id and all four next-focus directions point back at
     * itself, so D-pad focus cannot leave the window. Keys then go to handleKeyEvent. Passing
     * false changes nothing that an earlier true call set up.
     */
    public void setTvMode(boolean tvMode) {

        isTvMode = tvMode;

        if (isTvMode) {
            view.setId(View.generateViewId());
            view.setFocusableInTouchMode(false);
            view.setFocusable(true);
            view.setNextFocusUpId(view.getId());
            view.setNextFocusRightId(view.getId());
            view.setNextFocusLeftId(view.getId());
            view.setNextFocusDownId(view.getId());
            view.setOnKeyListener(this::handleKeyEvent);
        }
    }

    /**
     * Acts only on ACTION_DOWN. Back is always consumed after handleBackKey runs. Select and every
     * arrow key move focus forward, so KEYCODE_DPAD_LEFT also advances rather than going left.
     * Unmapped keys return false, so other handlers can see them.
     */
    public boolean handleKeyEvent(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            KeyEventSymbolize keyEventSymbolize = KEY_EVENT_ACTIONS.get(keyCode);
            if (keyEventSymbolize != null) {
                switch (keyEventSymbolize) {
                    case BACK:
                        handleBackKey();
                        return true;
                    case NAVIGATION:
                    case SELECT:
                        return handleNavigationKey(v);
                    default:
                        break;
                }
            }
        }

        return false;
    }

    /**
     * 如果需要处理子IWindow，请重写
     *
     * @return true if handled
     */
    public boolean handleChildBackKey() {

        // Moves focus backward from the root view; subclasses with child windows override this.
        return view.requestFocus(View.FOCUS_BACKWARD);
    }

    /**
     * 主动请求焦点
     */
    public boolean requestFocus() {
        return view.requestFocus(View.FOCUS_FORWARD);
    }

    /**
     * Default false; when a subclass returns true, each touch down raises the window above its
     * siblings.
     */
    protected boolean canBringToForeground() {
        return false;
    }

    public void bringToForeground() {
        if (view != null) {
            view.bringToFront();
        }
    }

    /**
     * The cast means v must be a ViewGroup. If FocusFinder finds nothing after v, the second entry
     * of v's focusables list is tried. With zero or one focusable, the method returns false.
     */
    private boolean handleNavigationKey(View v) {
        View nextFocus = FocusFinder.getInstance().findNextFocus((ViewGroup) v, v, View.FOCUS_FORWARD);
        if (nextFocus == null) {
            ArrayList<View> views = new ArrayList<>();
            v.addFocusables(views, View.FOCUS_FORWARD);
            if (views.size() > 1) {
                nextFocus = views.get(1);
                return nextFocus.requestFocus(View.FOCUS_FORWARD);
            } else {
                return false;
            }
        }

        return nextFocus.requestFocus(View.FOCUS_FORWARD);
    }

    protected void setOnWindowRepositionListener(OnWindowRepositionListener onWindowRepositionListener) {
        this.onWindowRepositionListener = onWindowRepositionListener;
    }

    public void setNeedShowShadow(boolean needShowShadow) {
        this.needShowShadow = needShowShadow;
    }

    public void setAllowTouch(boolean allowTouch) {
        this.allowTouch = allowTouch;
    }

    /**
     * Forwards to onTouchEvent so that subclasses can override touch behaviour.
     */
    private class WindowOnTouchListener implements View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return onTouchEvent(v, event);
        }
    }


    /**
     * onDown returns the default false, so ACTION_DOWN also reaches onTouchEvent's drag
     * bookkeeping. Tap callbacks return true even without a listener. onDoubleTap does not check
     * isDestroy.
     */
    private class WindowGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            if (isDestroy) return false;
            if (canBringToForeground()) {
                bringToForeground();
            }
            return super.onDown(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            if (isDestroy) return false;
            if (onSingleTapListener != null) {
                onSingleTapListener.onSingleTapUp(event);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (onDoubleTapListener != null) {
                onDoubleTapListener.onDoubleTap(e);
            }
            return true;
        }
    }

    /**
     * Gestures get the event first, and a consumed gesture skips drag handling. Every other event
     * is consumed. A move is clamped so the view stays inside the parent size recorded at down:
     * with width 1000 and right 980, an offX of 40 becomes 20. The margins change only when
     * allowTouch is set and the params are FrameLayout params.
     */
    protected boolean onTouchEvent(View v, MotionEvent event) {

        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }

        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                if (v.getParent() != null && v.getParent() instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup) v.getParent();
                    measuredParentHeight = parent.getMeasuredHeight();
                    measuredParentWidth = parent.getMeasuredWidth();
                }
                offXAll = 0;
                offYAll = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                int offX = x - lastX;
                int offY = y - lastY;
                // Early moves are swallowed until either running sum reaches 50 pixels in either
                // direction, so a slightly shaky tap does not nudge the window.
                if (Math.abs(offXAll) < 50 && Math.abs(offYAll) < 50) {
                    // With moves of 30 and 30, the sums go 30 and then 60, so both moves are
                    // swallowed and only the third one moves the window.
                    offXAll += offX;
                    offYAll += offY;
                    return true;
                }
                if (v.getLeft() + offX < 0) {
                    offX = -v.getLeft();
                } else if (v.getRight() + offX > measuredParentWidth) {
                    offX = measuredParentWidth - v.getRight();
                }

                if (v.getTop() + offY < 0) {
                    offY = -v.getTop();
                } else if (v.getBottom() + offY > measuredParentHeight) {
                    offY = measuredParentHeight - v.getBottom();
                }
                if (allowTouch && view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) view.getLayoutParams();
                    p.leftMargin += offX;
                    p.topMargin += offY;
                    view.setLayoutParams(p);
                    if (onWindowRepositionListener != null) {
                        onWindowRepositionListener.onWindowMove(p.leftMargin, p.topMargin);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void moveTo(int x, int y) {
        // Passing the current order means the parent order stays the same and only the animation
        // runs.
        moveTo(x, y, this.layerOrder);
    }

    @Override
    public void moveTo(ILayer layer) {
        // Detaches from any current parent first, because a view cannot be added to the new layer
        // while it still has a parent.
        ViewGroup viewGroup = getParentViewGroup();
        if (viewGroup != null) {
            viewGroup.removeView(view);
        }
        layer.addWindow(this);
    }

    @Override
    public void moveTo(int x, int y, int layerOrder) {

        // The animation starts before any reordering; removing and re-adding the view keeps the
        // same LayoutParams object, so the running animation keeps driving it.
        animateMoveTo(x, y);

        if (this.layerOrder == layerOrder) return;
        this.layerOrder = layerOrder;

        ViewGroup viewGroup = getParentViewGroup();
        if (viewGroup != null) {
            viewGroup.removeView(view);
            viewGroup.addView(view, layerOrder);
        }
    }

    /**
     * Assumes FrameLayout params. An interrupted animation is snapped to its stored target,
     * because cancel leaves the margins mid-way. Left is animated as an int, and top is derived
     * from the fraction: top 100 to 300 at fraction 0.5 gives 200. The animation lasts 400 ms.
     */
    private void animateMoveTo(int x, int y) {
        if (view == null) {
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (animatorX != null && animatorX.isRunning()) {
            lp.leftMargin = lastLeft;
            lp.topMargin = lastTop;
            animatorX.cancel();
            view.requestLayout();
        }

        lastLeft = x;
        lastTop = y;

        final int startTop = lp.topMargin;
        final int distanceY = lastTop - startTop;

        animatorX = ValueAnimator.ofInt(lp.leftMargin, lastLeft);
        animatorX.addUpdateListener(animation -> {
            lp.leftMargin = (int) animation.getAnimatedValue();
            lp.topMargin = (int) (startTop + animation.getAnimatedFraction() * distanceY);
            if (view == null) {
                animation.cancel();
            } else {
                view.requestLayout();
            }
        });
        animatorX.setDuration(400);
        animatorX.start();
    }

    @Override
    public void moveTo(ILayer layer, int x, int y) {
        // Compares by reference with the current parent. When the layer differs, the view is
        // re-parented and x and y are not applied.
        if (layer == getParentViewGroup()) {
            moveTo(x, y);
        } else {
            ViewGroup viewGroup = getParentViewGroup();
            if (viewGroup != null) {
                viewGroup.removeView(view);
            }
            layer.addWindow(this);
        }

    }

    @Override
    public void scaleTo(int width, int height) {
        // Sets the size immediately, with no animation and no listener call.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        lp.height = height;
        view.setLayoutParams(lp);
    }

    @Override
    public void maximize() {
        // Fresh params drop the existing margins, so later drags and moves start again from zero
        // offsets.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
    }

    @Override
    public int getOrderInLayer() {
        ViewGroup viewGroup = getParentViewGroup();
        if (viewGroup == null) {
            return layerOrder;
        }
        // A layerOrder of 0 means no order was requested, so the view's real index in the parent
        // is reported instead.
        return layerOrder == 0 ? viewGroup.indexOfChild(view) : layerOrder;
    }

    @Override
    public boolean controllable() {
        return controllable;
    }

    @Override
    public View getView() {
        return view;
    }

    @Nullable
    public final ViewGroup getParentViewGroup() {
        if (view == null || view.getParent() == null
                || !(view.getParent() instanceof ViewGroup)) {
            return null;
        }
        return (ViewGroup) view.getParent();
    }

    /**
     * 关闭互动窗口
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Set first so that gesture callbacks arriving later stop early.
        isDestroy = true;
        compositeDisposable.dispose();
        if (onWindowRepositionListener != null) {
            onWindowRepositionListener = null;
        }
        view.setOnKeyListener(null);
        ViewGroup viewGroup = getParentViewGroup();
        if (viewGroup != null) {
            viewGroup.removeView(view);
        }

        lifecycle = null;
        // The view reference itself is kept, so getString and getView still work after this.
        $ = null;
    }

    public boolean isDestroy() {
        return isDestroy;
    }

    public void setOnSingleTapListener(OnSingleTapListener onSingleTapListener) {
        this.onSingleTapListener = onSingleTapListener;
    }

    public void setOnDoubleTapListener(OnDoubleTapListener onDoubleTapListener) {
        this.onDoubleTapListener = onDoubleTapListener;
    }

    protected void unSubscribe() {
        // Cancels current subscriptions but leaves the container usable, unlike the dispose call
        // in onDestroy.
        compositeDisposable.clear();
    }

    protected GestureDetector gestureDetector;

    protected Drawable getCommonFocusableDrawable(int bgColor) {

        // Builds a background with a 2dp stroke in the theme's product colour while focused and a
        // transparent stroke otherwise, plus the given fill and the common corner radius.
        return new DrawableBuilder()
                .strokeColorStateList(new ColorStateList(
                        new int[][]{
                                new int[]{android.R.attr.state_focused},
                                new int[]{-android.R.attr.state_focused},
                        },
                        new int[]{
                                ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color),
                                Color.TRANSPARENT
                        }))
                .strokeWidth(DisplayUtils.dip2px(context, 2))
                .solidColor(bgColor)
                .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .build();
    }

    public void showToastMessage(String text) {
        // Skips the toast when there is no view to supply a context.
        if(view != null && view.getContext() != null) {
            new ToastUtil(view.getContext()).setText(text).create().show();
        }
    }

}
