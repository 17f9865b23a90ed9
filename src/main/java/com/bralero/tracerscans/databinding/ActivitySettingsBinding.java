/*
 * Exposes 34 views of the settings layout as final public fields. Seven settings (advertisement,
 * duration, interval, output, sensor, threshold, waiting) each have an EditText, an error TextView
 * and a title TextView. Read and write each pair a Button with a ProgressBar, and the scan area
 * has a start button, a retry button and a container. Inflation always targets
 * R.layout.activity_settings through inflateInternal, and bind attaches to a root that is already
 * inflated using the same id. Overloads without a component pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.bralero.tracerscans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.bralero.tracerscans.R;

public abstract class ActivitySettingsBinding extends ViewDataBinding {
  /**
   * First of the seven edit, error and title triples; each setting's three views share a name
   * prefix.
   */
  @NonNull
  public final EditText settingsAdvertisementEdit;

  @NonNull
  public final TextView settingsAdvertisementError;

  @NonNull
  public final TextView settingsAdvertisementTitle;

  @NonNull
  public final ImageView settingsBottomBarImg;

  @NonNull
  public final EditText settingsDurationEdit;

  @NonNull
  public final TextView settingsDurationError;

  @NonNull
  public final TextView settingsDurationTitle;

  @NonNull
  public final ConstraintLayout settingsHeaderContainer;

  @NonNull
  public final TextView settingsHeaderTitle;

  @NonNull
  public final EditText settingsIntervalEdit;

  @NonNull
  public final TextView settingsIntervalError;

  @NonNull
  public final TextView settingsIntervalTitle;

  @NonNull
  public final EditText settingsOutputEdit;

  @NonNull
  public final TextView settingsOutputError;

  @NonNull
  public final TextView settingsOutputTitle;

  @NonNull
  public final Button settingsReadBtn;

  /**
   * Progress indicator paired with settingsReadBtn, just as settingsWriteProgress pairs with
   * settingsWriteBtn.
   */
  @NonNull
  public final ProgressBar settingsReadProgress;

  @NonNull
  public final Button settingsScanBtn;

  /**
   * One of three ConstraintLayouts, alongside settingsHeaderContainer and settingsSetupContainer;
   * this one holds the scan and retry buttons.
   */
  @NonNull
  public final ConstraintLayout settingsScanContainer;

  @NonNull
  public final Button settingsScanRetryBtn;

  @NonNull
  public final ScrollView settingsScroll;

  @NonNull
  public final EditText settingsSensorEdit;

  @NonNull
  public final TextView settingsSensorError;

  @NonNull
  public final TextView settingsSensorTitle;

  @NonNull
  public final ConstraintLayout settingsSetupContainer;

  @NonNull
  public final EditText settingsThresholdEdit;

  @NonNull
  public final TextView settingsThresholdError;

  @NonNull
  public final TextView settingsThresholdTitle;

  @NonNull
  public final TextView settingsTitleText;

  @NonNull
  public final EditText settingsWaitingEdit;

  @NonNull
  public final TextView settingsWaitingError;

  @NonNull
  public final TextView settingsWaitingTitle;

  @NonNull
  public final Button settingsWriteBtn;

  @NonNull
  public final ProgressBar settingsWriteProgress;

  /**
   * The 34 parameters follow the field names' alphabetical order, and many share a type: seven
   * EditTexts, sixteen TextViews, four Buttons, three ConstraintLayouts and two ProgressBars.
   * Passing settingsDurationEdit and settingsIntervalEdit the other way round still compiles, but
   * points each field at the other input. Callers must keep this exact order.
   */
  public ActivitySettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText settingsAdvertisementEdit, TextView settingsAdvertisementError,
      TextView settingsAdvertisementTitle, ImageView settingsBottomBarImg,
      EditText settingsDurationEdit, TextView settingsDurationError, TextView settingsDurationTitle,
      ConstraintLayout settingsHeaderContainer, TextView settingsHeaderTitle,
      EditText settingsIntervalEdit, TextView settingsIntervalError, TextView settingsIntervalTitle,
      EditText settingsOutputEdit, TextView settingsOutputError, TextView settingsOutputTitle,
      Button settingsReadBtn, ProgressBar settingsReadProgress, Button settingsScanBtn,
      ConstraintLayout settingsScanContainer, Button settingsScanRetryBtn,
      ScrollView settingsScroll, EditText settingsSensorEdit, TextView settingsSensorError,
      TextView settingsSensorTitle, ConstraintLayout settingsSetupContainer,
      EditText settingsThresholdEdit, TextView settingsThresholdError,
      TextView settingsThresholdTitle, TextView settingsTitleText, EditText settingsWaitingEdit,
      TextView settingsWaitingError, TextView settingsWaitingTitle, Button settingsWriteBtn,
      ProgressBar settingsWriteProgress) {
    // _localFieldCount is the number of observed local fields ViewDataBinding tracks for this
    // binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.settingsAdvertisementEdit = settingsAdvertisementEdit;
    this.settingsAdvertisementError = settingsAdvertisementError;
    this.settingsAdvertisementTitle = settingsAdvertisementTitle;
    this.settingsBottomBarImg = settingsBottomBarImg;
    this.settingsDurationEdit = settingsDurationEdit;
    this.settingsDurationError = settingsDurationError;
    this.settingsDurationTitle = settingsDurationTitle;
    this.settingsHeaderContainer = settingsHeaderContainer;
    this.settingsHeaderTitle = settingsHeaderTitle;
    this.settingsIntervalEdit = settingsIntervalEdit;
    this.settingsIntervalError = settingsIntervalError;
    this.settingsIntervalTitle = settingsIntervalTitle;
    this.settingsOutputEdit = settingsOutputEdit;
    this.settingsOutputError = settingsOutputError;
    this.settingsOutputTitle = settingsOutputTitle;
    this.settingsReadBtn = settingsReadBtn;
    this.settingsReadProgress = settingsReadProgress;
    this.settingsScanBtn = settingsScanBtn;
    this.settingsScanContainer = settingsScanContainer;
    this.settingsScanRetryBtn = settingsScanRetryBtn;
    this.settingsScroll = settingsScroll;
    this.settingsSensorEdit = settingsSensorEdit;
    this.settingsSensorError = settingsSensorError;
    this.settingsSensorTitle = settingsSensorTitle;
    this.settingsSetupContainer = settingsSetupContainer;
    this.settingsThresholdEdit = settingsThresholdEdit;
    this.settingsThresholdError = settingsThresholdError;
    this.settingsThresholdTitle = settingsThresholdTitle;
    this.settingsTitleText = settingsTitleText;
    this.settingsWaitingEdit = settingsWaitingEdit;
    this.settingsWaitingError = settingsWaitingError;
    this.settingsWaitingTitle = settingsWaitingTitle;
    this.settingsWriteBtn = settingsWriteBtn;
    this.settingsWriteProgress = settingsWriteProgress;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component and inflates with no parent, so the root is detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Same as the four-argument form, with the default component.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // parent supplies layout params, and the root is attached to it only when attachToParent is
    // true.
    return ViewDataBinding.<ActivitySettingsBinding>inflateInternal(inflater, R.layout.activity_settings, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with no attachment returns a detached root that the caller places itself.
    return ViewDataBinding.<ActivitySettingsBinding>inflateInternal(inflater, R.layout.activity_settings, null, false, component);
  }

  public static ActivitySettingsBinding bind(@NonNull View view) {
    // view must be the root of an activity_settings layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast depends on the lookup for R.layout.activity_settings producing this type.
    return (ActivitySettingsBinding)bind(component, view, R.layout.activity_settings);
  }
}
