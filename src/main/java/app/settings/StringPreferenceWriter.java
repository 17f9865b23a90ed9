/*
 * Sets one string in a DataStore Preferences snapshot, as an RxJava Function that returns the
 * changed preferences in a Single.
 */
package app.settings;

import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;

public final class StringPreferenceWriter implements Function<Preferences, Single<Preferences>>
{
   public final String value;
   public final String key;

   @Override
   public final Single<Preferences> apply (Preferences preferences)
   {
      // Preferences has no setter, so the change is made on its mutable form; any value already
      // stored under the key is overwritten.
      MutablePreferences mutablePreferences = preferences.toMutablePreferences ();
      mutablePreferences.set (PreferencesKeys.stringKey (key), value);
      return Single.just (mutablePreferences);
   }

   /**
    * Takes the value before the key, the reverse of the boolean and int writers' argument order.
    */
   public StringPreferenceWriter (String value, String key)
   {
      this.value = value;
      this.key = key;
   }
}
