/*
 * Holds final references to the thirteen views of the activity_reset layout, including a
 * ProgressBar and an info ImageButton, and static factories that inflate or bind that layout. The
 * inflate overloads without a component supply DataBindingUtil.getDefaultComponent() and delegate,
 * and the deprecated ones call ViewDataBinding.inflateInternal with R.layout.activity_reset. The
 * constructor takes the views already found by a subclass and stores each one in its field.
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

/**
 * The class is abstract so that a subclass can locate the views in the tree. Callers use the
 * public fields to change the screen.
 */
public abstract class ActivityResetBinding extends ViewDataBinding {
  @NonNull
  public final TextView resetAddressTitle;

  @NonNull
  public final ImageView resetBottomBarImg;

  @NonNull
  public final ConstraintLayout resetHeaderContainer;

  @NonNull
  public final TextView resetHeaderTitle;

  @NonNull
  public final ImageButton resetInfoButton;

  /**
   * The binding only exposes the ProgressBar; showing, hiding or updating it is left to the code
   * that holds this binding.
   */
  @NonNull
  public final ProgressBar resetProgress;

  @NonNull
  public final Button resetResetBtn;

  @NonNull
  public final Button resetScanBtn;

  @NonNull
  public final ConstraintLayout resetScanContainer;

  @NonNull
  public final ScrollView resetScroll;

  @NonNull
  public final TextView resetTitleText;

  @NonNull
  public final ConstraintLayout resetTracerContainer;

  @NonNull
  public final ImageView resetTracerImg;

  /**
   * The list has three ConstraintLayouts, two Buttons, two ImageViews and three TextViews, so the
   * position of each argument decides which field gets which view.
   */
  public ActivityResetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView resetAddressTitle, ImageView resetBottomBarImg, ConstraintLayout resetHeaderContainer,
      TextView resetHeaderTitle, ImageButton resetInfoButton, ProgressBar resetProgress,
      Button resetResetBtn, Button resetScanBtn, ConstraintLayout resetScanContainer,
      ScrollView resetScroll, TextView resetTitleText, ConstraintLayout resetTracerContainer,
      ImageView resetTracerImg) {
    // _localFieldCount sets how many observable fields the base class watches for changes.
    super(_bindingComponent, _root, _localFieldCount);
    this.resetAddressTitle = resetAddressTitle;
    this.resetBottomBarImg = resetBottomBarImg;
    this.resetHeaderContainer = resetHeaderContainer;
    this.resetHeaderTitle = resetHeaderTitle;
    this.resetInfoButton = resetInfoButton;
    this.resetProgress = resetProgress;
    this.resetResetBtn = resetResetBtn;
    this.resetScanBtn = resetScanBtn;
    this.resetScanContainer = resetScanContainer;
    this.resetScroll = resetScroll;
    this.resetTitleText = resetTitleText;
    this.resetTracerContainer = resetTracerContainer;
    this.resetTracerImg = resetTracerImg;
  }

  @NonNull
  public static ActivityResetBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root, because the delegated overload passes a null parent and
    // attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityResetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With root given and attachToRoot true, the inflated layout is added to root at once.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityResetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_reset and returns its binding object, typed as
    // ActivityResetBinding.
    return ViewDataBinding.<ActivityResetBinding>inflateInternal(inflater, com.bralero.tracerscans.R.layout.activity_reset, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityResetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null parent, so the root's layout parameters are not resolved against any container.
    return ViewDataBinding.<ActivityResetBinding>inflateInternal(inflater, com.bralero.tracerscans.R.layout.activity_reset, null, false, component);
  }

  public static ActivityResetBinding bind(@NonNull View view) {
    // Uses the default component and relies on the view having been inflated from activity_reset.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityResetBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for this view with R.layout.activity_reset and casts it; a view from
    // another layout does not yield this type.
    return (ActivityResetBinding)bind(component, view, com.bralero.tracerscans.R.layout.activity_reset);
  }
}
