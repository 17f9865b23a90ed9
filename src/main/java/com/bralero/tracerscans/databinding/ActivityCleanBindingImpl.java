/*
 * Fills ActivityCleanBinding's view fields from the inflated activity_clean tree and binds no
 * data. mapBindings gathers the views into a 14-slot array using sViewsWithIds, and the private
 * constructor casts those slots and passes them to the parent. mDirtyFlags, read and written under
 * the instance lock, records whether a rebind is pending.
 */
package com.bralero.tracerscans.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralero.tracerscans.R;

public class ActivityCleanBindingImpl extends ActivityCleanBinding {

    /**
     * The ids take slots 1 to 13, and slot 0 is the root ConstraintLayout, which is why
     * mapBindings gets 14 slots.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.clean_header_container, 1);
        sViewsWithIds.put(R.id.clean_header_title, 2);
        sViewsWithIds.put(R.id.clean_info_button, 3);
        sViewsWithIds.put(R.id.clean_scroll, 4);
        sViewsWithIds.put(R.id.clean_title_text, 5);
        sViewsWithIds.put(R.id.clean_scan_container, 6);
        sViewsWithIds.put(R.id.clean_scan_btn, 7);
        sViewsWithIds.put(R.id.clean_tracer_container, 8);
        sViewsWithIds.put(R.id.clean_tracer_img, 9);
        sViewsWithIds.put(R.id.clean_address_title, 10);
        sViewsWithIds.put(R.id.clean_write_progress, 11);
        sViewsWithIds.put(R.id.clean_clear_btn, 12);
        sViewsWithIds.put(R.id.clean_bottom_bar_img, 13);
    }

    /**
     * All bits are set at the start, so a rebind is reported as pending until executeBindings
     * first runs.
     */
    public long mDirtyFlags = -1L;

    public ActivityCleanBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, null, sViewsWithIds));
    }
    private ActivityCleanBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot indexes come from sViewsWithIds, while argument order follows the parent
        // constructor. For example, clean_address_title is slot 10, so bindings[10] goes first as
        // cleanAddressTitle.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[10]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.Button) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.Button) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.ScrollView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ProgressBar) bindings[11]
            );
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
        // Registers this binding on the root view so it can be found from that view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x1 is used, since there is nothing finer-grained to track.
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
        // Accepts any id and keeps nothing, because this class holds no variables.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // Only clears the flags, because no view property here is driven by data.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
