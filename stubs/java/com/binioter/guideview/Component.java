// Small stand-in for the GuideView library's Component, written for this project from its callers
// (only what they use; own code, not the library's source).
package com.binioter.guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * The content that a guide shows beside its target view.
 */
public interface Component {

    /** Builds the view shown beside the target. */
    View getView(LayoutInflater inflater);

    /**
     * The target's side the view goes to: 1 left of it, 2 below it, 3 right of it, 4 above it,
     * 5 over it.
     */
    int getAnchor();

    /**
     * How the view lines up with the target along that side: 16 with the target's start edge
     * (top for left/right, left for above/below), 32 with its end edge, 48 centred.
     */
    int getFitPosition();

    /** Horizontal shift of the view in dp, positive to the right. */
    int getXOffset();

    /** Vertical shift of the view in dp, positive downwards. */
    int getYOffset();
}
