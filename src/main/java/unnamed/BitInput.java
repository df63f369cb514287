/*
 * Reads bits least-significant first. peekBits loads whole source bytes into the low end of the
 * inherited buffer until enough bits are held, then returns the lowest ones without consuming
 * them. skipBits then discards those bits.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public final class BitInput extends BitInputStream {
    
    public BitInput(InputStream _source){
        super(_source);
    }
    
    public final void skipBits(int n){
        bitCount-=n;
        buffered>>=n;
    }
    
    /**
     * Throws EOFException when the source ends before length bits are buffered.
     */
    public final int peekBits(int length) throws IOException{
        while(bitCount < length){
            int b;
            if((b=source.read())==-1) throw new EOFException();
            buffered|=(b<<bitCount);
            position++;
            bitCount+=8;
        }
        return buffered & ((1<<length)-1);
    }
    
}
