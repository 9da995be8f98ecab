/*
 * Client-side binder proxy for the rewarded ad callback interface. Each method obtains a parcel
 * from the base class, writes its arguments in order, and sends the parcel with a fixed
 * transaction code: 1 video started, 2 loaded, 3 reward earned, 4 failed to show, 5 response, 6
 * opened, 7 closed.
 */
package app.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class RewardedAdCallbackProxy extends BinderProxy implements DownloadServiceInterface
{

    RewardedAdCallbackProxy( final IBinder IBinder )
    { super( IBinder, "com.google.android.gms.ads.internal.rewarded.client.IRewardedAdCallback" ); }


    @Override
    public final void onUserEarnedReward( final IRewardItem rewardItem )
    throws RemoteException
    {
        final Parcel data = obtainParcel();
        ParcelUtils.writeStrongInterface( data, rewardItem );

        // The code must match the receiving side's dispatch for a reward earned, here 3.
        transact( 3, data );
    }


    @Override
    public final void onRewardedAdFailedToShow( final int code )
    throws RemoteException
    {
        final Parcel data = obtainParcel();
        data.writeInt( code );

        // The failure code is the only argument, written as a single int.
        transact( 4, data );
    }

@Override
    public final void onRewardedAdOpened()
    throws RemoteException
    {
        final Parcel data = obtainParcel();

        transact( 6, data );
    }


    @Override
    public final void onRewardedAdClosed()
    throws RemoteException
    {
        final Parcel data = obtainParcel();

        transact( 7, data );
    }


    @Override
    public final void onRewardedAdLoaded()
    throws RemoteException
    {
        final Parcel data = obtainParcel();

        transact( 2, data );
    }


    @Override
    public final void onResponse( final AdResponse adResponse )
    throws RemoteException
    {
        final Parcel data = obtainParcel();
        // The response is written as a parcelable argument for code 5.
        ParcelUtils.writeParcelable( data, adResponse );

        transact( 5, data );
    }


    @Override
    public final void onVideoStarted()
    throws RemoteException
    {
        final Parcel data = obtainParcel();

        transact( 1, data );
    }

}
