/*
 * Declares final references to the views of the activity_clean layout, along with static entry
 * points that inflate that layout or attach to an already inflated view. The overloads that take
 * no component pass DataBindingUtil.getDefaultComponent() to their deprecated counterparts. Those
 * counterparts call ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.activity_clean. The concrete subclass ActivityCleanBindingImpl supplies the views to
 * the constructor from the mapped view tree.
 */
package com.bralero.tracerscans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.bralero.tracerscans.R;

public abstract class ActivityCleanBinding extends ViewDataBinding {
  @NonNull
  public final TextView cleanAddressTitle;

  @NonNull
  public final ImageView cleanBottomBarImg;

  @NonNull
  public final Button cleanClearBtn;

  @NonNull
  public final ConstraintLayout cleanHeaderContainer;

  @NonNull
  public final TextView cleanHeaderTitle;

  @NonNull
  public final ImageButton cleanInfoButton;

  @NonNull
  public final Button cleanScanBtn;

  @NonNull
  public final ConstraintLayout cleanScanContainer;

  @NonNull
  public final ScrollView cleanScroll;

  @NonNull
  public final TextView cleanTitleText;

  @NonNull
  public final ConstraintLayout cleanTracerContainer;

  @NonNull
  public final ImageView cleanTracerImg;

  @NonNull
  public final ProgressBar cleanWriteProgress;

  /**
   * Only stores the views it receives. Callers must pass them in exactly this order: several share
   * a type, such as cleanClearBtn and cleanScanBtn, so a swap would still compile but point fields
   * at the wrong views. _localFieldCount goes straight to the base class.
   */
  public ActivityCleanBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView cleanAddressTitle, ImageView cleanBottomBarImg, Button cleanClearBtn,
      ConstraintLayout cleanHeaderContainer, TextView cleanHeaderTitle,
      ImageButton cleanInfoButton, Button cleanScanBtn, ConstraintLayout cleanScanContainer,
      ScrollView cleanScroll, TextView cleanTitleText, ConstraintLayout cleanTracerContainer,
      ImageView cleanTracerImg, ProgressBar cleanWriteProgress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cleanAddressTitle = cleanAddressTitle;
    this.cleanBottomBarImg = cleanBottomBarImg;
    this.cleanClearBtn = cleanClearBtn;
    this.cleanHeaderContainer = cleanHeaderContainer;
    this.cleanHeaderTitle = cleanHeaderTitle;
    this.cleanInfoButton = cleanInfoButton;
    this.cleanScanBtn = cleanScanBtn;
    this.cleanScanContainer = cleanScanContainer;
    this.cleanScroll = cleanScroll;
    this.cleanTitleText = cleanTitleText;
    this.cleanTracerContainer = cleanTracerContainer;
    this.cleanTracerImg = cleanTracerImg;
    this.cleanWriteProgress = cleanWriteProgress;
  }

  @Deprecated
  @NonNull
  public static ActivityCleanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // When attachToParent is false, the inflater still uses parent for layout parameters but does
    // not add the new root to it.
    return ViewDataBinding.<ActivityCleanBinding>inflateInternal(inflater, R.layout.activity_clean, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static ActivityCleanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the root gets no layout parameters from a
    // container.
    return ViewDataBinding.<ActivityCleanBinding>inflateInternal(inflater, R.layout.activity_clean, null, false, component);
  }

  @NonNull
  public static ActivityCleanBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component, the usual way to create this binding from scratch.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityCleanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCleanBinding bind(@NonNull View view, @Nullable Object component) {
    // Reuses an existing view tree. The cast assumes the view was inflated from activity_clean.
    return (ActivityCleanBinding)bind(component, view, R.layout.activity_clean);
  }

  public static ActivityCleanBinding bind(@NonNull View view) {
    // Same as the deprecated form, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
}
