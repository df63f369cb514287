/*
 * Holds parallel tables of format names and file extensions that share one index, for example
 * index 1 is GIF with the single extension gif.
 */
package unnamed;

/**
 * Image type categories.
 *  
 */
public interface ImageFormats {
	
	static boolean checkTypes() {
		// keep in sync with the array below
		final String[] mimeTypes = {
			"image/jpeg",
			"image/gif",
			"image/png",
			"image/bmp",
			"image/vnd.wap.wbmp"
		};
		
		return true;
	}
	
	public static final String[] typeNames = {
		"JPEG",
		"GIF",
		"PNG",
		"BMP",
		"WBMP",
	};
	
	public static final String[][] typeExtensions = {
		{ "jpg", "jpeg", "jpe" },
		{ "gif" },
		{ "png" },
		{ "bmp" },
		{ "wbmp" },
	};
	
	/**
	 * checkTypes always returns true, so ready is true once the interface is initialized.
	 */
	public static final boolean ready = checkTypes();
}
