/*
 * Holds typed references to every view of activity_battery_preferences: a header, a scroll view
 * with email and hours rows each paired with title and error text, battpreferencesSendlogBtn and
 * battpreferencesStoreBtn, and four permission groups. Static inflate and bind factories reach
 * ViewDataBinding with R.layout.activity_battery_preferences, using DataBindingUtil's default
 * component unless one is passed to a deprecated overload. All fields are final and assigned once
 * by the constructor, so the references are fixed for the binding's lifetime.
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

public abstract class ActivityBatteryPreferencesBinding extends ViewDataBinding {
  @NonNull
  public final ImageView battpreferencesBottomBarImg;

  /**
   * The email row is a title, an EditText and an error TextView; this binding sets none of their
   * text, input rules or visibility.
   */
  @NonNull
  public final EditText battpreferencesEmailEdit;

  @NonNull
  public final TextView battpreferencesEmailError;

  @NonNull
  public final TextView battpreferencesEmailTitle;

  @NonNull
  public final ConstraintLayout battpreferencesHeaderContainer;

  @NonNull
  public final TextView battpreferencesHeaderTitle;

  /**
   * The hours row mirrors the email row with its own edit, error and title views, so each row's
   * error text is a separate view.
   */
  @NonNull
  public final EditText battpreferencesHoursEdit;

  @NonNull
  public final TextView battpreferencesHoursError;

  @NonNull
  public final TextView battpreferencesHoursTitle;

  @NonNull
  public final ScrollView battpreferencesScroll;

  @NonNull
  public final Button battpreferencesSendlogBtn;

  @NonNull
  public final Button battpreferencesStoreBtn;

  /**
   * The permission views form four groups named Batt, Doze, Location and Powersaving, each with
   * the same five members: a Button, a ConstraintLayout container, a help ImageView, an ImageView
   * and a TextView.
   */
  @NonNull
  public final Button permissionBattBtn;

  /**
   * Each container is its own ConstraintLayout, so a caller can show or hide a whole permission
   * group through one view.
   */
  @NonNull
  public final ConstraintLayout permissionBattContainer;

  /**
   * Each group has two ImageViews, one named HelpImg and one named Img; mixing them up when
   * editing the constructor would still compile.
   */
  @NonNull
  public final ImageView permissionBattHelpImg;

  @NonNull
  public final ImageView permissionBattImg;

  @NonNull
  public final TextView permissionBattText;

  @NonNull
  public final Button permissionDozeBtn;

  @NonNull
  public final ConstraintLayout permissionDozeContainer;

  @NonNull
  public final ImageView permissionDozeHelpImg;

  @NonNull
  public final ImageView permissionDozeImg;

  @NonNull
  public final TextView permissionDozeText;

  @NonNull
  public final Button permissionLocationBtn;

  @NonNull
  public final ConstraintLayout permissionLocationContainer;

  @NonNull
  public final ImageView permissionLocationHelpImg;

  @NonNull
  public final ImageView permissionLocationImg;

  @NonNull
  public final TextView permissionLocationText;

  @NonNull
  public final Button permissionPowersavingBtn;

  @NonNull
  public final ConstraintLayout permissionPowersavingContainer;

  @NonNull
  public final ImageView permissionPowersavingHelpImg;

  @NonNull
  public final ImageView permissionPowersavingImg;

  @NonNull
  public final TextView permissionPowersavingText;

  /**
   * Parameters follow alphabetical order of field name, battpreferences fields first and
   * permission groups after, and are positional; with nine TextViews, nine ImageViews and six
   * Buttons among the 32, a swapped pair of arguments would compile and bind the wrong view.
   */
  public ActivityBatteryPreferencesBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView battpreferencesBottomBarImg, EditText battpreferencesEmailEdit,
      TextView battpreferencesEmailError, TextView battpreferencesEmailTitle,
      ConstraintLayout battpreferencesHeaderContainer, TextView battpreferencesHeaderTitle,
      EditText battpreferencesHoursEdit, TextView battpreferencesHoursError,
      TextView battpreferencesHoursTitle, ScrollView battpreferencesScroll,
      Button battpreferencesSendlogBtn, Button battpreferencesStoreBtn, Button permissionBattBtn,
      ConstraintLayout permissionBattContainer, ImageView permissionBattHelpImg,
      ImageView permissionBattImg, TextView permissionBattText, Button permissionDozeBtn,
      ConstraintLayout permissionDozeContainer, ImageView permissionDozeHelpImg,
      ImageView permissionDozeImg, TextView permissionDozeText, Button permissionLocationBtn,
      ConstraintLayout permissionLocationContainer, ImageView permissionLocationHelpImg,
      ImageView permissionLocationImg, TextView permissionLocationText, Button permissionPowersavingBtn,
      ConstraintLayout permissionPowersavingContainer, ImageView permissionPowersavingHelpImg,
      ImageView permissionPowersavingImg, TextView permissionPowersavingText) {
    // _localFieldCount goes to ViewDataBinding unchanged; this class keeps no copy.
    super(_bindingComponent, _root, _localFieldCount);
    this.battpreferencesBottomBarImg = battpreferencesBottomBarImg;
    this.battpreferencesEmailEdit = battpreferencesEmailEdit;
    this.battpreferencesEmailError = battpreferencesEmailError;
    this.battpreferencesEmailTitle = battpreferencesEmailTitle;
    this.battpreferencesHeaderContainer = battpreferencesHeaderContainer;
    this.battpreferencesHeaderTitle = battpreferencesHeaderTitle;
    this.battpreferencesHoursEdit = battpreferencesHoursEdit;
    this.battpreferencesHoursError = battpreferencesHoursError;
    this.battpreferencesHoursTitle = battpreferencesHoursTitle;
    this.battpreferencesScroll = battpreferencesScroll;
    this.battpreferencesSendlogBtn = battpreferencesSendlogBtn;
    this.battpreferencesStoreBtn = battpreferencesStoreBtn;
    this.permissionBattBtn = permissionBattBtn;
    this.permissionBattContainer = permissionBattContainer;
    this.permissionBattHelpImg = permissionBattHelpImg;
    this.permissionBattImg = permissionBattImg;
    this.permissionBattText = permissionBattText;
    this.permissionDozeBtn = permissionDozeBtn;
    this.permissionDozeContainer = permissionDozeContainer;
    this.permissionDozeHelpImg = permissionDozeHelpImg;
    this.permissionDozeImg = permissionDozeImg;
    this.permissionDozeText = permissionDozeText;
    this.permissionLocationBtn = permissionLocationBtn;
    this.permissionLocationContainer = permissionLocationContainer;
    this.permissionLocationHelpImg = permissionLocationHelpImg;
    this.permissionLocationImg = permissionLocationImg;
    this.permissionLocationText = permissionLocationText;
    this.permissionPowersavingBtn = permissionPowersavingBtn;
    this.permissionPowersavingContainer = permissionPowersavingContainer;
    this.permissionPowersavingHelpImg = permissionPowersavingHelpImg;
    this.permissionPowersavingImg = permissionPowersavingImg;
    this.permissionPowersavingText = permissionPowersavingText;
  }

  @NonNull
  public static ActivityBatteryPreferencesBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form goes through the deprecated inflate(inflater, component) with the
    // default component, so both paths inflate with no parent and no attachment.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityBatteryPreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityBatteryPreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the inflated hierarchy to root at once; with false, root only
    // provides layout parameters, and a null root provides none.
    return ViewDataBinding.<ActivityBatteryPreferencesBinding>inflateInternal(inflater, R.layout.activity_battery_preferences, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityBatteryPreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null root and attachToRoot false, so the returned root view has no parent
    // until the caller adds it.
    return ViewDataBinding.<ActivityBatteryPreferencesBinding>inflateInternal(inflater, R.layout.activity_battery_preferences, null, false, component);
  }

  /**
   * Binds to a view already inflated from this layout instead of inflating a new one, using the
   * default component.
   */
  public static ActivityBatteryPreferencesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBatteryPreferencesBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The inherited bind is asked for R.layout.activity_battery_preferences and its
    // ViewDataBinding result is cast to this type.
    return (ActivityBatteryPreferencesBinding)bind(component, view, R.layout.activity_battery_preferences);
  }
}
