package app.core;

import com.galtetia.one.activity.NFCWriterActivity;

import dagger.android.AndroidInjector;

/**
 * Injects a NFCWriterActivity (its fields from the app's object graph); the factory makes one per screen.
 */
public interface NfcWriterSubcomponent extends AndroidInjector<NFCWriterActivity> {

    interface NfcWriterSubcomponentFactory extends AndroidInjector.Factory<NFCWriterActivity> {
        @Override
        NfcWriterSubcomponent create(NFCWriterActivity instance);
    }
}
