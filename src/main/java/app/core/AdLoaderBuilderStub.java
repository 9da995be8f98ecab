/*
 * Decodes incoming binder transactions for the ad loader builder interface and calls the matching
 * abstract method, which a subclass implements. The descriptor passed to the superclass names that
 * interface. For each transaction code, the arguments are read from the request parcel in the
 * order the caller wrote them and then the method is invoked. The reply parcel then gets a
 * no-exception header, followed by a result only for code 1.
 */
package app.core;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class AdLoaderBuilderStub extends RemoteStub implements AdLoaderBuilder {
    public AdLoaderBuilderStub() {
        super("com.google.android.gms.ads.internal.client.IAdLoaderBuilder");
    }

    /**
     * The parameters are the transaction code, the request parcel, the reply parcel and a flags
     * value that is not read here. Returning true reports the code as handled.
     */
    @Override protected final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        switch (i) {
            case 1:
                // Code 1 builds the loader info and writes it to the reply as a strong binder
                // interface, after the no-exception header.
                AdLoaderInfo adLoaderInfo = build();
                parcel2.writeNoException();
                ParcelUtils.writeStrongInterface(parcel2, adLoaderInfo);
                return true;
            case 2: {
                // A null binder leaves the listener null, so setAdListener receives null.
                AdListener adListener = null;
                IBinder binder = parcel.readStrongBinder();
                if (binder != null) {
                    IInterface local = binder.queryLocalInterface("com.google.android.gms.ads.internal.client.IAdListener");
                    // If the binder's local interface is already an AdListener, that object is
                    // used directly. Otherwise the binder is wrapped in an AdListenerProxy.
                    adListener = local instanceof AdListener ? (AdListener) local : new AdListenerProxy(binder);
                }
                // In every case, the parcel reads happen before this check and before the setter
                // call.
                ParcelUtils.enforceNoDataAvail(parcel);
                setAdListener(adListener);
                parcel2.writeNoException();
                return true;
            }
            case 3:
                LoaderCallback loaderCallback = LoaderCallbackStub.asInterface(parcel.readStrongBinder());
                ParcelUtils.enforceNoDataAvail(parcel);
                setLoaderCallback(loaderCallback);
                parcel2.writeNoException();
                return true;
            case 4:
                NativeAdListener nativeAdListener = NativeAdListenerStub.asInterface(parcel.readStrongBinder());
                ParcelUtils.enforceNoDataAvail(parcel);
                setNativeAdListener(nativeAdListener);
                parcel2.writeNoException();
                return true;
            case 5:
                // Code 5 reads a string and then two binders in this exact sequence. Reordering
                // these reads would misalign the template id and the two listeners.
                String templateId = parcel.readString();
                CustomTemplateListener templateListener = CustomTemplateListenerStub.asInterface(parcel.readStrongBinder());
                CustomClickListener clickListener = CustomClickListenerStub.asInterface(parcel.readStrongBinder());
                ParcelUtils.enforceNoDataAvail(parcel);
                addCustomTemplateListeners(templateId, templateListener, clickListener);
                parcel2.writeNoException();
                return true;
            case 6:
                // Parcelable arguments are rebuilt through the type's CREATOR.
                NativeAdOptionsParcel nativeAdOptions = (NativeAdOptionsParcel) ParcelUtils.createParcelable(parcel, NativeAdOptionsParcel.CREATOR);
                ParcelUtils.enforceNoDataAvail(parcel);
                setNativeAdOptions(nativeAdOptions);
                parcel2.writeNoException();
                return true;
            case 7: {
                CorrelationIdProvider correlationIdProvider = null;
                IBinder binder = parcel.readStrongBinder();
                if (binder != null) {
                    IInterface local = binder.queryLocalInterface("com.google.android.gms.ads.internal.client.ICorrelationIdProvider");
                    // Uses the same local-or-wrapped choice as for the ad listener, except that
                    // the wrapper is a CorrelationIdProvider built from the binder.
                    correlationIdProvider = local instanceof CorrelationIdProvider ? (CorrelationIdProvider) local : new CorrelationIdProvider(binder);
                }
                ParcelUtils.enforceNoDataAvail(parcel);
                setCorrelationIdProvider(correlationIdProvider);
                parcel2.writeNoException();
                return true;
            }
            case 8:
                AdLoaderListener adLoaderListener = AdLoaderListenerStub.asInterface(parcel.readStrongBinder());
                // Code 8 reads the listener binder before the request options, matching the order
                // in which the caller wrote them.
                AdRequestOptionsParcel requestOptions = (AdRequestOptionsParcel) ParcelUtils.createParcelable(parcel, AdRequestOptionsParcel.CREATOR);
                ParcelUtils.enforceNoDataAvail(parcel);
                setAdLoaderListener(adLoaderListener, requestOptions);
                parcel2.writeNoException();
                return true;
            case 9:
                ResultParcel resultParcel = (ResultParcel) ParcelUtils.createParcelable(parcel, ResultParcel.CREATOR);
                ParcelUtils.enforceNoDataAvail(parcel);
                setResultParcel(resultParcel);
                parcel2.writeNoException();
                return true;
            case 10:
                AppEventListener appEventListener = AppEventListenerStub.asInterface(parcel.readStrongBinder());
                ParcelUtils.enforceNoDataAvail(parcel);
                setAppEventListener(appEventListener);
                parcel2.writeNoException();
                return true;
            // No case exists for codes 11 and 12, so they reach the default branch.
            case 13:
                VideoOptionsParcel videoOptions = (VideoOptionsParcel) ParcelUtils.createParcelable(parcel, VideoOptionsParcel.CREATOR);
                ParcelUtils.enforceNoDataAvail(parcel);
                setVideoOptions(videoOptions);
                parcel2.writeNoException();
                return true;
            case 14:
                AdManagerCallback adManagerCallback = AdManagerCallbackStub.asInterface(parcel.readStrongBinder());
                ParcelUtils.enforceNoDataAvail(parcel);
                setAdManagerCallback(adManagerCallback);
                parcel2.writeNoException();
                return true;
            case 15:
                AdMobOptionsParcel adMobOptions = (AdMobOptionsParcel) ParcelUtils.createParcelable(parcel, AdMobOptionsParcel.CREATOR);
                ParcelUtils.enforceNoDataAvail(parcel);
                setAdMobOptions(adMobOptions);
                parcel2.writeNoException();
                return true;
            // Any unlisted code returns false without reading or writing either parcel.
            default:
                return false;
        }
    }

}
