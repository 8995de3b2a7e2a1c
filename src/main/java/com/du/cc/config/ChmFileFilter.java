/*
 * File-chooser filter that accepts directories and files whose extension is "chm" in any letter
 * case, and takes its description from a localized resource string.
 */
package com.du.cc.config;

import com.du.cc.PURPURCC;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class ChmFileFilter extends FileFilter {
	/**
	 * The dialog argument is not stored, so the filter keeps no state.
	 */
	ChmFileFilter(ConfigurationDialog owner) {
	}

	public final boolean accept(File file) {
		if (file != null) {
			if (file.isDirectory()) {
				return true;
			}

			String ext = getExtension(file);

			if (ext != null) {
				if (ext.equalsIgnoreCase("chm")) {
					return true;
				}
			}
		}

		return false;
	}

	// Lower-case text after the last dot, or "" when there is none
	private static String getExtension(File file) {
		String ext = "";
		if (file != null) {
			String name = file.getName();
			int dot = name.lastIndexOf('.');
			// A dot at the very start or end gives no extension, so ".chm" and "help." are both
			// rejected.
			if (dot > 0 && dot < name.length() - 1) {
				ext = name.substring(dot + 1).toLowerCase();
			}
		}
		return ext;
	}

	public final String getDescription() {
		return PURPURCC.resources.getString("filechoser.types.chm");
	}
}
