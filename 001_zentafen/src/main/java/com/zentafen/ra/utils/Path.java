/*
 * Resolves a relative path against the code location of a given class and returns the canonical
 * path.
 */
package com.zentafen.ra.utils;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;

public class Path {

	/**
	 * 取相对于某个类所在位置的全路径：类从jar装入时相对jar所在目录，从类目录装入时相对该目录
	 */
	public static String getFullPathRelateClass(String relativePath, Class cls)
			throws IOException {
		File location;
		try {
			location = new File(cls.getProtectionDomain().getCodeSource()
					.getLocation().toURI());
		} catch (URISyntaxException e) {
			throw new IOException(e.getMessage());
		}
		// A jar location is a file, so its parent directory is used. A classes directory is used
		// as it is.
		File base = location.isFile() ? location.getParentFile() : location;
		return new File(base, relativePath).getCanonicalPath();
	}
}
