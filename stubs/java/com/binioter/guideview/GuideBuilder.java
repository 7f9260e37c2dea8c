// Small stand-in for the GuideView library's GuideBuilder, written for this project from its
// callers (only what they use; own code, not the library's source).
package com.binioter.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the settings of one guide step and makes the Guide.
 */
public class GuideBuilder {

    View targetView;
    int alpha = 255;
    int fullingColorId;
    boolean autoDismiss = true;
    int enterAnimationId;
    final List<Component> components = new ArrayList<>();

    /** The view that the guide points at; it stays uncovered by the mask. */
    public GuideBuilder setTargetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    /** Opacity of the mask, 0 (clear) to 255 (solid). */
    public GuideBuilder setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    /** Colour resource of the mask; without one it is black. */
    public GuideBuilder setFullingColorId(int fullingColorId) {
        this.fullingColorId = fullingColorId;
        return this;
    }

    /** Whether a tap on the mask closes the guide. */
    public GuideBuilder setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    /** Animation resource played when the guide appears. */
    public GuideBuilder setEnterAnimationId(int enterAnimationId) {
        this.enterAnimationId = enterAnimationId;
        return this;
    }

    public GuideBuilder addComponent(Component component) {
        components.add(component);
        return this;
    }

    public Guide createGuide() {
        return new Guide(this);
    }
}
