/*
 * Abstract closeable base whose static factory returns a new CloseableBuilderImpl on each call.
 */
package app.core;

import java.io.Closeable;

public abstract class CloseableBuilderBase
implements Closeable
{

    public static CloseableBuilderImpl newBuilder()
    { return( new CloseableBuilderImpl() ); }

}
