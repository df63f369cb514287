/*
 * A final JpegException subtype, made with or without a message.
 */
package unnamed;

public final class UnsupportedFormatException
	extends JpegException
{
	public UnsupportedFormatException() {}

	public UnsupportedFormatException(String message)
	{
		super(message);
	}
}
