package unnamed;

/**
 * Checked-style exception carrying an optional message.
 */
public final class NamedItem
	extends JpegException
{
	public NamedItem() {}

	public NamedItem(String message)
	{
		super(message);
	}
}
