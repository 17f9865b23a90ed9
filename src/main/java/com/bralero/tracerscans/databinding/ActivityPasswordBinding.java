/*
 * Exposes the views of the activity_password layout as public final fields, and provides inflate
 * and bind factories for that layout. The inflate overloads without a component look up
 * DataBindingUtil.getDefaultComponent() and delegate to the deprecated overloads. Those call
 * ViewDataBinding.inflateInternal with R.layout.activity_password. A subclass must find the nine
 * views and pass them to the constructor in its declared order.
 */
package com.bralero.tracerscans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.bralero.tracerscans.widgets.CodeEditText;

public abstract class ActivityPasswordBinding extends ViewDataBinding {
  @NonNull
  public final ImageView passwordBottomBarImg;

  /**
   * This field is typed as CodeEditText from the widgets package, so callers can reach that
   * class's own methods without a cast.
   */
  @NonNull
  public final CodeEditText passwordEdit;

  @NonNull
  public final TextView passwordErrorText;

  @NonNull
  public final ConstraintLayout passwordHeaderContainer;

  @NonNull
  public final TextView passwordHeaderTitle;

  @NonNull
  public final Button passwordNextBtn;

  @NonNull
  public final ScrollView passwordScroll;

  @NonNull
  public final TextView passwordText;

  @NonNull
  public final TextView passwordTitleText;

  /**
   * Four parameters are TextViews. Swapping any two still compiles but wires the wrong text view
   * to each field.
   */
  public ActivityPasswordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView passwordBottomBarImg, CodeEditText passwordEdit, TextView passwordErrorText,
      ConstraintLayout passwordHeaderContainer, TextView passwordHeaderTitle,
      Button passwordNextBtn, ScrollView passwordScroll, TextView passwordText,
      TextView passwordTitleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.passwordBottomBarImg = passwordBottomBarImg;
    this.passwordEdit = passwordEdit;
    this.passwordErrorText = passwordErrorText;
    this.passwordHeaderContainer = passwordHeaderContainer;
    this.passwordHeaderTitle = passwordHeaderTitle;
    this.passwordNextBtn = passwordNextBtn;
    this.passwordScroll = passwordScroll;
    this.passwordText = passwordText;
    this.passwordTitleText = passwordTitleText;
  }

  @NonNull
  public static ActivityPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates through the component overload with a null parent and attachToRoot false, so the
    // caller must attach the returned root.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root with attachToRoot false still supplies layout parameters for the inflated
    // root, without adding it as a child.
    return ViewDataBinding.<ActivityPasswordBinding>inflateInternal(inflater, com.bralero.tracerscans.R.layout.activity_password, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityPasswordBinding>inflateInternal(inflater, com.bralero.tracerscans.R.layout.activity_password, null, false, component);
  }

  public static ActivityPasswordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPasswordBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts whatever binding the base lookup returns for this view and R.layout.activity_password.
    return (ActivityPasswordBinding)bind(component, view, com.bralero.tracerscans.R.layout.activity_password);
  }
}
