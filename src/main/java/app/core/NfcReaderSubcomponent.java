package app.core;

import com.galtetia.one.activity.NFCReaderActivity;

import dagger.android.AndroidInjector;

/**
 * Injects a NFCReaderActivity (its fields from the app's object graph); the factory makes one per screen.
 */
public interface NfcReaderSubcomponent extends AndroidInjector<NFCReaderActivity> {

    interface NfcReaderSubcomponentFactory extends AndroidInjector.Factory<NFCReaderActivity> {
        @Override
        NfcReaderSubcomponent create(NFCReaderActivity instance);
    }
}
