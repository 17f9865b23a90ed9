/*
 * Declares final references to the views of the activity_demo layout, including a Lottie animation
 * view, along with static entry points that inflate the layout or attach to an existing view.
 * Overloads without a component pass DataBindingUtil.getDefaultComponent() to the deprecated
 * versions. Those call ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.activity_demo. The subclass ActivityDemoBindingImpl casts the mapped views and passes
 * them to the constructor in its parameter order.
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
import com.bralero.tracerscans.R;

public abstract class ActivityDemoBinding extends ViewDataBinding {
  @NonNull
  public final TextView demoAddress2Title;

  @NonNull
  public final TextView demoAddressTitle;

  @NonNull
  public final LottieAnimationView demoBleAnimation;

  @NonNull
  public final ImageView demoBottomBarImg;

  @NonNull
  public final ConstraintLayout demoHeaderContainer;

  @NonNull
  public final TextView demoHeaderTitle;

  @NonNull
  public final ImageButton demoInfoButton;

  @NonNull
  public final Button demoScan2Btn;

  @NonNull
  public final Button demoScanBtn;

  @NonNull
  public final ScrollView demoScroll;

  @NonNull
  public final TextView demoTitleText;

  @NonNull
  public final ImageView demoTracer2Img;

  @NonNull
  public final ImageView demoTracerImg;

  /**
   * Stores the views exactly in parameter order. demoScan2Btn and demoScanBtn share a type, as do
   * demoTracer2Img and demoTracerImg, so swapped arguments compile and quietly wire the wrong
   * view.
   */
  public ActivityDemoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView demoAddress2Title, TextView demoAddressTitle, LottieAnimationView demoBleAnimation,
      ImageView demoBottomBarImg, ConstraintLayout demoHeaderContainer, TextView demoHeaderTitle,
      ImageButton demoInfoButton, Button demoScan2Btn, Button demoScanBtn, ScrollView demoScroll,
      TextView demoTitleText, ImageView demoTracer2Img, ImageView demoTracerImg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.demoAddress2Title = demoAddress2Title;
    this.demoAddressTitle = demoAddressTitle;
    this.demoBleAnimation = demoBleAnimation;
    this.demoBottomBarImg = demoBottomBarImg;
    this.demoHeaderContainer = demoHeaderContainer;
    this.demoHeaderTitle = demoHeaderTitle;
    this.demoInfoButton = demoInfoButton;
    this.demoScan2Btn = demoScan2Btn;
    this.demoScanBtn = demoScanBtn;
    this.demoScroll = demoScroll;
    this.demoTitleText = demoTitleText;
    this.demoTracer2Img = demoTracer2Img;
    this.demoTracerImg = demoTracerImg;
  }

  @Deprecated
  @NonNull
  public static ActivityDemoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // With attachToParent false, parent only supplies layout parameters, and the new root is not
    // added to it.
    return ViewDataBinding.<ActivityDemoBinding>inflateInternal(inflater, R.layout.activity_demo, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static ActivityDemoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the root carries no container layout parameters.
    return ViewDataBinding.<ActivityDemoBinding>inflateInternal(inflater, R.layout.activity_demo, null, false, component);
  }

  @NonNull
  public static ActivityDemoBinding inflate(@NonNull LayoutInflater inflater) {
    // Preferred way to create the binding; it passes the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityDemoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDemoBinding bind(@NonNull View view, @Nullable Object component) {
    // Attaches to an already inflated tree. The cast assumes the view came from activity_demo.
    return (ActivityDemoBinding)bind(component, view, R.layout.activity_demo);
  }

  public static ActivityDemoBinding bind(@NonNull View view) {
    // Same lookup, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
}
