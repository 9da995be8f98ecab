/*
 * Declares a chained builder that takes a context, options and a key, and produces a RequestSpec.
 */
package app.core;

import android.content.Context;

public interface RequestBuilder2 {

    RequestBuilder2 setContext(Context context);

    RequestBuilder2 setOptions(RequestOptions options);

    RequestSpec build();

    RequestBuilder2 setKey(String key);
}
