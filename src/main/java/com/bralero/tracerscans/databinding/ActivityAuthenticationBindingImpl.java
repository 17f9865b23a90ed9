/*
 * Concrete binding for activity_authentication: the public constructor lets
 * ViewDataBinding.mapBindings walk the root view and fill a 9-slot array, which the private
 * constructor hands to the parent's final fields. Binding state is a single mDirtyFlags word
 * guarded by the instance lock, set by invalidateAll and cleared by executeBindings.
 * executeBindings only clears the flag, so a rebind changes no view.
 */
package com.bralero.tracerscans.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bralero.tracerscans.R;

public class ActivityAuthenticationBindingImpl extends ActivityAuthenticationBinding {

    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.export_header_container, 1);
        sViewsWithIds.put(R.id.export_header_title, 2);
        sViewsWithIds.put(R.id.export_scroll, 3);
        sViewsWithIds.put(R.id.export_title_text, 4);
        sViewsWithIds.put(R.id.export_email_edit, 5);
        sViewsWithIds.put(R.id.email_error_text, 6);
        sViewsWithIds.put(R.id.export_export_btn, 7);
        sViewsWithIds.put(R.id.export_bottom_bar_img, 8);
    }

    public ActivityAuthenticationBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }

    private ActivityAuthenticationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot numbers follow the order in this map while the parent's parameters are
        // alphabetical, e.g. emailErrorText comes from slot 6 and exportHeaderContainer from slot
        // 1; any edit to sViewsWithIds must keep these indexes in step.
        super(bindingComponent, root, 0
                , (TextView) bindings[6]
                , (ImageView) bindings[8]
                , (EditText) bindings[5]
                , (Button) bindings[7]
                , (ConstraintLayout) bindings[1]
                , (TextView) bindings[2]
                , (ScrollView) bindings[3]
                , (TextView) bindings[4]
        );
        ((ConstraintLayout) bindings[0]).setTag(null);
        setRootTag(root);
        // Sets the dirty flag so the first scheduled rebind runs after construction.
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
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
