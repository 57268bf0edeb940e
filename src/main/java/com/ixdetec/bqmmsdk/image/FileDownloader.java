/*
 * Saves a URL to a file in a given folder using a plain HTTP GET, and retries a failed attempt by
 * calling itself. A static table keeps a retry count for each URL. The first call creates the
 * entry; a success removes it, and so does reaching the retry limit, so a later call for that URL
 * counts from zero again. The method returns true only when a 200 response was written out in
 * full.
 */
package com.ixdetec.bqmmsdk.image;

import com.ixdetec.baseframe.util.Logger;
import com.ixdetec.baseframe.util.UrlUtils;
import com.ixdetec.bqmmsdk.resourceutil.ResourceConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;

public class FileDownloader
{
	/**
	 * Maps each URL to the number of retries made so far, shared by all calls.
	 */
	private static Hashtable<String, Integer> downloadCounts = new Hashtable<String, Integer>();
	
	public static boolean downloadFile(String bitmapUrl, File saveDir, String imageName)
	{
		// Seeds the counter only on the first call; recursive retries find the existing entry and
		// keep its count.
		if(!downloadCounts.containsKey(bitmapUrl)){
			downloadCounts.put(bitmapUrl, 0);
		}
		
		boolean downloadComplete = false;
		boolean needRedownload = false;
		File dstFile = new File(saveDir, imageName);
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try
		{
			String realUrl = UrlUtils.toRealUrl(bitmapUrl);
			conn = (HttpURLConnection) new URL(realUrl).openConnection();
			conn.setConnectTimeout(20 * 1000);
			conn.setReadTimeout(10 * 1000);
			conn.setInstanceFollowRedirects(true);
			conn.setRequestMethod("GET");
			int respCode = conn.getResponseCode();
			if (respCode == HttpURLConnection.HTTP_OK)
			{
				int contentLen = conn.getContentLength();
				int len;
				int downloadLen = 0;
				in = conn.getInputStream();
				out = new FileOutputStream(dstFile);
				byte[] buf = new byte[4 * 1024];
				while ((len = in.read(buf)) != -1)
				{
					out.write(buf, 0, len);
					downloadLen += len;
				}
				// A length of -1 means the response carried no Content-Length, so any body is
				// accepted. A known length that differs from the bytes written (for example 5000
				// expected, 4096 read) marks the download for retry.
				if (contentLen != -1 && contentLen != downloadLen)
				{
					needRedownload = true;
				}
				else
				{
					downloadComplete = true;
					downloadCounts.remove(bitmapUrl);
				}
			}
			else
			{
				needRedownload = true;
			}
		}
		catch (Exception e)
		{
			Logger.log(e.getMessage() + "download fail --" + bitmapUrl);
			needRedownload = true;
		}
		finally
		{
			try
			{
				if (in != null)
					in.close();
				if (out != null)
					out.close();
				if (conn != null)
					conn.disconnect();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		
		// The null check skips retrying once the entry is gone. Counts 0 and 1 both allow a retry,
		// so a failing URL is tried three times in all.
		if(needRedownload && downloadCounts.get(bitmapUrl) != null){
			int redownloadCount = downloadCounts.get(bitmapUrl);
			if(redownloadCount < 2){
				Logger.log(ResourceConstants.LOG_PREFIX + "Re-download " + bitmapUrl + ":" + redownloadCount);
				downloadCounts.put(bitmapUrl, redownloadCount + 1);
				return downloadFile(bitmapUrl, saveDir, imageName);
			}
			// After the last retry, the entry is dropped and false is returned.
			downloadCounts.remove(bitmapUrl);
		}
		return downloadComplete;
	}
}
