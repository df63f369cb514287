/*
 * IOException raised when an expected JPEG restart marker is missing.
 */
package unnamed;

import java.io.IOException;

public final class MarkerException extends IOException {

		public MarkerException (){
			super();
		}
		
		public MarkerException(String message){
			super( message );
		}
}
