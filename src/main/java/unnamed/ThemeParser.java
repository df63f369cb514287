package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that writes theme colors into the static XmlLoader fields as known elements are
 * seen.
 */
public class ThemeParser extends DefaultHandler
{
	public void startElement(String uri, String localName, String qName, Attributes attrs)
	{		
		// Unknown elements are ignored, and a color that appears again overrides the earlier one.
		if( qName.equals("Highlight") )
		{
			XmlLoader.highlightColour = parseColour(attrs);
		}
		else if( qName.equals("Background") )
		{
			XmlLoader.backgroundColour = parseColour(attrs);
		}
		else if( qName.equals("Header") )
		{
			XmlLoader.headerColour = parseColour(attrs);
		}
		else if( qName.equals("Highlighted_text") )
		{
			XmlLoader.highlightedTextColour = parseColour(attrs);
		}
		else if( qName.equals("Text") )
		{
			XmlLoader.textColour = parseColour(attrs);
		}
		else if( qName.equals("Dimmed_text") )
		{
			XmlLoader.dimmedTextColour = parseColour(attrs);
		}
		else if( qName.equals("Footer") )
		{
			XmlLoader.footerColour = parseColour(attrs);
		}
	}
	/**
	 * Reads the "Colour" attribute, hexadecimal if it starts with "0x".
	 */
	private static int parseColour(Attributes attrs)
	{
		// A missing attribute causes a NullPointerException. A bad number throws
		// NumberFormatException.
		String value = attrs.getValue("Colour");
		
		boolean isHexa;
		if( isHexa = value.startsWith("0x") )
			value = value.substring(2);
		
		return Integer.parseInt(value, isHexa ? 16 : 10);
	}
}
