package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

/**
 * File utility.
 *  
 */
public final class FileUtil {

	private final static FileUtil instance;

	static {
		instance = new FileUtil();
	}

	private FileUtil() {
	}

	public static FileUtil getInstance() {
		return instance;
	}

	/**
	 * Lists files in the given path, or in the root if "/" is given.
	 * 
	 * @param fullPath
	 *            path to directory
	 * @return files in the directory
	 */
	public static Enumeration listFiles(final String fullPath) throws IOException {
		FileConnection connection = null;
		// "/" means the file system roots, which need no connection.
		if (fullPath.equals("/")) {
			return FileSystemRegistry.listRoots();
		}
		try {
			connection = (FileConnection) Connector.open("file://" + fullPath,
					Connector.READ);
			// The enumeration is returned before the connection is closed in finally.
			return connection.list();
		} finally {
			try {
				if (connection != null) {
					connection.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Returns true if the path contains more than two slashes.
	 * 
	 * @param path
	 *            the path to evaluate
	 * @return true if the path is a "deep" path; false otherwise
	 */
	public static boolean isDeepPath(final String path) {
		// For example "/a/b/" has three slashes and counts as deep; "/a/" does not.
		return (PathUtil.countChar(path, '/') > 2);
	}

	/**
	 * Creates a new directory if it does not exist yet.
	 * 
	 * @param path
	 *            the enclosing directory path
	 * @param name
	 *            the name of the directory to create
	 */
	public static void createDirectory(final String path, final String name) throws IOException {
		// path must end with "/" because name is appended directly.
		final FileConnection connection = (FileConnection) Connector.open("file://" + path + name + "/");
		try {
			if (!connection.exists()) {
				connection.mkdir();
			}
		} finally {
			connection.close();
		}
	}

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
}
