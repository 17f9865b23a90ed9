/*
 * Holds typed references to the views of the activity_battery layout: a header with a title and
 * three image buttons, a scroll view and a view named batteryContentBatteryList. Static inflate
 * and bind factories all end in ViewDataBinding calls with R.layout.activity_battery, using
 * DataBindingUtil's default component unless a deprecated overload is given one. The final fields
 * are assigned once by the constructor.
 */
package com.bralero.tracerscans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.bralero.tracerscans.R;

public abstract class ActivityBatteryBinding extends ViewDataBinding {
  /**
   * Typed as plain View, so callers must cast before using anything specific to this view's actual
   * widget class.
   */
  @NonNull
  public final View batteryContentBatteryList;

  @NonNull
  public final ConstraintLayout batteryHeaderContainer;

  @NonNull
  public final TextView batteryHeaderTitle;

  /**
   * The three header buttons are separate fields; this binding attaches no click handling, so
   * callers must set it.
   */
  @NonNull
  public final ImageButton batteryInfoButton;

  @NonNull
  public final ImageButton batteryPreferencesButton;

  @NonNull
  public final ImageButton batteryRefreshButton;

  @NonNull
  public final ScrollView batteryScroll;

  /**
   * Parameters are alphabetical by field name and positional; batteryInfoButton,
   * batteryPreferencesButton and batteryRefreshButton are all ImageButton, so a reorder here or in
   * the subclass would compile and swap the buttons.
   */
  public ActivityBatteryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View batteryContentBatteryList, ConstraintLayout batteryHeaderContainer,
      TextView batteryHeaderTitle, ImageButton batteryInfoButton,
      ImageButton batteryPreferencesButton, ImageButton batteryRefreshButton,
      ScrollView batteryScroll) {
    super(_bindingComponent, _root, _localFieldCount);
    this.batteryContentBatteryList = batteryContentBatteryList;
    this.batteryHeaderContainer = batteryHeaderContainer;
    this.batteryHeaderTitle = batteryHeaderTitle;
    this.batteryInfoButton = batteryInfoButton;
    this.batteryPreferencesButton = batteryPreferencesButton;
    this.batteryRefreshButton = batteryRefreshButton;
    this.batteryScroll = batteryScroll;
  }

  @NonNull
  public static ActivityBatteryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityBatteryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityBatteryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityBatteryBinding>inflateInternal(inflater, R.layout.activity_battery, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityBatteryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityBatteryBinding>inflateInternal(inflater, R.layout.activity_battery, null, false, component);
  }

  public static ActivityBatteryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBatteryBinding bind(@NonNull View view, @Nullable Object component) {
    // The inherited bind returns a base ViewDataBinding for R.layout.activity_battery, hence the
    // cast.
    return (ActivityBatteryBinding)bind(component, view, R.layout.activity_battery);
  }
}
