/*
 * Fetches content over HTTP, either as a single string or into a file. download reads the whole
 * response line by line. getInputStreamFromURL opens a connection and returns its raw stream.
 * downloadFile uses that stream, passes it to FileUtils.write2SDFromInput and turns the outcome
 * into a status code. Errors are printed and not thrown.
 */
package com.dalritor.utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpDownloader {

	private URL url = null;

	/**
	 * 提供将URL下的数据用字符串接收
	 * 
	 * @param urlStr
	 * @return
	 */
	public String download(String urlStr) {
		StringBuffer sb = new StringBuffer();
		String line = null;
		BufferedReader buffer = null;
		try {
			url = new URL(urlStr);
			HttpURLConnection urlCon = (HttpURLConnection) url.openConnection();
			// InputStreamReader(流对象) 相当于把字节转向字符流的一个桥梁
			buffer = new BufferedReader(new InputStreamReader(
					urlCon.getInputStream()));
			while ((line = buffer.readLine()) != null) {
				// readLine strips line endings and they are not added back, so the lines of the
				// body are joined together. On any error, the text read so far, possibly empty, is
				// returned.
				sb.append(line);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (buffer != null) {
				try {
					buffer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 提供将URL下的数据用文件进行接收
	 * 
	 * @param urlStr
	 *            ：文件的下载地址
	 * @param path
	 *            ：下载文件存放的路径
	 * @param fileName
	 *            ：下载文件的名称
	 * @return -1：下载出错 1：文件已存在 0:下载成功
	 */
	public int downloadFile(String urlStr, String path, String fileName) {
		int state = -1;
		try {
			FileUtils fu = new FileUtils();
			// 判断当前的文件是否存在，如果存在则不下载
			if (fu.isFileExist(path + fileName)) {
				state = 1;
			} else { // 如果不存在则进行下载
				InputStream inputStream = getInputStreamFromURL(urlStr);
				// A null stream from a failed connection leaves state at -1.
				if (inputStream != null) {
					File resultFile = fu.write2SDFromInput(path, fileName,
							inputStream);
					inputStream.close();
					if (resultFile == null) {
						state = -1;
					} else {
						state = 0; // 下载成功
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return state;
	}

	/*
	 * 获取URL的输入流
	 */
	public InputStream getInputStreamFromURL(String path) {
		InputStream inputStream = null;
		try {
			url = new URL(path);
			HttpURLConnection urlConn = (HttpURLConnection) url
					.openConnection();
			inputStream = urlConn.getInputStream();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null when the URL is malformed or the connection fails; a non-null stream is left open
		// for the caller to close.
		return inputStream;
	}
}
