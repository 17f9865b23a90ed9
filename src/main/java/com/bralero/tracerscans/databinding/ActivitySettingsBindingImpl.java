/*
 * Builds the concrete binding for the settings layout. A static table gives each view id a slot,
 * mapBindings fills an array of views by slot, and the private constructor hands those views to
 * ActivitySettingsBinding's fields. After construction the root is tagged with this binding and a
 * rebind is requested. From then on, the dirty flags, guarded by the binding's lock, only record
 * whether executeBindings has run since the last invalidateAll.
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
public class ActivitySettingsBindingImpl extends ActivitySettingsBinding {

    /**
     * Slots 1 to 34 here, plus the root in slot 0, make the 35 that the public constructor passes
     * to mapBindings. A new view needs both a new entry and a larger count.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root, found by its layout tag.
        sViewsWithIds = new SparseIntArray();
        // Slot numbers index the bindings array read in the private constructor; they are not R.id
        // values. Here the header container takes slot 1 and comes back as bindings[1].
        sViewsWithIds.put(R.id.settings_header_container, 1);
        sViewsWithIds.put(R.id.settings_header_title, 2);
        sViewsWithIds.put(R.id.settings_scroll, 3);
        sViewsWithIds.put(R.id.settings_title_text, 4);
        sViewsWithIds.put(R.id.settings_scan_container, 5);
        sViewsWithIds.put(R.id.settings_scan_btn, 6);
        sViewsWithIds.put(R.id.settings_scan_retry_btn, 7);
        sViewsWithIds.put(R.id.settings_read_progress, 8);
        sViewsWithIds.put(R.id.settings_setup_container, 9);
        sViewsWithIds.put(R.id.settings_sensor_title, 10);
        sViewsWithIds.put(R.id.settings_sensor_edit, 11);
        sViewsWithIds.put(R.id.settings_sensor_error, 12);
        sViewsWithIds.put(R.id.settings_duration_title, 13);
        sViewsWithIds.put(R.id.settings_duration_edit, 14);
        sViewsWithIds.put(R.id.settings_duration_error, 15);
        sViewsWithIds.put(R.id.settings_waiting_title, 16);
        sViewsWithIds.put(R.id.settings_waiting_edit, 17);
        sViewsWithIds.put(R.id.settings_waiting_error, 18);
        sViewsWithIds.put(R.id.settings_advertisement_title, 19);
        sViewsWithIds.put(R.id.settings_advertisement_edit, 20);
        sViewsWithIds.put(R.id.settings_advertisement_error, 21);
        sViewsWithIds.put(R.id.settings_interval_title, 22);
        sViewsWithIds.put(R.id.settings_interval_edit, 23);
        sViewsWithIds.put(R.id.settings_interval_error, 24);
        sViewsWithIds.put(R.id.settings_threshold_title, 25);
        sViewsWithIds.put(R.id.settings_threshold_edit, 26);
        sViewsWithIds.put(R.id.settings_threshold_error, 27);
        sViewsWithIds.put(R.id.settings_output_title, 28);
        sViewsWithIds.put(R.id.settings_output_edit, 29);
        sViewsWithIds.put(R.id.settings_output_error, 30);
        sViewsWithIds.put(R.id.settings_read_btn, 31);
        sViewsWithIds.put(R.id.settings_write_btn, 32);
        sViewsWithIds.put(R.id.settings_write_progress, 33);
        sViewsWithIds.put(R.id.settings_bottom_bar_img, 34);
    }

    public ActivitySettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree from root and returns the array that feeds the
        // private constructor; the null means there are no included layouts to map.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 35, null, sViewsWithIds));
    }
    /**
     * Example: the first view argument is bindings[20], which the table assigns to
     * R.id.settings_advertisement_edit, so it must be cast to EditText. A mismatch throws
     * ClassCastException while the binding is being built.
     */
    private ActivitySettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass's field order; each cast must match the view's class in
        // the layout.
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[19]
            , (android.widget.ImageView) bindings[34]
            , (android.widget.EditText) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.EditText) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[22]
            , (android.widget.EditText) bindings[29]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[28]
            , (android.widget.Button) bindings[31]
            , (android.widget.ProgressBar) bindings[8]
            , (android.widget.Button) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.Button) bindings[7]
            , (android.widget.ScrollView) bindings[3]
            , (android.widget.EditText) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (android.widget.EditText) bindings[26]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[4]
            , (android.widget.EditText) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[16]
            , (android.widget.Button) bindings[32]
            , (android.widget.ProgressBar) bindings[33]
            );
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
        // Tags the root with this binding, so a later bind or DataBindingUtil.getBinding on the
        // same view returns it instead of building another.
        setRootTag(root);
        // Sets the dirty flag and schedules a rebind, so executeBindings runs once even though
        // there is nothing to bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value marks work as pending; bit 1 is the only one this layout uses.
                mDirtyFlags = 0x1L;
        }
        // Called after the lock is released, so the lock is never held while the rebind is
        // scheduled.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings, and again after each
            // invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any variable id and stores nothing, as the layout binds no variables.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole binding step; hasPendingBindings reports false
            // afterwards.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
