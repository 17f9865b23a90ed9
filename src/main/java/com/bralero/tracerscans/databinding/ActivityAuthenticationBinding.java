/*
 * Holds typed references to the views of the activity_authentication layout and offers static
 * factories that either inflate that layout or attach to an already inflated view. Every factory
 * ends in ViewDataBinding.inflateInternal or the inherited bind with
 * R.layout.activity_authentication, using DataBindingUtil's default component when none is given.
 * The fields are final and set once in the constructor, so a binding's view references never
 * change after creation.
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

import com.bralero.tracerscans.R;

public abstract class ActivityAuthenticationBinding extends ViewDataBinding {
  @NonNull
  public final TextView emailErrorText;

  @NonNull
  public final ImageView exportBottomBarImg;

  @NonNull
  public final EditText exportEmailEdit;

  @NonNull
  public final Button exportExportBtn;

  @NonNull
  public final ConstraintLayout exportHeaderContainer;

  @NonNull
  public final TextView exportHeaderTitle;

  @NonNull
  public final ScrollView exportScroll;

  @NonNull
  public final TextView exportTitleText;

  /**
   * Views arrive already resolved and in alphabetical order of field name, not layout order; the
   * arguments are positional, so swapping two TextView slots would compile and silently wire the
   * wrong views.
   */
  public ActivityAuthenticationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView emailErrorText, ImageView exportBottomBarImg, EditText exportEmailEdit,
      Button exportExportBtn, ConstraintLayout exportHeaderContainer, TextView exportHeaderTitle,
      ScrollView exportScroll, TextView exportTitleText) {
    // _localFieldCount tells the base class how many observable fields the binding may watch; the
    // concrete subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.emailErrorText = emailErrorText;
    this.exportBottomBarImg = exportBottomBarImg;
    this.exportEmailEdit = exportEmailEdit;
    this.exportExportBtn = exportExportBtn;
    this.exportHeaderContainer = exportHeaderContainer;
    this.exportHeaderTitle = exportHeaderTitle;
    this.exportScroll = exportScroll;
    this.exportTitleText = exportTitleText;
  }

  @NonNull
  public static ActivityAuthenticationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityAuthenticationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAuthenticationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree is added to root at once; with false, root only
    // supplies layout parameters.
    return ViewDataBinding.<ActivityAuthenticationBinding>inflateInternal(inflater, R.layout.activity_authentication, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityAuthenticationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityAuthenticationBinding>inflateInternal(inflater, R.layout.activity_authentication, null, false, component);
  }

  public static ActivityAuthenticationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAuthenticationBinding bind(@NonNull View view, @Nullable Object component) {
    // The inherited bind returns a base ViewDataBinding, hence the cast to this type.
    return (ActivityAuthenticationBinding)bind(component, view, R.layout.activity_authentication);
  }
}
