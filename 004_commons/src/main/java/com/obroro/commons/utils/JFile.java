/*
 * Recursively deletes everything inside a directory, leaving the directory itself.
 */
package com.obroro.commons.utils;

import java.io.File;

public final class JFile
{

	private JFile()
	{
	}

	public static void purgeDirectory(File directory)
	{
		File[] files = directory.listFiles();

		// listFiles returns null when the path is not a readable directory, making the call a
		// no-op.
		if (files != null)
		{
			for (File file : files)
			{
				if (file.isDirectory())
				{
					purgeDirectory(file);
				}
				// Children go first because a directory deletes only when empty; a failed delete
				// is ignored.
				file.delete();
			}
		}
	}

}
