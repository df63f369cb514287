package unnamed;

/**
 * Stack implementation for any object.
 *
 */
public class ObjectStack  {
	
	/**
	 * Public fields with no methods; callers manage the indices themselves.
	 */
	public Object[] elements;

	public int size;
	public int head;
	public int tail;
	public int depth;
}
