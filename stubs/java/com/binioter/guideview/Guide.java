// Small stand-in for the GuideView library's Guide, written for this project from its callers
// (only what they use; own code, not the library's source).
package com.binioter.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One guide step: a full-screen mask over the activity that leaves the target view uncovered and
 * shows each component's view beside it.
 */
public class Guide {

    private static final int ANCHOR_LEFT = 1;
    private static final int ANCHOR_BOTTOM = 2;
    private static final int ANCHOR_RIGHT = 3;
    private static final int ANCHOR_TOP = 4;

    private static final int FIT_START = 16;
    private static final int FIT_END = 32;

    private final GuideBuilder builder;
    private MaskView maskView;

    Guide(GuideBuilder builder) {
        this.builder = builder;
    }

    /**
     * Lays the mask over the activity's decor view. A guide already showing stays as it is.
     */
    public void show(Activity activity) {
        if (maskView != null) {
            return;
        }
        int color = builder.fullingColorId != 0
                ? ContextCompat.getColor(activity, builder.fullingColorId) : Color.BLACK;
        maskView = new MaskView(activity, builder.targetView,
                ((builder.alpha & 0xFF) << 24) | (color & 0xFFFFFF));

        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component component : builder.components) {
            View view = component.getView(inflater);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    lp != null ? lp.width : ViewGroup.LayoutParams.WRAP_CONTENT,
                    lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT);
            maskView.components.put(view, component);
            maskView.addView(view, params);
        }

        if (builder.autoDismiss) {
            maskView.setOnClickListener(v -> dismiss());
        } else {
            // Taps on the mask go nowhere, so the screen underneath can't be used mid-guide.
            maskView.setClickable(true);
        }

        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.addView(maskView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.enterAnimationId != 0) {
            maskView.startAnimation(AnimationUtils.loadAnimation(activity, builder.enterAnimationId));
        }
    }

    /**
     * Takes the mask off the screen; a guide not showing is left alone.
     */
    public void dismiss() {
        if (maskView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) maskView.getParent();
        if (parent != null) {
            parent.removeView(maskView);
        }
        maskView = null;
    }

    private static final class MaskView extends FrameLayout {

        final Map<View, Component> components = new LinkedHashMap<>();
        private final View targetView;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final Rect targetRect = new Rect();

        MaskView(Context context, View targetView, int maskColor) {
            super(context);
            this.targetView = targetView;
            paint.setColor(maskColor);
            setWillNotDraw(false);
        }

        /**
         * The target's bounds in this view's coordinates; without a target, the whole mask.
         */
        private Rect targetBounds() {
            if (targetView == null) {
                targetRect.set(0, 0, getWidth(), getHeight());
                return targetRect;
            }
            int[] target = new int[2];
            int[] mask = new int[2];
            targetView.getLocationInWindow(target);
            getLocationInWindow(mask);
            int left = target[0] - mask[0];
            int top = target[1] - mask[1];
            targetRect.set(left, top, left + targetView.getWidth(), top + targetView.getHeight());
            return targetRect;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (targetView != null && targetView.isShown()) {
                Rect r = targetBounds();
                path.addRect(r.left, r.top, r.right, r.bottom, Path.Direction.CW);
            }
            canvas.drawPath(path, paint);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            Rect r = targetBounds();
            float density = getResources().getDisplayMetrics().density;
            for (Map.Entry<View, Component> entry : components.entrySet()) {
                View child = entry.getKey();
                Component component = entry.getValue();
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                int x;
                int y;
                switch (component.getAnchor()) {
                    case ANCHOR_LEFT:
                        x = r.left - w;
                        y = fit(r.top, r.bottom, h, component.getFitPosition());
                        break;
                    case ANCHOR_RIGHT:
                        x = r.right;
                        y = fit(r.top, r.bottom, h, component.getFitPosition());
                        break;
                    case ANCHOR_TOP:
                        x = fit(r.left, r.right, w, component.getFitPosition());
                        y = r.top - h;
                        break;
                    case ANCHOR_BOTTOM:
                        x = fit(r.left, r.right, w, component.getFitPosition());
                        y = r.bottom;
                        break;
                    default:
                        x = fit(r.left, r.right, w, component.getFitPosition());
                        y = fit(r.top, r.bottom, h, component.getFitPosition());
                        break;
                }
                x += Math.round(component.getXOffset() * density);
                y += Math.round(component.getYOffset() * density);
                // Kept inside the screen, so a view wider than the room beside the target still
                // shows whole.
                x = Math.max(0, Math.min(x, getWidth() - w));
                y = Math.max(0, Math.min(y, getHeight() - h));
                child.layout(x, y, x + w, y + h);
            }
        }

        private static int fit(int start, int end, int size, int fitPosition) {
            if (fitPosition == FIT_START) {
                return start;
            }
            if (fitPosition == FIT_END) {
                return end - size;
            }
            return (start + end - size) / 2;
        }
    }
}
