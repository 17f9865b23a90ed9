/*
 * Fills ActivityDemoBinding's view fields from the inflated activity_demo tree without binding any
 * data. mapBindings places the views in a 14-slot array guided by sViewsWithIds, and the
 * constructor casts the slots and hands them to the parent. The pending-rebind state is the single
 * mDirtyFlags field, guarded by the instance lock.
 */
package com.bralero.tracerscans.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralero.tracerscans.R;

public class ActivityDemoBindingImpl extends ActivityDemoBinding {

    /**
     * The ids take slots 1 to 13 and slot 0 holds the root, so mapBindings gets 14 slots.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.demo_header_container, 1);
        sViewsWithIds.put(R.id.demo_header_title, 2);
        sViewsWithIds.put(R.id.demo_info_button, 3);
        sViewsWithIds.put(R.id.demo_scroll, 4);
        sViewsWithIds.put(R.id.demo_title_text, 5);
        sViewsWithIds.put(R.id.demo_scan_btn, 6);
        sViewsWithIds.put(R.id.demo_tracer_img, 7);
        sViewsWithIds.put(R.id.demo_address_title, 8);
        sViewsWithIds.put(R.id.demo_ble_animation, 9);
        sViewsWithIds.put(R.id.demo_scan_2_btn, 10);
        sViewsWithIds.put(R.id.demo_address_2_title, 11);
        sViewsWithIds.put(R.id.demo_tracer_2_img, 12);
        sViewsWithIds.put(R.id.demo_bottom_bar_img, 13);
    }

    /**
     * All bits are set at the start, so hasPendingBindings is true until executeBindings first
     * clears it.
     */
    public long mDirtyFlags = -1L;

    public ActivityDemoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, null, sViewsWithIds));
    }
    private ActivityDemoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the parent constructor, not the slots. For example,
        // demo_address_2_title is slot 11, so bindings[11] goes first as demoAddress2Title, and
        // slot 9 must really be a LottieAnimationView or the cast throws.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[8]
            , (com.airbnb.lottie.LottieAnimationView) bindings[9]
            , (android.widget.ImageView) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.Button) bindings[10]
            , (android.widget.Button) bindings[6]
            , (android.widget.ScrollView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[7]
            );
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
        // Stores this binding on the root view so the root can lead back to it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the one bit used; requestRebind then schedules executeBindings.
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
        // Any id is accepted, and nothing is kept because this class has no variables.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // Only resets the flags, since no view property here depends on data.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
