/*
 * Binds the scan screen's views once at construction. Nine view ids map to slots 1 to 9, and
 * mapBindings fills a ten-slot array from the inflated tree with the root in slot 0. Each slot is
 * cast and handed to ActivityScanBinding's constructor. With no variables and no observed fields,
 * the dirty-flag cycle (set in invalidateAll, cleared in executeBindings) never changes a view.
 */
package com.bralero.tracerscans.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.bralero.tracerscans.R;

public class ActivityScanBindingImpl extends ActivityScanBinding  {

    /**
     * These slot numbers decide which array index the private constructor reads. Adding a view
     * needs a new entry, a larger size in mapBindings and a matching cast.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.scan_header_container, 1);
        sViewsWithIds.put(R.id.scan_header_title, 2);
        sViewsWithIds.put(R.id.scan_scroll, 3);
        sViewsWithIds.put(R.id.scan_title_text, 4);
        sViewsWithIds.put(R.id.scan_start_btn, 5);
        sViewsWithIds.put(R.id.download_progress, 6);
        sViewsWithIds.put(R.id.scan_retry_btn, 7);
        sViewsWithIds.put(R.id.scan_download_animation, 8);
        sViewsWithIds.put(R.id.scan_bottom_bar_img, 9);
    }

    public ActivityScanBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the root's slot 0 plus the nine mapped ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }
    private ActivityScanBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // download_progress sits in slot 6 but is the first argument, because the arguments follow
        // ActivityScanBinding's parameter order.
        super(bindingComponent, root, 0
            , (android.widget.ProgressBar) bindings[6]
            , (android.widget.ImageView) bindings[9]
            , (com.airbnb.lottie.LottieAnimationView) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.Button) bindings[7]
            , (android.widget.ScrollView) bindings[3]
            , (android.widget.Button) bindings[5]
            , (android.widget.TextView) bindings[4]
            );
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
        setRootTag(root);
        // Sets the flag to 1 and schedules a rebind through requestRebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from construction until executeBindings clears the flag, and true again after each
        // invalidateAll.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Reports every variable id as set, although none is kept.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so no change ever triggers a rebind here.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
