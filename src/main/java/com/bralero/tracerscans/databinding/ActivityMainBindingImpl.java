/*
 * Builds the concrete activity_main binding by scanning a view tree once and placing each view it
 * finds into a slot of an Object array. It then hands those slots to the parent constructor in
 * that constructor's parameter order. The layout has no bound variables or observable fields, so
 * the rebind cycle only tracks a dirty flag. invalidateAll sets the flag and schedules a rebind,
 * executeBindings clears it, and hasPendingBindings reports whether it is set.
 */
package com.bralero.tracerscans.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralero.tracerscans.R;

public class ActivityMainBindingImpl extends ActivityMainBinding  {

    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the bindings array. For example, R.id.main_scroll maps
        // to 3, so the ScrollView lands in bindings[3] and becomes mainScroll. Slots 0 and 1 have
        // no id entry here; they hold tagged ConstraintLayouts whose tags the constructor clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.main_content_export_list, 2);
        sViewsWithIds.put(R.id.main_scroll, 3);
        sViewsWithIds.put(R.id.main_startscan_container, 4);
        sViewsWithIds.put(R.id.main_startscan_inner_container, 5);
        sViewsWithIds.put(R.id.main_scan_tracer_title, 6);
        sViewsWithIds.put(R.id.main_scan_tracer_text, 7);
        sViewsWithIds.put(R.id.main_scan_button, 8);
        sViewsWithIds.put(R.id.main_list_footer_text, 9);
        sViewsWithIds.put(R.id.main_export_bulk_btn, 10);
        sViewsWithIds.put(R.id.main_remove_bulk_btn, 11);
        sViewsWithIds.put(R.id.main_bottom_bar_img, 12);
        sViewsWithIds.put(R.id.overlay, 13);
        sViewsWithIds.put(R.id.speedDialView, 14);
        sViewsWithIds.put(R.id.login_button, 15);
        sViewsWithIds.put(R.id.loading_animation_bg, 16);
        sViewsWithIds.put(R.id.loading_animation, 17);
    }

    public ActivityMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 is the array length, one more than the highest slot, 17, which loading_animation
        // uses.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, null, sViewsWithIds));
    }
    /**
     * bindings[17] comes first because the parent's first view parameter is loadingAnimation. Each
     * cast throws ClassCastException if the layout puts a different view type under that id.
     */
    private ActivityMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.airbnb.lottie.LottieAnimationView) bindings[17]
            , (android.view.View) bindings[16]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[15]
            , (android.widget.ImageView) bindings[12]
            , (android.view.View) bindings[2]
            , (android.widget.Button) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.Button) bindings[11]
            , (android.widget.ImageButton) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ScrollView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (com.leinardi.android.speeddial.SpeedDialOverlayLayout) bindings[13]
            , (com.leinardi.android.speeddial.SpeedDialView) bindings[14]
            );
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[1]).setTag(null);
        // Stores this binding on the root view so it can be found from that view later.
        setRootTag(root);
        // Marks the binding dirty and schedules its first executeBindings pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value counts as pending. Bit 1 is the only bit this binding uses.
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
          // Accepts every variable id and ignores the value, since nothing in this layout reads a
          // variable.
          return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never leads to a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate, so a pass only clears the flag. After that,
            // hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
