package unnamed;

/**
 * A code together with a list of strings.
 */
public final class Selection {
    /**
     * Code identifying the selection.
     */
    int code;
    
    /**
     * The strings of this selection.
     */
    public String[] values;

    /**
     * @param code  code of the selection
     * @param values the strings
     */
    public Selection(int code, String[] values) {
	this.code = code;
	this.values = values;
    }
}
