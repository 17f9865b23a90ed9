/*
 * Fills the activity_password binding by walking the inflated tree into a ten-slot array, indexed
 * through the id table below, and passing the slots to the parent constructor. The layout has no
 * variables or observable fields, so its rebind state is a single flag. invalidateAll sets the
 * flag, executeBindings clears it, and hasPendingBindings tests it.
 */
package com.bralero.tracerscans.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralero.tracerscans.R;

public class ActivityPasswordBindingImpl extends ActivityPasswordBinding  {

    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is left for the tagged root ConstraintLayout, whose tag the constructor clears.
        // For example, password_edit maps to 6, so bindings[6] becomes passwordEdit.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.password_header_container, 1);
        sViewsWithIds.put(R.id.password_header_title, 2);
        sViewsWithIds.put(R.id.password_scroll, 3);
        sViewsWithIds.put(R.id.password_title_text, 4);
        sViewsWithIds.put(R.id.password_text, 5);
        sViewsWithIds.put(R.id.password_edit, 6);
        sViewsWithIds.put(R.id.password_error_text, 7);
        sViewsWithIds.put(R.id.password_next_btn, 8);
        sViewsWithIds.put(R.id.password_bottom_bar_img, 9);
    }

    public ActivityPasswordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 10 slots cover indexes 0 through 9; the highest, 9, is password_bottom_bar_img.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }
    private ActivityPasswordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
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
        // Registers this binding on the root view so that it can be looked up from that view
        // later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The write happens under the same lock that hasPendingBindings and
                // executeBindings take, so it never overlaps their access to the flag.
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
          // Returns true without storing anything, because the layout declares no variable to set.
          return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so this never triggers a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Once the flag is cleared, hasPendingBindings returns false until invalidateAll runs
            // again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
