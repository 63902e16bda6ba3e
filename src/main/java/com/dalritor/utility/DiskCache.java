/*
 * Caches downloaded streams, bitmaps and serialized objects as files in one directory, naming each
 * file by passing its url or key through Utils.hashUrl, so every read, write, existence check and
 * delete reaches the same path through getFile. The single instance is built eagerly. Its
 * constructor resolves the directory from Utils.getCacheDir and runs smartFree at once. If that
 * throws IOException, isEnabled is cleared and most methods return early with null, false or
 * nothing. Space is reclaimed two ways: cleanup drops tiny files, and smartFree drops the oldest
 * files when the directory holds too much or the card runs low.
 */
package com.dalritor.utility;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * DiskCache is a singleton. The single instance can be accessed with getInstance().
 * 
 * This class operates on a single directory. Every file in the directory that is no larger
 * than MIN_FILE_SIZE_IN_BYTES will be deleted when calling the cleanup() function.
 */
public class DiskCache implements ICache {

	/**
	 * cleanup deletes files whose length is at most this value, so a file of exactly 100 bytes is
	 * removed too.
	 */
	private final static int MIN_FILE_SIZE_IN_BYTES = 100;

	/** Singleton instance */
	static DiskCache diskCache = new DiskCache();

	/** used for tracking special cases wherein sdcard is not mounted. */
	boolean isEnabled = true;
	/** the cache directory. */
	File mStorageDirectory;

	private DiskCache() {
		try {
			mStorageDirectory = new File(Utils.getCacheDir());
			Log.d(this.toString(), "Path:" + mStorageDirectory.getAbsolutePath());
			smartFree();
		} catch (IOException e) {
			Log.d(this.toString(), "No Disk or disk error");
			// Only this line in the class clears the flag, and nothing here sets it back, so a
			// failed setup disables the cache for the life of the instance.
			isEnabled = false;
		}
	}

	public static DiskCache getInstance() {
		return diskCache;
	}

	public boolean exists(String fileName) {
		return isEnabled && getFile(fileName).exists();
	}

	@Override
	public File getFile(String url) {
		if (!isEnabled)
			return null;

		// The same url always hashes to the same name, so store, get, exists and invalidate agree
		// on one file.
		String key = Utils.hashUrl(url);
		File file = new File(mStorageDirectory.getAbsolutePath() + File.separator + key);
		return file;
	}

	@Override
	public InputStream getInputStream(String url) throws IOException {
		if (!isEnabled)
			return null;

		return new FileInputStream(getFile(url));
	}

	/**
	 * store the file associated with the passed url as a filename. The inputstream is not
	 * closed by this method.
	 * 
	 * @param url
	 * @param instr
	 */
	@Override
	public void store(String url, InputStream instr) {
		if (!isEnabled)
			return;

		BufferedInputStream bufin = new BufferedInputStream(instr);
		try {
			// Try to write a file.
			OutputStream os = new BufferedOutputStream(new FileOutputStream(getFile(url)));
			// Copy buffer.
			byte[] b = new byte[2048];
			int readSize, total = 0;
			// just write away.
			while ((readSize = bufin.read(b)) > 0) {
				os.write(b, 0, readSize);
				total += readSize;
			}

			os.close();
		} catch (IOException e) {
			Log.e(this.toString(), "Error storing " + url, e);
			// Removes the partly written file so a truncated entry is not later reported by
			// exists.
			getFile(url).delete();
		}
	}

	/**
	 * serializes the object which is static/compact to store into storage
	 * 
	 * @param fileName
	 * @param obj
	 */
	public void store(String fileName, Object obj) {
		if (!isEnabled || obj == null)
			return;

		ObjectOutputStream oos = null;
		try {
			// Overwrites any earlier entry with the same hashed name; a null obj is skipped rather
			// than written.
			oos = new ObjectOutputStream(new FileOutputStream(getFile(fileName)));
			oos.writeObject(obj);
		} catch (Exception e) {
			Log.e(this.toString(), "缓存对象到SD卡错误", e);
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * deserializes the Object retrieved from the cache file into memory
	 * 
	 * @param fileName
	 * @return the object, or null on failure
	 */
	public Object get(String fileName) {
		ObjectInputStream bin = null;
		try {
			// This method has no isEnabled check. When disabled, getFile returns null, the
			// FileInputStream constructor throws, and the catch returns null, as it does for a
			// missing or unreadable entry.
			bin = new ObjectInputStream(new FileInputStream(getFile(fileName)));
			return bin.readObject();
		} catch (Exception e) {
			return null;
		} finally {
			if (bin != null) {
				try {
					bin.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * store the passed bitmap into disk storage. The filename is determined by passed url.
	 * 
	 * @param url
	 * @param bitmap
	 */
	public void store(String url, Bitmap bitmap) {
		if (!isEnabled)
			return;
		OutputStream outStream = null;
		// Create a new file.
		File newFile = null;
		try {
			newFile = getFile(url);
			outStream = new FileOutputStream(newFile);
			// The stream is closed here on success and again in finally; a failed compress leaves
			// the close to finally.
			if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream)) {
				outStream.flush();
				outStream.close();
			}
		} catch (IOException e) {
		} finally {
			if (outStream != null)
				try {
					outStream.close();
				} catch (Exception e2) {
				}
		}
	}

	@Override
	public void invalidate(String url) {
		if (!isEnabled)
			return;

		File file = getFile(url);
		file.delete();
	}

	@Override
	public void cleanup() {
		if (!isEnabled)
			return;

		String[] children = mStorageDirectory.list();
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				File temp = new File(mStorageDirectory, children[i]);
				// For example, an 80-byte file is deleted, while a 101-byte file is kept.
				if (temp.length() <= MIN_FILE_SIZE_IN_BYTES)
					temp.delete();
			}
		}
	}

	/*
	 * 控制图片的数量,总容量/文件数量 超出则清除
	 */
	public void smartFree() {
		if (!isEnabled)
			return;

		// Limits for smartFree: 500 MB total size, 500 files, and a 40 percent share removed.
		int capacity = 50 * 10 * 1024 * 1024;// 总容量500M
		int number = 500;// 文件数量 500个文件
		int percent = 40;// 需要删除的百分比
		int total = 0;
		File[] files = mStorageDirectory.listFiles();

		if (files != null) {
			// With fewer than 500 files nothing is trimmed, whatever the total size or free space.
			if (files.length < number)
				return;

			for (int i = 0; i < files.length; i++) {
				total += files[i].length();
			}
			if ((total > capacity || 10 * 1024 * 1024 > freeSpaceOnSd())) {// 如果总容量超出500M或者sd卡容量为剩余小于10M
				// For example, with 600 files, 0.4 × 600 + 1 gives 241 files to delete.
				int removeFactor = (int) ((percent * 0.01 * files.length) + 1);

				// 排序
				Arrays.sort(files, new FileLastModifSort());
				Log.i("ImageFileCache", "清理缓存文件");
				for (int i = 0; i < removeFactor; i++) {
					files[i].delete();
				}
			}
		}
	}

	/**
	 * 剩余sd卡空间(字节)
	 * 
	 * @return
	 */
	private int freeSpaceOnSd() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Available blocks times block size gives the free space in bytes.
		double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat.getBlockSize());
		return (int) sdFreeMB;

	}

	// 文件"LastModifSort"类
	private class FileLastModifSort implements Comparator<File> {
		/**
		 * Orders files by lastModified, oldest first.
		 */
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

}
