/*
 * Reads one string from a DataStore Preferences snapshot, as an RxJava Function usable in a map
 * over emitted preferences.
 */
package app.settings;

import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;

import io.reactivex.rxjava3.functions.Function;

public final class StringPreferenceReader implements Function<Preferences, String>
{
   public final String key;

   @Override
   public final String apply (Preferences preferences)
   {
      // Yields null when nothing is stored under this key.
      return preferences.get (PreferencesKeys.stringKey (key));
   }

   public StringPreferenceReader (String key)
   {
      this.key = key;
   }
}
