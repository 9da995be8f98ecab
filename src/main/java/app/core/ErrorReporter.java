/*
 * Turns ad listener events into a single callback outcome. The done flag is guarded by
 * synchronizing on this object, so only the first failure or response gets through and later ones
 * return early. A failure code becomes an AdResponse whose message comes from the request handler.
 * Each reported response is wrapped in zzego with a level chosen by the verbose-errors flag.
 */
package app.core;

import com.google.android.gms.internal.ads.zzego;

/**
 * Reports the first outcome of an ad request to its callback.
 */
final class ErrorReporter
implements AdListener
{

    final AdRequestHandler owner;
    final ResponseWrapper         response;
    final Callback2 callback;
    boolean       done;


    ErrorReporter( final AdRequestHandler owner, final ResponseWrapper response, final Callback2 listener )
    {
        this.owner = owner;

        this.response = response;

        this.callback = listener;
        this.done = false;
    }


    private synchronized void reportError( final AdResponse response )
    {
        final boolean                  verbose = (boolean)AdServiceRegistry.getInstance().get( AdFlags.VERBOSE_ERRORS );
        // Uses level 3 when verbose errors are enabled in the registry, otherwise level 1.
        final zzego adResponse = new zzego( (verbose ? 3 : 1), response );


        callback.onError( adResponse );
    }


    @Override
    public final synchronized void onFailure( final int code )
    {
        if( done ) return;

        done = true;

        final String errorMessage = AdRequestHandler.describeError( this.response.payload, code );

        reportError( new AdResponse( code, errorMessage, "undefined", null, null ) );
    }


    @Override
    public final synchronized void onResponse( final AdResponse adResponse )
    {
        if( done ) return;

        done = true;

        reportError( adResponse );
    }

    @Override
    public final synchronized void onFailure( final int code, final String message )
    {
        if( done ) return;

        done = true;

        // A null message falls back to the handler's description of the code.
        final String errorMessage = (null != message ? message : AdRequestHandler.describeError( this.response.payload, code ));


        reportError( new AdResponse( code, errorMessage, "undefined", null, null ) );
    }


    @Override
    public final synchronized void onComplete()
    {
        // Reports success with a null result. It neither checks nor sets done.
        this.callback.onSuccess( null );
    }

}
