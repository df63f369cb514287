package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public final class XmlLoader {
    static int keyA = 11402239;
    static int keyB = 0;
    static int keyC = 982271;
    static int keyD = 212028;
    static int keyE = 912109;
    static int keyF = 493192;
    static int keyG = 982271;
    private static ThemeParser parser;
    private static Vector listeners = new Vector();

    private XmlLoader() {
    }

    static void addListener(RepaintCanvas component) {
        listeners.addElement(component);
    }

    /**
     * Returns false only when no SAX parser or handler class can be loaded; parse errors are
     * printed and still count as success, and listeners are ticked.
     */
    public static boolean parse2(InputStream inputStream) {
        boolean failed = false;
        if (parser == null) {
            try {
                // Probes for the optional XML API before loading the handler by name, so devices
                // without it fail here.
                Class.forName("javax.xml.parsers.SAXParser");
                parser = (ThemeParser) Class.forName("unnamed.ThemeParser").newInstance();
            } catch (Exception e) {
                failed = true;
            }
        }
        if (failed) {
            return false;
        }
        ThemeParser xmlParser = parser;
        InputStream inputStream2 = inputStream;
        ThemeParser handler = xmlParser;
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            try {
                // keep external entities out of the parsed document
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception e) {
                // the parser does not support these features
            }
            factory.newSAXParser().parse(
                inputStream2, handler);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Listeners are notified after every parse attempt that reached the parser.
        final Enumeration elements = listeners.elements();
        while (elements.hasMoreElements()) {
            ((RepaintCanvas) elements.nextElement()).tick();
        }
        return true;
    }

    public static int getKeyC() {
        return keyC;
    }

    public static int getKeyE() {
        return keyE;
    }

    public static int getKeyF() {
        return keyF;
    }

    public static int getKeyG() {
        return keyG;
    }
}
