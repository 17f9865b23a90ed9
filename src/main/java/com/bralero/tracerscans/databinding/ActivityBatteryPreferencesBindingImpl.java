/*
 * Binds the battery preferences layout to typed view references and binds no data. The constructor
 * lets mapBindings walk the inflated tree into a 33-slot array keyed by sViewsWithIds, hands those
 * slots to the parent constructor as typed views, tags the root and marks everything dirty.
 * invalidateAll, hasPendingBindings and executeBindings share mDirtyFlags under the instance lock,
 * and executeBindings only clears it because no view property depends on data.
 */
package com.bralero.tracerscans.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralero.tracerscans.R;

public class ActivityBatteryPreferencesBindingImpl extends ActivityBatteryPreferencesBinding {

    /**
     * Maps each view resource id to its slot in the array that mapBindings fills. Slot 0 is kept
     * for the root, so the ids take 1 through 32.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.battpreferences_header_container, 1);
        sViewsWithIds.put(R.id.battpreferences_header_title, 2);
        sViewsWithIds.put(R.id.battpreferences_scroll, 3);
        sViewsWithIds.put(R.id.battpreferences_hours_title, 4);
        sViewsWithIds.put(R.id.battpreferences_hours_edit, 5);
        sViewsWithIds.put(R.id.battpreferences_hours_error, 6);
        sViewsWithIds.put(R.id.battpreferences_email_title, 7);
        sViewsWithIds.put(R.id.battpreferences_email_edit, 8);
        sViewsWithIds.put(R.id.battpreferences_email_error, 9);
        sViewsWithIds.put(R.id.permission_location_img, 10);
        sViewsWithIds.put(R.id.permission_location_container, 11);
        sViewsWithIds.put(R.id.permission_location_text, 12);
        sViewsWithIds.put(R.id.permission_location_help_img, 13);
        sViewsWithIds.put(R.id.permission_location_btn, 14);
        sViewsWithIds.put(R.id.permission_batt_img, 15);
        sViewsWithIds.put(R.id.permission_batt_container, 16);
        sViewsWithIds.put(R.id.permission_batt_text, 17);
        sViewsWithIds.put(R.id.permission_batt_help_img, 18);
        sViewsWithIds.put(R.id.permission_batt_btn, 19);
        sViewsWithIds.put(R.id.permission_doze_img, 20);
        sViewsWithIds.put(R.id.permission_doze_container, 21);
        sViewsWithIds.put(R.id.permission_doze_text, 22);
        sViewsWithIds.put(R.id.permission_doze_help_img, 23);
        sViewsWithIds.put(R.id.permission_doze_btn, 24);
        sViewsWithIds.put(R.id.permission_powersaving_img, 25);
        sViewsWithIds.put(R.id.permission_powersaving_container, 26);
        sViewsWithIds.put(R.id.permission_powersaving_text, 27);
        sViewsWithIds.put(R.id.permission_powersaving_help_img, 28);
        sViewsWithIds.put(R.id.permission_powersaving_btn, 29);
        sViewsWithIds.put(R.id.battpreferences_store_btn, 30);
        sViewsWithIds.put(R.id.battpreferences_sendlog_btn, 31);
        sViewsWithIds.put(R.id.battpreferences_bottom_bar_img, 32);
    }

    /**
     * Starts with every bit set, so hasPendingBindings is true from the start; afterwards only bit
     * 0x1 is ever set.
     */
    public long mDirtyFlags = -1L;

    public ActivityBatteryPreferencesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 33 must be one more than the highest index in sViewsWithIds (32), because slot
        // 0 holds the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 33, null, sViewsWithIds));
    }
    private ActivityBatteryPreferencesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's parameter order, not slot order. For example,
        // R.id.battpreferences_bottom_bar_img maps to 32, so bindings[32] goes first as an
        // ImageView. A cast that disagrees with the layout's view type throws ClassCastException
        // here. The 0 is the number of observed local fields.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[32]
            , (android.widget.EditText) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.EditText) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ScrollView) bindings[3]
            , (android.widget.Button) bindings[31]
            , (android.widget.Button) bindings[30]
            , (android.widget.Button) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.TextView) bindings[17]
            , (android.widget.Button) bindings[24]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[21]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.TextView) bindings[22]
            , (android.widget.Button) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (android.widget.Button) bindings[29]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[26]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.TextView) bindings[27]
            );
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the one dirty bit and asks the base class to schedule executeBindings. The lock keeps
     * the write visible to readers on other threads.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * True from construction or the last invalidateAll until executeBindings clears the flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts any variable id and stores nothing, because this class has no variable fields.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    /**
     * No local fields are observed (count 0), so no change ever asks for a rebind.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * A rebind only resets the flags to 0, after which hasPendingBindings returns false.
     */
    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
