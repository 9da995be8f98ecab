/*
 * Creates a native ad view delegate for two FrameLayouts in one of three ways. runLocal logs usage
 * and returns a fallback, and runRemote asks the ads service interface. create either uses the
 * broker's local delegate or loads a creator from a dynamically loaded module, depending on a
 * flag. Failures on the module path are recorded on the broker and yield null.
 */
package app.core;

import android.content.Context;
import android.os.RemoteException;
import android.widget.FrameLayout;

import com.google.android.gms.internal.ads.zzcgq;

final class NativeAdViewDelegateCreator extends ClientTask {
    final FrameLayout leftView;
    final Context context;
    final FrameLayout rightView;
    final AdsBroker broker;

    NativeAdViewDelegateCreator(AdsBroker broker, FrameLayout left, FrameLayout right, Context context) {
        this.broker = broker;
        this.leftView = left;
        this.rightView = right;
        this.context = context;
    }

    @Override
    protected final Object runLocal() {
        AdsBroker.logUsage(this.context, "native_ad_view_delegate");
        return new FallbackNativeAdViewDelegate();
    }

    @Override
    public final Object runRemote(AdsServiceInterface iface) throws RemoteException {
        // Only the two views are wrapped here; unlike create, no context is sent.
        return iface.newNativeAdViewDelegate(
                ObjectWrapper.wrap(leftView),
                ObjectWrapper.wrap(rightView));
    }

    @Override
    public final Object create() throws RemoteException {
        // Flags are set up from the context before the remote flag is read below.
        AdFlags.init(context);

        NativeAdDelegate delegate;
        AdFlagKey remoteKey = AdFlags.NATIVE_VIEW_REMOTE;
        // The flag value is unboxed, so a null value would throw NullPointerException.
        boolean useRemote = (Boolean) AdServiceRegistry.instance().get(remoteKey);

        if (!useRemote) {
            // Exceptions on this local path are not caught here.
            delegate = AdsBroker.getLocalDelegate(broker).createNativeAdView(context, leftView, rightView);
        } else {
            try {
                IObjectWrapper wrappedContext = ObjectWrapper.wrap(context);
                IObjectWrapper leftWrapper = ObjectWrapper.wrap(leftView);
                IObjectWrapper rightWrapper = ObjectWrapper.wrap(rightView);
                // The class name is resolved at run time and the result cast to NativeViewCreator,
                // with CreatorFactory::asInterface as the conversion handed to the loader.
                NativeViewCreator creator = (NativeViewCreator) ModuleLoader.load(
                        context,
                        "com.google.android.gms.ads.ChimeraNativeAdViewDelegateCreatorImpl",
                        CreatorFactory::asInterface);
                delegate = NativeAdDelegates.asInterface(
                        creator.createNativeAdViewDelegate(wrappedContext, leftWrapper, rightWrapper, 222508000));
            } catch (zzcgq | RemoteException | NullPointerException e) {
                AdsBroker.setError(broker, ErrorHelper.fromContext(context));
                AdsBroker.getLogger(broker).logError(e, "ClientApiBroker.createNativeAdViewDelegate");
                delegate = null;
            }
        }
        return delegate;
    }
}
