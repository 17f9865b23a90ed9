/*
 * Exposes five views of the timesync preferences layout as final fields, set once in the
 * constructor, and offers the usual inflate and bind entry points. The short overloads supply
 * DataBindingUtil's default component and end in inflateInternal or ViewDataBinding.bind with
 * R.layout.activity_timesync_preferences. Nothing here is observable, so the binding only holds
 * view references.
 */
package com.bralero.tracerscans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.bralero.tracerscans.R;

/**
 * Views of activity_timesync_preferences: the waiting time and output fields with their error
 * texts, and the header that anchors the snackbar.
 */
public abstract class ActivityTimesyncPreferencesBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout tspreferencesHeaderContainer;

  @NonNull
  public final EditText tspreferencesOutputEdit;

  @NonNull
  public final TextView tspreferencesOutputError;

  @NonNull
  public final EditText tspreferencesWaitingEdit;

  @NonNull
  public final TextView tspreferencesWaitingError;

  /**
   * Parameters follow alphabetical field order, not layout order, so the implementation passes
   * slots 1, 4, 5, 2 and 3 in that sequence to match.
   */
  public ActivityTimesyncPreferencesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout tspreferencesHeaderContainer, EditText tspreferencesOutputEdit, TextView tspreferencesOutputError, EditText tspreferencesWaitingEdit, TextView tspreferencesWaitingError) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tspreferencesHeaderContainer = tspreferencesHeaderContainer;
    this.tspreferencesOutputEdit = tspreferencesOutputEdit;
    this.tspreferencesOutputError = tspreferencesOutputError;
    this.tspreferencesWaitingEdit = tspreferencesWaitingEdit;
    this.tspreferencesWaitingError = tspreferencesWaitingError;
  }

  @NonNull
  public static ActivityTimesyncPreferencesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's XML layout parameters are dropped until the view is
    // added somewhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityTimesyncPreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the tree to root immediately; false uses root only to build layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTimesyncPreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate path that takes a parent ends here, with the layout id fixed to this layout.
    return ViewDataBinding.<ActivityTimesyncPreferencesBinding>inflateInternal(inflater, R.layout.activity_timesync_preferences, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityTimesyncPreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityTimesyncPreferencesBinding>inflateInternal(inflater, R.layout.activity_timesync_preferences, null, false, component);
  }

  /**
   * For a view already inflated from this layout, such as an activity's content view, so its
   * fields can be reached without inflating a second copy.
   */
  public static ActivityTimesyncPreferencesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTimesyncPreferencesBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated activity_timesync_preferences layout.
    return (ActivityTimesyncPreferencesBinding)bind(component, view, R.layout.activity_timesync_preferences);
  }
}
