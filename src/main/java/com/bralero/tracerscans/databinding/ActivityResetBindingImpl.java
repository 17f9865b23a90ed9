/*
 * Binds the reset screen's views once at construction. A static table gives each of thirteen view
 * ids a slot from 1 to 13. mapBindings walks the inflated tree to fill a fourteen-slot array, and
 * each slot is cast to its widget type and passed to the superclass. No variable is stored and no
 * field is observed, so the rebind cycle only raises and clears mDirtyFlags: invalidateAll sets it
 * and schedules a rebind, and executeBindings clears it without touching any view.
 */
package com.bralero.tracerscans.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.bralero.tracerscans.R;

public class ActivityResetBindingImpl extends ActivityResetBinding  {

    /**
     * Keys are view ids and values are indices into the array from mapBindings, so every value
     * must stay below the size of 14 passed there.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.reset_header_container, 1);
        sViewsWithIds.put(R.id.reset_header_title, 2);
        sViewsWithIds.put(R.id.reset_info_button, 3);
        sViewsWithIds.put(R.id.reset_scroll, 4);
        sViewsWithIds.put(R.id.reset_title_text, 5);
        sViewsWithIds.put(R.id.reset_scan_container, 6);
        sViewsWithIds.put(R.id.reset_scan_btn, 7);
        sViewsWithIds.put(R.id.reset_tracer_container, 8);
        sViewsWithIds.put(R.id.reset_tracer_img, 9);
        sViewsWithIds.put(R.id.reset_address_title, 10);
        sViewsWithIds.put(R.id.reset_progress, 11);
        sViewsWithIds.put(R.id.reset_reset_btn, 12);
        sViewsWithIds.put(R.id.reset_bottom_bar_img, 13);
    }

    public ActivityResetBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is the root's slot 0 plus the 13 mapped ids. The null argument means no included
        // layouts are expanded.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, null, sViewsWithIds));
    }
    private ActivityResetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass's parameter order, not slot order; for example slot 10
        // (reset_address_title) comes first. The 0 is the count of observed local fields.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[10]
            , (android.widget.ImageView) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.ProgressBar) bindings[11]
            , (android.widget.Button) bindings[12]
            , (android.widget.Button) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.ScrollView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (android.widget.ImageView) bindings[9]
            );
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
        // The tag on bindings[0] is cleared first, then the root is tagged with this binding so
        // the view can be resolved back to it later.
        setRootTag(root);
        // Replaces the all-ones initial flag with 1, so hasPendingBindings stays true until the
        // first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Every read and write of mDirtyFlags in this class holds this same lock.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any id and value; nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // Only clears the flag; no view is changed here.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
