/*
 * Builds a response wrapper for an ad unit. The injected payload factory turns the ad unit id and
 * the agencies configuration into a payload. That payload is then paired with new metadata and the
 * same ad unit id.
 */
package app.core;

import com.google.android.gms.internal.ads.zzfds;

import org.json.JSONObject;

public final class AdResponseFactory
implements ResponseFactory
{

    private final PayloadFactory factory;


    public AdResponseFactory( PayloadFactory factory )
    {
        this.factory = factory;
    }


    @Override
    public final ResponseWrapper create( final String adUnitId,
                                         final JSONObject agenciesConfiguration )
    throws zzfds
    {
        // If the factory throws zzfds, it propagates to the caller and no wrapper is built.
        final Payload payload = factory.createPayload( adUnitId, agenciesConfiguration );


        return new ResponseWrapper( payload,
                                    new ResponseMetadata(),
                                    adUnitId
        );
    }

}
