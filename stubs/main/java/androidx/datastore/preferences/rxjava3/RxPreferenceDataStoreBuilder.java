// Stand-in for RxPreferenceDataStoreBuilder of the unserved androidx.datastore:datastore-preferences-rxjava3, handing on to datastore-preferences-core.
package androidx.datastore.preferences.rxjava3;

import android.content.Context;

import androidx.datastore.preferences.core.PreferenceDataStoreFactory;
import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.rxjava3.RxDataStore;

import java.io.File;
import java.util.Collections;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

public final class RxPreferenceDataStoreBuilder {
    private final File file;

    /** The store is the file datastore/NAME.preferences_pb in the app's files dir. */
    public RxPreferenceDataStoreBuilder(Context context, String name) {
        file = new File(context.getApplicationContext().getFilesDir(), "datastore/" + name + ".preferences_pb");
    }

    public RxDataStore<Preferences> build() {
        CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO().plus(SupervisorKt.SupervisorJob(null)));
        return RxDataStore.create(
                PreferenceDataStoreFactory.INSTANCE.create(null, Collections.emptyList(), scope, () -> file), scope);
    }
}
