package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class FileUtil2 {
    /**
     * The stream stays usable after its connection is closed.
     */
    public static InputStream openInput(String uri) throws IOException {
        FileConnection fileConnection = (FileConnection)
            Connector.open(uri, Connector.READ);
        try {
            return fileConnection.openInputStream();
        } finally {
            fileConnection.close();
        }
    }

    /**
     * Any existing file is deleted and recreated, so the output always starts empty.
     */
    public static OutputStream openOutput(String uri) throws IOException {
        FileConnection fileConnection
            = (FileConnection)Connector.open(uri);
        try {
            if (fileConnection.exists()) fileConnection.delete();
            fileConnection.create();
            return fileConnection.openOutputStream();
        } finally {
            fileConnection.close();
        }
    }

    /**
     * Assumes directory ends in '/', since entry names are appended directly. Subdirectories are
     * emptied before deletion; the directory itself is kept.
     */
    public static void deleteRecursive(String directory) throws IOException {
        FileConnection directoryConnection = null;
        try {
            directoryConnection
                = (FileConnection)Connector.open(directory);
            Enumeration files = directoryConnection.list();
            while (files.hasMoreElements()) {
                FileConnection fileConnection = null;
                try {
                    fileConnection = (FileConnection)Connector.open(directory + (String)files.nextElement());
                    if (fileConnection.isDirectory()) deleteRecursive(fileConnection.getURL());
                    fileConnection.delete();
                } finally {
                    if (fileConnection != null) fileConnection.close();
                }
            }
        } finally {
            if (directoryConnection != null) directoryConnection.close();
        }
    }

    public static void createDirectories(String path) throws IOException {
        path = path.endsWith("/") ? path : path.substring(0, path.lastIndexOf('/') + 1);
        FileConnection fileConnection = null;
        try {
            fileConnection = (FileConnection)Connector.open(path);
            if (!fileConnection.exists()) {
                // Parents are created first, recursing until the path is 11 characters or shorter.
                if (path.length() > 11) createDirectories(path.substring(0, path.lastIndexOf('/', path.length() - 2) + 1));
                fileConnection.mkdir();
            }
        } finally {
            if (fileConnection != null) fileConnection.close();
        }
    }

    private FileUtil2() {
    }
}
