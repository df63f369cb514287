/*
 * The header can be set in two ways. The stream constructor parses it from the first bytes of the
 * source through a 256 KB prefetch buffer. The other constructor takes format and size from the
 * caller and sets channels to 0. The bytes after the header stay in the inherited stream.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream with an image header: format, channels, width and height.
 */
public abstract class ImageHeaderReader extends CountingInputStream {
	
    public int format;
    protected int channels;
    protected int width;
    protected int height;
    /**
     * Field initialisers run after super returns, so source already holds the DataInputStream
     * wrapped in the constructor.
     */
    private DataInputStream dataStream = (DataInputStream) source;


    private ImageHeaderReader(InputStream in, int bufsiz) {
        super(new DataInputStream(new PrefetchInputStream(in, bufsiz)));
        try {
            // format and channels are single bytes and become -1 at end of stream. The big-endian
            // ints throw EOFException on short input, which is rethrown unchecked.
            format = dataStream.read();
            channels = dataStream.read();
            width = dataStream.readInt();
            height = dataStream.readInt();
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

  
    protected ImageHeaderReader(InputStream in) {
        this(in, 256*1024);
    }
    
    protected ImageHeaderReader(InputStream in,int type,int w,int h) {
        super(new DataInputStream(in));
        format=type;
        channels = 0;
        width=w;
        height=h;
    }

   
    public final int getWidth() {
        return width;
    }

  
    public final int getHeight() {
        return height;
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
