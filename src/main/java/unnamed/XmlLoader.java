/*
 * Holds theme colours as static ints and parses a theme document with SAX. On first use, parse
 * loads a ThemeParser by reflection, disables external entities and hands it the stream.
 * Afterwards every registered RepaintCanvas gets tick(), whether or not parsing succeeded. It
 * returns false only when the parser could not be created.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public final class XmlLoader {
    /**
     * These are non-final package fields, so code in this package can change the defaults.
     */
    static int highlightColour = 11402239;
    static int backgroundColour = 0;
    static int headerColour = 982271;
    static int highlightedTextColour = 212028;
    static int textColour = 912109;
    static int dimmedTextColour = 493192;
    static int footerColour = 982271;
    private static ThemeParser parser;
    private static Vector listeners = new Vector();

    private XmlLoader() {
    }

    static void addListener(RepaintCanvas component) {
        listeners.addElement(component);
    }

    public static boolean parse(InputStream inputStream) {
        boolean failed = false;
        if (parser == null) {
            try {
                // Probing for the SAX class first sends platforms without it into the failure
                // branch.
                Class.forName("javax.xml.parsers.SAXParser");
                // If this fails, parser stays null, so every later call tries again.
                parser = (ThemeParser) Class.forName("unnamed.ThemeParser").newInstance();
            } catch (Exception e) {
                failed = true;
            }
        }
        if (failed) {
            return false;
        }
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            try {
                // keep external entities out of the parsed document
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception e) {
                // the parser does not support these features
            }
            // Each call makes a new factory and parser, but the same handler instance is reused
            // across calls.
            factory.newSAXParser().parse(
                inputStream, parser);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Listeners are ticked in the order they registered.
        final Enumeration elements = listeners.elements();
        while (elements.hasMoreElements()) {
            ((RepaintCanvas) elements.nextElement()).tick();
        }
        return true;
    }

    public static int getHeaderColour() {
        return headerColour;
    }

    public static int getTextColour() {
        return textColour;
    }

    public static int getDimmedTextColour() {
        return dimmedTextColour;
    }

    public static int getFooterColour() {
        return footerColour;
    }
}
