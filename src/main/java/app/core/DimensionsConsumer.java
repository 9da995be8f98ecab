/*
 * Config consumer holding a store and dimensions. Its accept method only casts its argument to
 * ConfigResult, so an argument of another type throws ClassCastException.
 */
package app.core;

public final class DimensionsConsumer implements ConfigConsumer {

    public final Store store;
    public final Dimensions2 dimensions;


    public DimensionsConsumer( final Store store, final Dimensions2 dimensions )
    {
        this.store = store;
        this.dimensions = dimensions;
    }


    @Override
    public final void accept( final Object o )
    {
        final ConfigResult result = (ConfigResult) o;
    }

}
