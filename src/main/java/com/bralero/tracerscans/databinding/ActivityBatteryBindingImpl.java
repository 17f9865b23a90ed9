/*
 * Concrete binding for activity_battery that fills a 9-slot array via ViewDataBinding.mapBindings
 * and passes typed views from it to the parent constructor. Its only state is mDirtyFlags, guarded
 * by the instance lock; invalidateAll sets it and requests a rebind, executeBindings clears it.
 */
package com.bralero.tracerscans.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bralero.tracerscans.R;

public class ActivityBatteryBindingImpl extends ActivityBatteryBinding {

    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Numbering starts at 2 because slots 0 and 1 hold two ConstraintLayouts that have no
        // entry here and so get no typed field.
        sViewsWithIds.put(R.id.battery_content_battery_list, 2);
        sViewsWithIds.put(R.id.battery_header_container, 3);
        sViewsWithIds.put(R.id.battery_header_title, 4);
        sViewsWithIds.put(R.id.battery_refresh_button, 5);
        sViewsWithIds.put(R.id.battery_preferences_button, 6);
        sViewsWithIds.put(R.id.battery_info_button, 7);
        sViewsWithIds.put(R.id.battery_scroll, 8);
    }

    public ActivityBatteryBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }

    private ActivityBatteryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots map to parameters out of order: refresh is slot 5 but the sixth parameter, info is
        // slot 7 but the fourth, so changing either side means checking both.
        super(bindingComponent, root, 0
                , (View) bindings[2]
                , (ConstraintLayout) bindings[3]
                , (TextView) bindings[4]
                , (ImageButton) bindings[7]
                , (ImageButton) bindings[6]
                , (ImageButton) bindings[5]
                , (ScrollView) bindings[8]
        );
        ((ConstraintLayout) bindings[0]).setTag(null);
        ((ConstraintLayout) bindings[1]).setTag(null);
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
