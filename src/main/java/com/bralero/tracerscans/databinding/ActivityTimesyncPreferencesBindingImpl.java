/*
 * Turns an inflated timesync preferences tree into a binding. The slot table numbers the header 1,
 * the waiting field and its error 2 and 3, and the output field and its error 4 and 5. mapBindings
 * gathers those views, and the constructor reorders them for the superclass, tags the root and
 * requests one rebind; that rebind's executeBindings only resets the dirty flag.
 */
package com.bralero.tracerscans.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralero.tracerscans.R;

/**
 * This layout has no variables or expressions, so executing bindings only clears the dirty flag.
 */
public class ActivityTimesyncPreferencesBindingImpl extends ActivityTimesyncPreferencesBinding {

    /**
     * Five slots plus the root at 0 give the 6 passed to mapBindings.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root, found by its layout tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tspreferences_header_container, 1);
        sViewsWithIds.put(R.id.tspreferences_waiting_edit, 2);
        sViewsWithIds.put(R.id.tspreferences_waiting_error, 3);
        sViewsWithIds.put(R.id.tspreferences_output_edit, 4);
        sViewsWithIds.put(R.id.tspreferences_output_error, 5);
    }

    public ActivityTimesyncPreferencesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }
    /**
     * Example of the reordering: the second argument, tspreferencesOutputEdit, is read from
     * bindings[4] because the table files R.id.tspreferences_output_edit under slot 4.
     */
    private ActivityTimesyncPreferencesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass's field order; each cast must match the view's class in
        // the layout.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.EditText) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.EditText) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
        // Tags the root with this binding, so a later bind on that view returns this instance.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The value 1 marks the single pending rebind; executeBindings sets it back to 0.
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
        // Accepts any variable id and stores nothing.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change can request a rebind.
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
