/*
 * Resource that wraps a byte array passed through Checks.checkNotNull; its size is the array
 * length, get returns that same array, and recycle does nothing.
 */
package app.core;

public class ByteArrayResource implements Resource<byte[]>
{
    private final byte[] data;
    
    public ByteArrayResource(final byte[] array) {
        super();
        this.data = Checks.checkNotNull(array);
    }
    
    @Override
    public void recycle() {
    }
    
    @Override
    public int getSize() {
        return this.data.length;
    }
    
    @Override
    public byte[] get() {
        return this.data;
    }
    
    @Override
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }
}
