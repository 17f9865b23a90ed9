/*
 * Sets one int in a DataStore Preferences snapshot, as an RxJava Function that returns the changed
 * preferences in a Single.
 */
package app.settings;

import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;

public final class IntPreferenceWriter implements Function<Preferences, Single<Preferences>>
{
   public final String key;
   public final int value;

   @Override
   public final Single<Preferences> apply (Preferences preferences)
   {
      // Preferences has no setter, so the change is made on its mutable form; any value already
      // stored under the key is overwritten.
      MutablePreferences mutablePreferences = preferences.toMutablePreferences ();
      mutablePreferences.set (PreferencesKeys.intKey (key), value);
      // Single.just emits the result at once; no further asynchronous work happens here.
      return Single.just (mutablePreferences);
   }

   public IntPreferenceWriter (String key, int value)
   {
      this.key = key;
      this.value = value;
   }
}
