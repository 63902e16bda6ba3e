/*
 * Orders files by last-modified time, oldest first; equal timestamps compare as 0, so stable sorts
 * keep their order.
 */
package com.dalritor.imageload;

import java.io.File;
import java.util.Comparator;

public class FileLastModifSort implements Comparator<File> {

	public int compare(File arg0, File arg1) {
		if (arg0.lastModified() > arg1.lastModified()) {
			return 1;
		} else if (arg0.lastModified() == arg1.lastModified()) {
			return 0;
		} else {
			return -1;
		}
	}

}
