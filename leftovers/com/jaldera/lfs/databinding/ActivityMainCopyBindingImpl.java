/*
 * Concrete binding for activity_main_copy: it collects the layout's views by id into one array,
 * hands them to the parent constructor, and tracks pending binding work in a single long of dirty
 * flags. A static table assigns each view id a slot from 1 to 22, and slot 0 holds the root
 * ConstraintLayout. Construction ends with invalidateAll, which sets a flag and requests a rebind.
 * executeBindings later clears the flags, so hasPendingBindings then returns false.
 */
package com.jaldera.lfs.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jaldera.lfs.R;
import com.jaldera.lfs.widget.RoundImageView;
import com.jaldera.lfs.widget.VerticalSeekBar;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class ActivityMainCopyBindingImpl extends ActivityMainCopyBinding {

    /**
     * Set to null, so mapBindings gets no included layouts to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id maps to a slot in the bindings array, and the private constructor casts by those
        // slot numbers; for example R.id.bottomBar goes to 10, and bindings[10] is cast to
        // ConstraintLayout and passed as bottomBar. Renumbering an entry here without changing the
        // matching cast breaks the binding.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.gpuImageView, 1);
        sViewsWithIds.put(R.id.previewContainer, 2);
        sViewsWithIds.put(R.id.previewView, 3);
        sViewsWithIds.put(R.id.verticalExposureBar, 4);
        sViewsWithIds.put(R.id.line_ll, 5);
        sViewsWithIds.put(R.id.compositionLineView, 6);
        sViewsWithIds.put(R.id.tips, 7);
        sViewsWithIds.put(R.id.topBar, 8);
        sViewsWithIds.put(R.id.option, 9);
        sViewsWithIds.put(R.id.bottomBar, 10);
        sViewsWithIds.put(R.id.ratio_sel, 11);
        sViewsWithIds.put(R.id.ratio_3_4, 12);
        sViewsWithIds.put(R.id.ratio_square, 13);
        sViewsWithIds.put(R.id.ratio_9_16, 14);
        sViewsWithIds.put(R.id.btnCapture, 15);
        sViewsWithIds.put(R.id.imgThumbnail, 16);
        sViewsWithIds.put(R.id.btnSwitchCamera, 17);
        sViewsWithIds.put(R.id.rightFunctionBar, 18);
        sViewsWithIds.put(R.id.btnComposition, 19);
        sViewsWithIds.put(R.id.btnMine, 20);
        sViewsWithIds.put(R.id.fold_btn, 21);
        sViewsWithIds.put(R.id.unfold_btn, 22);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityMainCopyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 23 is the array size and must be one more than the highest slot, 22, because slot 0 is
        // also used.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    /**
     * Arguments follow the parent constructor's parameter order, not slot order, and the local
     * field count is 0.
     */
    private ActivityMainCopyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[21]
            , (jp.co.cyberagent.android.gpuimage.GPUImageView) bindings[1]
            , (com.jaldera.lfs.widget.RoundImageView) bindings[16]
            , (android.widget.LinearLayout) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (android.widget.FrameLayout) bindings[2]
            , (androidx.camera.view.PreviewView) bindings[3]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[13]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.ImageView) bindings[22]
            , (com.jaldera.lfs.widget.VerticalSeekBar) bindings[4]
            );
        // Slot 0 is the root, which has no entry in the id table.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root's tag is cleared after mapping, and setRootTag then links this binding to root
        // so the binding can later be looked up from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Called last so the first rebind request happens only after every view field has been
        // assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // mDirtyFlags is read and written under the same lock in hasPendingBindings and
        // executeBindings.
        synchronized(this) {
                // Only one flag bit is used, so invalidating overwrites the field with 1 instead
                // of combining bits.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, including the all-ones starting value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false means no field change ever requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting to 0 marks the work done; no view is updated here.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
