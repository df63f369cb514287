/*
 * String helpers for slash-separated file paths. They count a character, take the name after the
 * last slash, and find or remove the extension, where a "gz" ending pulls in the extension before
 * it.
 */
package unnamed;

public final class PathUtil {
    private static String[] compressedExtensions={"gz"};
    
    private PathUtil(){}
    
    /**
     * Counts the c characters of the path.
     */
    public static int countChar(String filepath,char c) {
        // Starting both counters at -1 lets the first pass search from 0. "a/b/c" with '/' finds
        // positions 1 and 3 and returns 2.
        int num = -1;
        int pos = -1;
        
        do {
            num++;pos++;
        } while ((pos = filepath.indexOf(c, pos)) != -1);
        
        return num;
    }
    
   
    public static String fileName(String filepath) {
        // With no slash, the whole string is returned.
        return filepath.substring(filepath.lastIndexOf('/')+1);
    }
    
    public static String getExtension(String filepath) {
        return extensionOf(filepath, false);
    }
    
    public static String extensionOf(String filepath,boolean inclusive) {
        int extIndex=-1;
        if((extIndex=filepath.lastIndexOf('.'))==-1) return null;
        
        // Counts the characters after the last dot, plus the dot itself when inclusive. A trailing
        // dot with inclusive false gives 0, so the method returns null.
        int extLength=filepath.length()-extIndex-(inclusive?0:1);
        if(extLength<1) return null;
        
        String filepathExt = filepath.substring(filepath.length()-extLength, filepath.length());
        
        //If element extension is compressed one, returns extension of the real file
        boolean compressed=false;//is compressed
        
        for(int i=0;i<compressedExtensions.length;i++)
        {
            if(filepathExt.endsWith(compressedExtensions[i]))
            {
                compressed=true;
                break;
            }
        }
        
        // For "a.tar.gz" the range widens to the previous dot, giving "tar.gz", or ".tar.gz" when
        // inclusive. Without an earlier dot, "gz" stays as it is.
        if(compressed && filepath.lastIndexOf('.', extIndex-1)!=-1){
           extLength = filepath.length() - filepath.lastIndexOf('.',
                    filepath.length()-extLength-2);
            filepathExt = filepath.substring(filepath.length()-(extLength-(inclusive?0:1)), filepath.length());
        }
        
        return filepathExt;
    }
    
 
    public static String stripExtension(String filepath) {
        // The path must contain a dot, otherwise substring throws StringIndexOutOfBoundsException.
        return filepath.substring(0, filepath.lastIndexOf('.'));
    }
    
}
