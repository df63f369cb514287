/*
 * Output stream that mixes bit writes and byte writes. Subclasses pack bits through writeBits and
 * flushBits using the shared counters. The byte writes and close first pad any pending bits to a
 * byte boundary and flush them, so bytes are not written in the middle of a bit run.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public abstract class BitOutput extends DelegatingOutputStream {
    protected int bitBuffer = 0;
    protected int bitCount = 0;
    /**
     * In this class it grows only in the two write methods, by the number of bytes passed straight
     * through.
     */
    protected int byteCount = 0;
    
    public BitOutput(OutputStream stream) {
        super(stream);
    }
    
    protected abstract void writeBits(int size);
    protected abstract void flushBits();

    public void write(int value){
        try{
            padToByte();
            out.write(value);
            byteCount++;
        }catch(IOException ie){
            throw rethrow(ie);
        }	
    }
    
    public void write(byte[] buffer, int offset, int count) {
        try{
            padToByte();
            out.write(buffer,offset,count);
            byteCount+=count;	
        }catch(IOException ie){
            throw rethrow(ie);
        }
    }
    
    public void close() {
        padToByte();
        try{
            flush();
        }catch(IOException ie){
            throw rethrow(ie);
        }
    }
    
    private void padToByte() {
        int rem;
        // With 13 bits pending, rem is 5 and 3 more bits are requested to reach the boundary.
        if((rem=bitCount%8)>0) {
            writeBits(8-rem);
        }
        // This loop ends only once flushBits lowers bitCount to zero.
        while(bitCount>0) 
            flushBits();
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at each call, so the cast checks nothing and the
        // IOException passes undeclared. The RuntimeException return type only lets callers write
        // throw.
        throw (T) thrown;
    }
    
}
