/*
 * Gives code typed access to the time sync layout's reset and start buttons. Every inflate
 * overload ends in inflateInternal with R.layout.activity_time_sync, and every bind ends in
 * ViewDataBinding.bind with the same layout. The overloads without a component supply
 * DataBindingUtil's default one.
 */
package com.bralero.tracerscans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.bralero.tracerscans.R;

/**
 * Views of activity_time_sync that the time sync screen reaches through the binding. The list and
 * its info text are looked up with findViewById.
 */
public abstract class ActivityTimeSyncBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton timesyncResetButton;

  @NonNull
  public final Button timesyncStartButton;

  /**
   * Called from ActivityTimeSyncBindingImpl with views already found in the inflated tree. It
   * passes 0 for _localFieldCount because nothing is observed; the fields never change after this.
   */
  public ActivityTimeSyncBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton timesyncResetButton, Button timesyncStartButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.timesyncResetButton = timesyncResetButton;
    this.timesyncStartButton = timesyncStartButton;
  }

  @NonNull
  public static ActivityTimeSyncBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's XML layout parameters are not applied and the
    // caller attaches the view itself, as with setContentView.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityTimeSyncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated tree is added to root at once. With false, root only
    // supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTimeSyncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityTimeSyncBinding>inflateInternal(inflater, R.layout.activity_time_sync, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityTimeSyncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityTimeSyncBinding>inflateInternal(inflater, R.layout.activity_time_sync, null, false, component);
  }

  /**
   * Use this on a view already inflated from this layout, such as an activity's content view, to
   * get its binding without inflating again.
   */
  public static ActivityTimeSyncBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTimeSyncBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated activity_time_sync layout.
    return (ActivityTimeSyncBinding)bind(component, view, R.layout.activity_time_sync);
  }
}
