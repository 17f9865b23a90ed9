/*
 * Binds the set-password screen's views once at construction. Nine view ids get slots 1 to 9, and
 * mapBindings fills a ten-slot array from the inflated tree with the root at slot 0. The slots are
 * cast and passed to ActivitySetPasswordBinding's constructor. There are no variables or observed
 * fields, so the dirty flag only goes from 1 back to 0 in executeBindings, and no view is updated.
 */
package com.bralero.tracerscans.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.bralero.tracerscans.R;

public class ActivitySetPasswordBindingImpl extends ActivitySetPasswordBinding  {

    /**
     * Maps view ids to array slots. Each value must match the index cast in the private
     * constructor, or a field gets the wrong view.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.set_password_header_container, 1);
        sViewsWithIds.put(R.id.set_password_header_title, 2);
        sViewsWithIds.put(R.id.set_password_scroll, 3);
        sViewsWithIds.put(R.id.set_password_title_text, 4);
        sViewsWithIds.put(R.id.set_password_text, 5);
        sViewsWithIds.put(R.id.set_password_edit, 6);
        sViewsWithIds.put(R.id.set_password_error_text, 7);
        sViewsWithIds.put(R.id.set_password_next_btn, 8);
        sViewsWithIds.put(R.id.set_password_bottom_bar_img, 9);
    }

    public ActivitySetPasswordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the root's slot plus the nine mapped ids; null means no included layouts.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }
    private ActivitySetPasswordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 9 (set_password_bottom_bar_img) is passed first, because arguments follow the
        // superclass's parameters, not the slot numbers.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[9]
            , (com.bralero.tracerscans.widgets.CodeEditText) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.Button) bindings[8]
            , (android.widget.ScrollView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            );
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
        // bindings[0]'s tag is cleared above, and the root is then tagged with this binding so the
        // view can be resolved back to it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value makes hasPendingBindings return true; 1 is enough.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Read under the same lock that invalidateAll and executeBindings take when writing.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any id, even though no value is kept.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so this never asks for a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        // Clearing the flag is the only work done, since no view depends on a variable.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
