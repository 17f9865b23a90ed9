/*
 * Turns a layout resource id into a new binding object over that layout's inflated root view, with
 * one fixed binding class for each activity layout. Only the single-root lookup does real work.
 * The view-array, tag and BR-name lookups answer every request with null or 0, which means the
 * layout or id is not known here.
 */
package androidx.databinding;

import android.view.View;

import com.bralero.tracerscans.R;
import com.bralero.tracerscans.databinding.ActivityAuthenticationBindingImpl;
import com.bralero.tracerscans.databinding.ActivityBatteryBindingImpl;
import com.bralero.tracerscans.databinding.ActivityBatteryPreferencesBindingImpl;
import com.bralero.tracerscans.databinding.ActivityCleanBindingImpl;
import com.bralero.tracerscans.databinding.ActivityDemoBindingImpl;
import com.bralero.tracerscans.databinding.ActivityExportBindingImpl;
import com.bralero.tracerscans.databinding.ActivityMainBindingImpl;
import com.bralero.tracerscans.databinding.ActivityPasswordBindingImpl;
import com.bralero.tracerscans.databinding.ActivityPreferencesBindingImpl;
import com.bralero.tracerscans.databinding.ActivityResetBindingImpl;
import com.bralero.tracerscans.databinding.ActivityScanBindingImpl;
import com.bralero.tracerscans.databinding.ActivitySetPasswordBindingImpl;
import com.bralero.tracerscans.databinding.ActivitySettingsBindingImpl;
import com.bralero.tracerscans.databinding.ActivityTimeSyncBindingImpl;
import com.bralero.tracerscans.databinding.ActivityTimesyncPreferencesBindingImpl;
import com.bralero.tracerscans.databinding.ActivityValidateBindingImpl;

/**
 * Stand-in for the class that the data-binding compiler generates. DataBindingUtil creates it in its
 * static initializer and asks it for the binding of each inflated layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Each branch wraps the given root view in the binding for that layout and passes the component
   * through. For example, the root of activity_scan yields an ActivityScanBindingImpl. The view
   * must be the root of exactly that layout. The order of the checks does not matter, because
   * layout resource ids are distinct.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    if (layoutId == R.layout.activity_authentication) {
      return new ActivityAuthenticationBindingImpl(component, view);
    }
    if (layoutId == R.layout.activity_battery) {
      return new ActivityBatteryBindingImpl(component, view);
    }
    if (layoutId == R.layout.activity_battery_preferences) {
      return new ActivityBatteryPreferencesBindingImpl(component, view);
    }
    if (layoutId == R.layout.activity_clean) {
      return new ActivityCleanBindingImpl(component, view);
    }
    if (layoutId == R.layout.activity_demo) {
      return new ActivityDemoBindingImpl(component, view);
    }
    if (layoutId == R.layout.activity_export) {
      return new ActivityExportBindingImpl(component, view);
    }
    if (layoutId == R.layout.activity_main) {
      return new ActivityMainBindingImpl(component, view);
    }
    if (layoutId == R.layout.activity_password) {
      return new ActivityPasswordBindingImpl(component, view);
    }
    if (layoutId == R.layout.activity_preferences) {
      return new ActivityPreferencesBindingImpl(component, view);
    }
    if (layoutId == R.layout.activity_reset) {
      return new ActivityResetBindingImpl(component, view);
    }
    if (layoutId == R.layout.activity_scan) {
      return new ActivityScanBindingImpl(component, view);
    }
    if (layoutId == R.layout.activity_set_password) {
      return new ActivitySetPasswordBindingImpl(component, view);
    }
    if (layoutId == R.layout.activity_settings) {
      return new ActivitySettingsBindingImpl(component, view);
    }
    if (layoutId == R.layout.activity_time_sync) {
      return new ActivityTimeSyncBindingImpl(component, view);
    }
    if (layoutId == R.layout.activity_timesync_preferences) {
      return new ActivityTimesyncPreferencesBindingImpl(component, view);
    }
    if (layoutId == R.layout.activity_validate) {
      return new ActivityValidateBindingImpl(component, view);
    }
    // Any other id, such as a layout without data binding, gets null, meaning there is no binding
    // for it.
    return null;
  }

  /**
   * Every id gets null here, including the ones matched by the single-view lookup above.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null; // only needed for <merge>-rooted layouts
  }

  /**
   * 0 is never a valid resource id, so any tag resolves to no layout.
   */
  @Override
  public int getLayoutId(String tag) {
    return 0; // only used by DataBindingUtil.bind(View) on an unknown root
  }

  /**
   * No BR id is given a name; every id yields null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }
}
