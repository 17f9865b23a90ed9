/*
 * Gives typed access to the ten views of the activity_preferences layout, and static ways to get
 * an instance. Each inflate overload reaches ViewDataBinding.inflateInternal with
 * R.layout.activity_preferences; the simpler overloads only add
 * DataBindingUtil.getDefaultComponent() before delegating. bind casts the base lookup for an
 * existing view. The constructor stores views passed in by position, so a subclass must locate
 * them first.
 */
package com.bralero.tracerscans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityPreferencesBinding extends ViewDataBinding {
  @NonNull
  public final ImageView preferencesBottomBarImg;

  @NonNull
  public final TextView preferencesCopyrightText;

  /**
   * The field only holds the reference. Reading, parsing or checking what the user types is left
   * to the caller.
   */
  @NonNull
  public final EditText preferencesDaysEdit;

  @NonNull
  public final TextView preferencesDaysError;

  @NonNull
  public final TextView preferencesDaysTitle;

  @NonNull
  public final ConstraintLayout preferencesHeaderContainer;

  @NonNull
  public final TextView preferencesHeaderTitle;

  @NonNull
  public final ScrollView preferencesScroll;

  @NonNull
  public final Button preferencesStoreBtn;

  @NonNull
  public final TextView preferencesVersionText;

  /**
   * Five parameters are TextViews, so the order is the only thing that links each one to the right
   * field. A reordered call still compiles but misassigns the views.
   */
  public ActivityPreferencesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView preferencesBottomBarImg, TextView preferencesCopyrightText,
      EditText preferencesDaysEdit, TextView preferencesDaysError, TextView preferencesDaysTitle,
      ConstraintLayout preferencesHeaderContainer, TextView preferencesHeaderTitle,
      ScrollView preferencesScroll, Button preferencesStoreBtn, TextView preferencesVersionText) {
    // The count of observable fields goes to the base class. ActivityPreferencesBindingImpl passes
    // 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.preferencesBottomBarImg = preferencesBottomBarImg;
    this.preferencesCopyrightText = preferencesCopyrightText;
    this.preferencesDaysEdit = preferencesDaysEdit;
    this.preferencesDaysError = preferencesDaysError;
    this.preferencesDaysTitle = preferencesDaysTitle;
    this.preferencesHeaderContainer = preferencesHeaderContainer;
    this.preferencesHeaderTitle = preferencesHeaderTitle;
    this.preferencesScroll = preferencesScroll;
    this.preferencesStoreBtn = preferencesStoreBtn;
    this.preferencesVersionText = preferencesVersionText;
  }

  @NonNull
  public static ActivityPreferencesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching it, so the returned root has to be added to
    // the screen by the caller.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityPreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards root and attachToRoot unchanged, adding only the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityPreferencesBinding>inflateInternal(inflater, com.bralero.tracerscans.R.layout.activity_preferences, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityPreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityPreferencesBinding>inflateInternal(inflater, com.bralero.tracerscans.R.layout.activity_preferences, null, false, component);
  }

  public static ActivityPreferencesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPreferencesBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from the activity_preferences layout for the lookup and the cast to
    // produce this type.
    return (ActivityPreferencesBinding)bind(component, view, com.bralero.tracerscans.R.layout.activity_preferences);
  }
}
