/*
 * Exposes nine views of the scan layout as final public fields, so callers reach them without
 * lookups. Every inflate overload ends in inflateInternal with R.layout.activity_scan. The bind
 * overloads attach to a root that is already inflated. Forms without a component argument pass
 * DataBindingUtil.getDefaultComponent(). ActivityScanBindingImpl fills the fields by casting slots
 * of its mapped view array in this constructor's parameter order.
 */
package com.bralero.tracerscans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.bralero.tracerscans.R;

public abstract class ActivityScanBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar downloadProgress;

  @NonNull
  public final ImageView scanBottomBarImg;

  /**
   * Lottie animation view, which ActivityScanBindingImpl takes from slot 8 of its mapped array.
   */
  @NonNull
  public final LottieAnimationView scanDownloadAnimation;

  @NonNull
  public final ConstraintLayout scanHeaderContainer;

  @NonNull
  public final TextView scanHeaderTitle;

  @NonNull
  public final Button scanRetryBtn;

  @NonNull
  public final ScrollView scanScroll;

  @NonNull
  public final Button scanStartBtn;

  @NonNull
  public final TextView scanTitleText;

  /**
   * Callers must keep this exact order. The two Buttons (retry, then start) share a type, and so
   * do the two TextViews, so swapping them compiles but wires the wrong widget to each field.
   * _localFieldCount is the number of observed fields, and ActivityScanBindingImpl passes 0.
   */
  public ActivityScanBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar downloadProgress, ImageView scanBottomBarImg,
      LottieAnimationView scanDownloadAnimation, ConstraintLayout scanHeaderContainer,
      TextView scanHeaderTitle, Button scanRetryBtn, ScrollView scanScroll, Button scanStartBtn,
      TextView scanTitleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.downloadProgress = downloadProgress;
    this.scanBottomBarImg = scanBottomBarImg;
    this.scanDownloadAnimation = scanDownloadAnimation;
    this.scanHeaderContainer = scanHeaderContainer;
    this.scanHeaderTitle = scanHeaderTitle;
    this.scanRetryBtn = scanRetryBtn;
    this.scanScroll = scanScroll;
    this.scanStartBtn = scanStartBtn;
    this.scanTitleText = scanTitleText;
  }

  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the component overload, which inflates with a null parent and no attachment, so
    // the returned root belongs to no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params, and the root is added to it only when attachToParent is true.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Passing the layout id lets inflateInternal return the binding class that matches the
    // inflated root.
    return ViewDataBinding.<ActivityScanBinding>inflateInternal(inflater, R.layout.activity_scan, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityScanBinding>inflateInternal(inflater, R.layout.activity_scan, null, false, component);
  }

  public static ActivityScanBinding bind(@NonNull View view) {
    // view must be the root of an activity_scan layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityScanBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the lookup for R.layout.activity_scan yielding this type.
    return (ActivityScanBinding)bind(component, view, R.layout.activity_scan);
  }
}
