/*
 * Serves one byte per int of an array: the value shifted right by shift and masked to 8 bits, so
 * shift 16 turns 0x00123456 into 0x12. A read returns -1 once every value has been served.
 */
package unnamed;

import java.io.InputStream;

final class IntArrayByteStream extends InputStream{

	    private int index=0;
	    private int[] values;
	    private int shift;
	    
	    public IntArrayByteStream(int[] _values, int _shift){
	        values=_values;
	        shift=_shift;
	    }
	    
	    public final int read(){
	        if(index==values.length) return -1;
	        return (values[index++] >>> shift) & 0xFF;
	    }
	    
	    public final void close(){
	        values=null;
	    }
	}
