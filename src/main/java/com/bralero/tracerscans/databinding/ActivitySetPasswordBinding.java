/*
 * Holds nine views of the set-password layout as final public fields, including a CodeEditText
 * from the app's widgets package. Inflation always targets R.layout.activity_set_password through
 * inflateInternal. Binding to a root that is already inflated goes through the protected bind with
 * the same layout id. Overloads without a component use DataBindingUtil.getDefaultComponent().
 * ActivitySetPasswordBindingImpl supplies the views by casting slots of its mapped array in this
 * constructor's order.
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

import com.bralero.tracerscans.R;
import com.bralero.tracerscans.widgets.CodeEditText;

public abstract class ActivitySetPasswordBinding extends ViewDataBinding {
  @NonNull
  public final ImageView setPasswordBottomBarImg;

  /**
   * ActivitySetPasswordBindingImpl casts slot 6 to this type, so if the view at set_password_edit
   * is not a CodeEditText, construction fails with a ClassCastException.
   */
  @NonNull
  public final CodeEditText setPasswordEdit;

  /**
   * A separate view from setPasswordText, although both, like the header and title texts, are
   * plain TextViews.
   */
  @NonNull
  public final TextView setPasswordErrorText;

  @NonNull
  public final ConstraintLayout setPasswordHeaderContainer;

  @NonNull
  public final TextView setPasswordHeaderTitle;

  @NonNull
  public final Button setPasswordNextBtn;

  @NonNull
  public final ScrollView setPasswordScroll;

  @NonNull
  public final TextView setPasswordText;

  @NonNull
  public final TextView setPasswordTitleText;

  /**
   * The four TextView parameters (error, header title, text, title text) can be swapped without a
   * compile error. Passing them out of this order compiles, but binds the wrong view to each
   * field.
   */
  public ActivitySetPasswordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView setPasswordBottomBarImg, CodeEditText setPasswordEdit, TextView setPasswordErrorText,
      ConstraintLayout setPasswordHeaderContainer, TextView setPasswordHeaderTitle,
      Button setPasswordNextBtn, ScrollView setPasswordScroll, TextView setPasswordText,
      TextView setPasswordTitleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.setPasswordBottomBarImg = setPasswordBottomBarImg;
    this.setPasswordEdit = setPasswordEdit;
    this.setPasswordErrorText = setPasswordErrorText;
    this.setPasswordHeaderContainer = setPasswordHeaderContainer;
    this.setPasswordHeaderTitle = setPasswordHeaderTitle;
    this.setPasswordNextBtn = setPasswordNextBtn;
    this.setPasswordScroll = setPasswordScroll;
    this.setPasswordText = setPasswordText;
    this.setPasswordTitleText = setPasswordTitleText;
  }

  @NonNull
  public static ActivitySetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component, giving a root that is not attached to any parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Same as the four-argument form, with the default component filled in.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // parent provides layout params, and the inflated root joins it only when attachToParent is
    // true.
    return ViewDataBinding.<ActivitySetPasswordBinding>inflateInternal(inflater, R.layout.activity_set_password, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static ActivitySetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and no attachment, the returned root is left detached for the caller to
    // place.
    return ViewDataBinding.<ActivitySetPasswordBinding>inflateInternal(inflater, R.layout.activity_set_password, null, false, component);
  }

  public static ActivitySetPasswordBinding bind(@NonNull View view) {
    // view must be the root of an activity_set_password layout for the lookup to yield this type.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySetPasswordBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the lookup which binding class to produce for this root.
    return (ActivitySetPasswordBinding)bind(component, view, R.layout.activity_set_password);
  }
}
