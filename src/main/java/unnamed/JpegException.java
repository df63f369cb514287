/*
 * Exception for JPEG decoding failures; decodeJpeg wraps scan validation errors in it.
 */
package unnamed;

public class JpegException extends CodecException {

	public JpegException(){
		super();
	}
	
	public JpegException(String message){
		super(message);
	}
	
}
