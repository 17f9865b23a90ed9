/*
 * Holds typed references to the views of the activity_main layout, and offers static factories
 * that either inflate that layout or attach to a copy of it that is already inflated. Every
 * inflate overload ends in ViewDataBinding.inflateInternal with R.layout.activity_main. The
 * overloads without a component first fetch DataBindingUtil.getDefaultComponent(), so both kinds
 * of call reach the same place. The constructor only stores the views it is given, so a concrete
 * subclass has to find them in the view tree and pass them in the declared order.
 */
package com.bralero.tracerscans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.leinardi.android.speeddial.SpeedDialOverlayLayout;
import com.leinardi.android.speeddial.SpeedDialView;

/**
 * The class is abstract because finding the views is left to a subclass. Code that drives the
 * screen reads the public final fields, which stay fixed once the object is constructed.
 */
public abstract class ActivityMainBinding extends ViewDataBinding {
  @NonNull
  public final LottieAnimationView loadingAnimation;

  @NonNull
  public final View loadingAnimationBg;

  @NonNull
  public final FloatingActionButton loginButton;

  @NonNull
  public final ImageView mainBottomBarImg;

  /**
   * This field is typed as a plain View, so only View methods can be reached through it without a
   * cast.
   */
  @NonNull
  public final View mainContentExportList;

  @NonNull
  public final Button mainExportBulkBtn;

  @NonNull
  public final TextView mainListFooterText;

  @NonNull
  public final Button mainRemoveBulkBtn;

  @NonNull
  public final ImageButton mainScanButton;

  @NonNull
  public final TextView mainScanTracerText;

  @NonNull
  public final TextView mainScanTracerTitle;

  @NonNull
  public final ScrollView mainScroll;

  @NonNull
  public final ConstraintLayout mainStartscanContainer;

  @NonNull
  public final ConstraintLayout mainStartscanInnerContainer;

  @NonNull
  public final SpeedDialOverlayLayout overlay;

  @NonNull
  public final SpeedDialView speedDialView;

  /**
   * The view parameters after _localFieldCount are matched by position only. Swapping two of the
   * same type, such as the three TextViews or the two Buttons, still compiles but binds each field
   * to the wrong view.
   */
  public ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LottieAnimationView loadingAnimation, View loadingAnimationBg,
      FloatingActionButton loginButton, ImageView mainBottomBarImg,
      View mainContentExportList, Button mainExportBulkBtn, TextView mainListFooterText,
      Button mainRemoveBulkBtn, ImageButton mainScanButton, TextView mainScanTracerText,
      TextView mainScanTracerTitle, ScrollView mainScroll, ConstraintLayout mainStartscanContainer,
      ConstraintLayout mainStartscanInnerContainer, SpeedDialOverlayLayout overlay,
      SpeedDialView speedDialView) {
    // _localFieldCount tells the base class how many observable fields to track.
    // ActivityMainBindingImpl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingAnimation = loadingAnimation;
    this.loadingAnimationBg = loadingAnimationBg;
    this.loginButton = loginButton;
    this.mainBottomBarImg = mainBottomBarImg;
    this.mainContentExportList = mainContentExportList;
    this.mainExportBulkBtn = mainExportBulkBtn;
    this.mainListFooterText = mainListFooterText;
    this.mainRemoveBulkBtn = mainRemoveBulkBtn;
    this.mainScanButton = mainScanButton;
    this.mainScanTracerText = mainScanTracerText;
    this.mainScanTracerTitle = mainScanTracerTitle;
    this.mainScroll = mainScroll;
    this.mainStartscanContainer = mainStartscanContainer;
    this.mainStartscanInnerContainer = mainStartscanInnerContainer;
    this.overlay = overlay;
    this.speedDialView = speedDialView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // This goes through the two-argument overload, which passes a null parent and attachToRoot
    // false. The returned root is therefore detached, and the caller must attach it, for example
    // with setContentView(binding.getRoot()).
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the inflated tree is added to root straight away. With false, root
    // only supplies the layout parameters for the new root view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, com.bralero.tracerscans.R.layout.activity_main, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, com.bralero.tracerscans.R.layout.activity_main, null, false, component);
  }

  /**
   * The view must be the root of an inflated activity_main layout, because the result of the base
   * bind call is cast to this type.
   */
  public static ActivityMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMainBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityMainBinding)bind(component, view, com.bralero.tracerscans.R.layout.activity_main);
  }
}
