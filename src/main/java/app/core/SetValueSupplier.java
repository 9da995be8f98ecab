/*
 * Provider that casts its dependency provider to SetSource, fetches a set, and wraps it in a new
 * SetValue on each get.
 */
package app.core;

import java.util.Set;

public final class SetValueSupplier implements Provider2 {


    private final DependencyProvider provider;


    public SetValueSupplier( final DependencyProvider provider )
    { this.provider = provider; }


    @Override
    public final Object get()
    {
        final Set setValues = ((SetSource)provider).get();

        return new SetValue( setValues );
    }

}
