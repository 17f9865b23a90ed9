/*
 * Creates the activity_preferences binding by collecting views from the inflated tree into an
 * eleven-slot array and passing them, cast, to the parent constructor. The class keeps no data of
 * its own, so invalidateAll, hasPendingBindings and executeBindings only set, test and clear one
 * dirty flag under a lock.
 */
package com.bralero.tracerscans.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralero.tracerscans.R;

public class ActivityPreferencesBindingImpl extends ActivityPreferencesBinding  {

    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Each id is paired with a slot index, and slot 0 is kept for the tagged root. For
        // example, preferences_days_edit maps to 5, so bindings[5] is cast to EditText and becomes
        // preferencesDaysEdit.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.preferences_header_container, 1);
        sViewsWithIds.put(R.id.preferences_header_title, 2);
        sViewsWithIds.put(R.id.preferences_scroll, 3);
        sViewsWithIds.put(R.id.preferences_days_title, 4);
        sViewsWithIds.put(R.id.preferences_days_edit, 5);
        sViewsWithIds.put(R.id.preferences_days_error, 6);
        sViewsWithIds.put(R.id.preferences_store_btn, 7);
        sViewsWithIds.put(R.id.preferences_bottom_bar_img, 8);
        sViewsWithIds.put(R.id.preferences_version_text, 9);
        sViewsWithIds.put(R.id.preferences_copyright_text, 10);
    }

    public ActivityPreferencesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 slots run from 0 up to 10, the index of preferences_copyright_text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
    }
    private ActivityPreferencesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the parent's parameter order, not slot order. That is why bindings[8],
        // the bottom bar image, comes first.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (android.widget.EditText) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ScrollView) bindings[3]
            , (android.widget.Button) bindings[7]
            , (android.widget.TextView) bindings[9]
            );
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
        // Attaches this binding to the root view so it can be found from that view afterward.
        setRootTag(root);
        // Sets the flag and asks for a rebind, so the binding starts out pending.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The value 1 is the only bit used; any nonzero value makes hasPendingBindings
                // return true.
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
          // Reports success for every variable id while ignoring the value.
          return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, a change notice is always ignored.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clears the flag, which is the whole of a binding pass here.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
