/*
 * Opens HTTP connections over the active network and downloads a file, either from the start or
 * resuming at a byte offset. downloadFile calls openConnection and then getResponseCode, which
 * itself connects. It streams the body into the file named by UpdateInfo and advances
 * info.downloadedBytes per chunk so a later call can resume. Failures reach the caller only as
 * empty message 3 on the given Handler.
 */
package com.renmera.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Handler;

import com.renmera.data.model.UpdateInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;

public class NetworkUtil {



	/**
	 * Connects and returns the HTTP status, or -1 when the connection is null or the connect or
	 * status read throws an IOException.
	 */
	public static int getResponseCode(HttpURLConnection urlConnection) {
		int returnCode = -1;
		if (urlConnection == null) {
			return returnCode;
		}

		try {

			urlConnection.connect();

			returnCode = urlConnection.getResponseCode();

		} catch (IOException e) {

			e.printStackTrace();

		}

		return returnCode;

	}

	/**
	 * Returns null when there is no active network. On a mobile network it goes through the system
	 * default proxy when both host and port are set; otherwise it connects directly.
	 */
	public static HttpURLConnection openConnection(Context context, String url) {

		HttpURLConnection urlConnection = null;

		try {

			URL httpUrl = new URL(url);

			ConnectivityManager connManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

			if (networkInfo == null) {
				return null;
			}

			if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				String proxyHost = Proxy.getDefaultHost();
				int proxyPort = Proxy.getDefaultPort();

				if (proxyHost == null || proxyPort == -1) {

					urlConnection = (HttpURLConnection) httpUrl
							.openConnection();

				} else {

					java.net.Proxy typeProxy = new java.net.Proxy(
							java.net.Proxy.Type.HTTP,
							new InetSocketAddress(proxyHost, proxyPort));

					urlConnection = (HttpURLConnection) httpUrl
							.openConnection(typeProxy);

				}

			} else {

				urlConnection = (HttpURLConnection) httpUrl.openConnection();
			}

			urlConnection.setDoInput(true);

		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return urlConnection;
	}

	/**
	 * info.downloading must already be true, since each loop checks it per 2 KB read and stops
	 * once it is false, leaving downloadedBytes as the offset for a later resume.
	 */
	public static void downloadFile(Context context,UpdateInfo info,Handler handler) {

		InputStream inputStream = null;
		FileOutputStream fos = null;
		RandomAccessFile file = null;
		String saveFile = info.saveDir + File.separator + info.fileName;
		File folderFile = new File(saveFile);
		HttpURLConnection connection = null;
		byte[] buffer = new byte[2 * 1024];
		int reads = -1;

		try {
			if (info.downloadedBytes <= 0) {
				info.downloadedBytes = 0;
				// nothing stored yet, download from 0
				if (!folderFile.getParentFile().exists()) {
					folderFile.getParentFile().mkdirs();
				}

				if (!folderFile.exists()) {
					folderFile.createNewFile();
				}

				// FileOutputStream truncates any existing file, which matches a restart from byte
				// 0.
				fos = new FileOutputStream(folderFile);
				connection = NetworkUtil.openConnection(context,info.getUrl());
				if (NetworkUtil.getResponseCode(connection) == HttpURLConnection.HTTP_OK) {
					info.contentLength = connection.getContentLength();
					inputStream = connection.getInputStream();
					while ((reads = inputStream.read(buffer)) != -1) {
						if (info.downloading) {
							fos.write(buffer, 0, reads);
							info.downloadedBytes += reads;
						} else {
							break;
						}
					}
				} else {
					handler.sendEmptyMessage(3);
				}

			} else {

				// Resume path: the file is sized to the full length so each chunk can be written
				// at its own offset.
				file = new RandomAccessFile(folderFile, "rw");
				file.setLength(info.contentLength);

				connection = NetworkUtil.openConnection(context,info.getUrl());
				// This must come before getResponseCode, which connects; for example 4096 bytes
				// done of 10000 gives bytes=4096-9999. A null connection throws here and ends in
				// the catch below.
				connection.setRequestProperty("Range","bytes=" + info.downloadedBytes + "-"+ (info.contentLength - 1));
				// Only 206 is accepted; a 200 reply that ignores the Range header counts as a
				// failure.
				if (NetworkUtil.getResponseCode(connection) == HttpURLConnection.HTTP_PARTIAL) {
					inputStream = connection.getInputStream();

					while ((reads = inputStream.read(buffer)) != -1) {
						if (info.downloading) {
							file.seek(info.downloadedBytes);
							file.write(buffer, 0, reads);
							info.downloadedBytes += reads;
						} else {
							break;
						}
					}
				} else {
					handler.sendEmptyMessage(3);
				}
			}

		} catch (Exception e) {
			handler.sendEmptyMessage(3);
			e.printStackTrace();
		} finally {

			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (connection != null) {
					NetworkUtil.disconnect(connection);
				}
				if (fos != null) {
					fos.close();
				}
				if (file != null) {
					file.close();
				}

			} catch (Exception exp) {
				exp.printStackTrace();
			}

		}

	}

	public static void disconnect(HttpURLConnection connection) {
		if (connection != null) {
			connection.disconnect();
		}
	}
}
