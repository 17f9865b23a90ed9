/*
 * Gives typed access to the validate layout's token field and its error text. The inflate and bind
 * overloads without a component use DataBindingUtil's default one, and all of them end in
 * inflateInternal or ViewDataBinding.bind with R.layout.activity_validate.
 */
package com.bralero.tracerscans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.bralero.tracerscans.R;

/**
 * Views of activity_validate: the licence token field and its error text.
 */
public abstract class ActivityValidateBinding extends ViewDataBinding {
  @NonNull
  public final TextView validateErrorText;

  @NonNull
  public final EditText validateTokenEdit;

  /**
   * Fields are taken in alphabetical order, error text before token field, which reverses their
   * slots 2 and 1 in the implementation's table.
   */
  public ActivityValidateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView validateErrorText, EditText validateTokenEdit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.validateErrorText = validateErrorText;
    this.validateTokenEdit = validateTokenEdit;
  }

  @NonNull
  public static ActivityValidateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's XML layout parameters are ignored and the caller
    // must attach the view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityValidateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root still supplies layout parameters, but the tree is not added to
    // it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityValidateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityValidateBinding>inflateInternal(inflater, R.layout.activity_validate, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityValidateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityValidateBinding>inflateInternal(inflater, R.layout.activity_validate, null, false, component);
  }

  /**
   * Binds a view already inflated from this layout without inflating a second copy.
   */
  public static ActivityValidateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityValidateBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated activity_validate layout.
    return (ActivityValidateBinding)bind(component, view, R.layout.activity_validate);
  }
}
