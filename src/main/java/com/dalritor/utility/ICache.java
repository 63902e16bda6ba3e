/*
 * Contract for a url-keyed file cache: find, read, store and invalidate entries, check whether one
 * exists, and reclaim space by trimming the cache or removing undersized files.
 */
package com.dalritor.utility;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public interface ICache {
	public File getFile(String url);
	
	public InputStream getInputStream(String url) throws IOException;
	/**
	 * 缓存网络下载的图片
	 * @param url
	 * @param inputStream 下载的图片的流数据
	 */
	public void store(String url, InputStream inputStream);
	public void invalidate(String url);
	/**
	 * check if the file exists
	 * @param fileName
	 * @return
	 */
	public boolean exists (String fileName);
	
	/**
	 * 清理控制文件大小
	 */
	public void smartFree();
	
	/** 清除过小的文件 */
	public void cleanup();
}
