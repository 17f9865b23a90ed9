/*
 * Declares final references to the views of the activity_export layout, along with static methods
 * that inflate that layout or attach to an existing view. Overloads that take no component pass
 * DataBindingUtil.getDefaultComponent() to their deprecated versions. Those versions call
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.activity_export.
 * ActivityExportBindingImpl supplies the views to the constructor.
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

public abstract class ActivityExportBinding extends ViewDataBinding {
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
  public final Button exportStoreLocalBtn;

  @NonNull
  public final TextView exportTitleText;

  /**
   * Stores the views in parameter order. exportExportBtn and exportStoreLocalBtn share a type, so
   * swapped arguments would compile but mix up the two buttons.
   */
  public ActivityExportBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView emailErrorText, ImageView exportBottomBarImg, EditText exportEmailEdit,
      Button exportExportBtn, ConstraintLayout exportHeaderContainer, TextView exportHeaderTitle,
      ScrollView exportScroll, Button exportStoreLocalBtn, TextView exportTitleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emailErrorText = emailErrorText;
    this.exportBottomBarImg = exportBottomBarImg;
    this.exportEmailEdit = exportEmailEdit;
    this.exportExportBtn = exportExportBtn;
    this.exportHeaderContainer = exportHeaderContainer;
    this.exportHeaderTitle = exportHeaderTitle;
    this.exportScroll = exportScroll;
    this.exportStoreLocalBtn = exportStoreLocalBtn;
    this.exportTitleText = exportTitleText;
  }

  @Deprecated
  @NonNull
  public static ActivityExportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // When attachToParent is false, parent only provides layout parameters, and the root is not
    // added to it.
    return ViewDataBinding.<ActivityExportBinding>inflateInternal(inflater, R.layout.activity_export, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static ActivityExportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root gets no container layout parameters.
    return ViewDataBinding.<ActivityExportBinding>inflateInternal(inflater, R.layout.activity_export, null, false, component);
  }

  @NonNull
  public static ActivityExportBinding inflate(@NonNull LayoutInflater inflater) {
    // Usual creation path; it uses the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityExportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityExportBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from activity_export.
    return (ActivityExportBinding)bind(component, view, R.layout.activity_export);
  }

  public static ActivityExportBinding bind(@NonNull View view) {
    // Same lookup with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
}
