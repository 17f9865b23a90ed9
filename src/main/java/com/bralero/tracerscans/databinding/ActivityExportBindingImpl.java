/*
 * Fills ActivityExportBinding's view fields from the inflated activity_export tree and binds no
 * data. mapBindings places the views into a 10-slot array using sViewsWithIds, the constructor
 * casts them for the parent, and mDirtyFlags, read and written under the instance lock, records a
 * pending rebind.
 */
package com.bralero.tracerscans.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralero.tracerscans.R;

public class ActivityExportBindingImpl extends ActivityExportBinding {

    /**
     * The ids take slots 1 to 9, and slot 0 holds the root, hence 10 slots.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.export_header_container, 1);
        sViewsWithIds.put(R.id.export_header_title, 2);
        sViewsWithIds.put(R.id.export_scroll, 3);
        sViewsWithIds.put(R.id.export_title_text, 4);
        sViewsWithIds.put(R.id.export_email_edit, 5);
        sViewsWithIds.put(R.id.email_error_text, 6);
        sViewsWithIds.put(R.id.export_export_btn, 7);
        sViewsWithIds.put(R.id.export_store_local_btn, 8);
        sViewsWithIds.put(R.id.export_bottom_bar_img, 9);
    }

    /**
     * Starts with all bits set, so a rebind counts as pending until executeBindings runs.
     */
    public long mDirtyFlags = -1L;

    public ActivityExportBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }
    private ActivityExportBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // For example, email_error_text is slot 6, so bindings[6] goes first as emailErrorText,
        // following the parent's parameter order.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.EditText) bindings[5]
            , (android.widget.Button) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ScrollView) bindings[3]
            , (android.widget.Button) bindings[8]
            , (android.widget.TextView) bindings[4]
            );
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
        // Attaches this binding to the root view for later lookup.
        setRootTag(root);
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
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Accepts any id and stores nothing.
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // Only clears the flags, because no view property depends on data.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
