/*
 * Line-oriented helpers for version strings and single-word tokens read from an InputStream.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class TextParser
{
	/**
	 * "1.2" gives {1, 2, 0} and "1.2.3" gives {1, 2, 3}; text with no dot makes substring(0, -1)
	 * throw.
	 */
	public static int[] parseVersion(String versionText)
	{
		int[] version = new int[3];
		int firstDot = versionText.indexOf('.');
		int secondDot = versionText.indexOf('.', firstDot + 1);
		version[0] = Integer.parseInt(versionText.substring(0, firstDot));
		version[1]
			= Integer.parseInt(
			versionText.substring(
				firstDot + 1,
				secondDot == -1 ? versionText.length() : secondDot));
		version[2]
			= secondDot == -1 ? 0
			: Integer.parseInt(versionText.substring(secondDot + 1));
		return version;
	}

	public static String readToken(InputStream input) throws IOException
	{
		char c;
		// The char cast turns end of stream (-1) into (char)-1, hence that comparison.
		while ((c = (char)input.read()) == ' ' || c == '\t') {}
		StringBuffer buffer = new StringBuffer();
		do
		{
			buffer.append(c);
		}
		while ((c = (char)input.read()) != '\n' && c != ' '
			&& c != '\t' && c != '\r' && c != (char)-1);
		// When the token ended at anything but a newline, the rest of the line is discarded so the
		// next call starts on a new line.
		if (c != '\n') skipLine(input);
		return buffer.toString();
	}

	public static void skipLine(InputStream input) throws IOException
	{
		int c;
		while ((c = input.read()) != -1)
		{
			if ((char)c == '\n') break;
		}
	}
}
