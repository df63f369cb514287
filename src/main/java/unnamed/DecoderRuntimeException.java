/*
 * Unchecked exception for decoding failures, with or without a message.
 */
package unnamed;

public final class DecoderRuntimeException  extends RuntimeException{
		public DecoderRuntimeException(){
			super();
		}
		
		public DecoderRuntimeException(String message){
			super(message);
		}
}
