/*
 * Performs one HTTP GET on a new thread and returns the body on the thread that created the
 * fetcher. A caller adds query parameters with addParam, then calls start, which runs run on a new
 * thread. run builds the full URL, downloads into result and posts a message that FetchHandler
 * turns into ResultCallback.onResult. cancel stops copying and suppresses delivery, and the
 * parameter table is dropped once a URL is built from it.
 */
package com.pelmedex.net;

import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.pelmedex.parser.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

public final class HttpFetcher implements Runnable {
	 public Object tag = null;
	 byte[] result;
	    private String url = "";
	    FetchHandler handler = null;
	    ResultCallback callback = null;
	    int requestId = -1;
	    boolean cancelled = false;
	    private Hashtable params;
	    
	    /**
	     * The no-argument Handler binds to the constructing thread's Looper, so the fetcher must
	     * be created on a thread that has one, and onResult runs there.
	     */
	    public HttpFetcher () {
	        this.params = new Hashtable ();  // 创建 params 属性
	        this.handler = new FetchHandler (this);  // 创建 Handler
	    }
	    /**
	     * Appends the pairs straight after serviceAddress, which must already end in '?', then the
	     * fixed nids, lid, st, ct and g parameters; params {a=1} on ".../x.html?" gives
	     * ".../x.html?a=1&nids=-1&lid=-1&st=...". Hashtable order is unspecified, so pair order
	     * may vary between runs.
	     */
	    private byte[] httpGet(String serviceAddress) {
	    	if (serviceAddress != null) {
				StringBuffer stringBuffer = new StringBuffer();
				Enumeration keys = params.keys();
				if (keys != null) {
					for (; keys.hasMoreElements();) {
						String key = (String) keys.nextElement();
						String value = (String) params.get(key);
						stringBuffer.append(key);
						stringBuffer.append("=");
						stringBuffer.append(value);
						if (keys.hasMoreElements()) {
							stringBuffer.append("&");
						}
					}
					// 释放此次网络请求的参数
					params = null;
					StringBuffer sb = new StringBuffer();
					sb.append(serviceAddress);
					sb.append(stringBuffer.toString());
					sb.append("&nids=");
					sb.append("-1");
					sb.append("&lid=");
					sb.append(ApiConfig.lid);
					sb.append("&st=" + AppConfig.stParam);
					// ct is skipped when the caller's own pairs already include "&ct=".
					if (!stringBuffer.toString().contains("&ct=")) {
						sb.append("&ct=" + AppConfig.ctParam);
					}
					sb.append("&g=" + AppConfig.gParam);
					serviceAddress = sb.toString();
				}
				url = serviceAddress;
	    	}
	    	// 只记录地址部分，不记录请求参数
	    	int queryStart = url == null ? -1 : url.indexOf('?');
	    	Log.i("HttpConnect.java", queryStart >= 0 ? url.substring(0, queryStart) : url);
	        try 
	        {
	            HttpURLConnection urlConnection =
	            	(HttpURLConnection) new URL (url).openConnection ();
	            // A status other than 200 returns null, the same as an exception, so onResult sees
	            // null for both.
	            if (urlConnection.getResponseCode () == HttpURLConnection.HTTP_OK) 
	            {
	                InputStream is = urlConnection.getInputStream ();
	                ByteArrayOutputStream bios = new ByteArrayOutputStream ();
	                byte[] buffer = new byte[1024];
	                int len = 0;
	                while ((len = is.read (buffer, 0, buffer.length)) > 0) 
	                {
	                    // Stops copying but still returns the bytes read so far; FetchHandler then
	                    // skips delivery because cancelled is set.
	                    if (cancelled) 
	                    {
	                        break;
	                    }
	                    bios.write (buffer, 0, len);
	                }
	                is.close ();
	                urlConnection.disconnect ();
	                return bios.toByteArray ();
	            }
	            urlConnection.disconnect ();
	        } 
	        catch (Exception e) 
	        {
	            e.printStackTrace ();
	            Log.i ("HttpConnect", ">>>>>" + "NET ERROR!");
	        }
	        return null;
	    }
	    
	    // 取消网络请求
	    public final void cancel () {
	        this.cancelled = true;
	    }
	    
	    // 启动网络请求
	    public final void start (String url, ResultCallback callback, int requestId) 
	    {
	        this.url = url;
	        this.callback = callback;
	        this.requestId = requestId;
	        new Thread (this).start ();  // 启动网络线程
	    }
	    
	    // 添加网络请求参数
	    public final void addParam (String key, String value) 
	    {
	        if (this.params == null) 
	        {
	            this.params = new Hashtable ();
	        }
	        if ((key != null) && (value != null)) 
	        {
	            this.params.put (key, value);
	        }
	    }
	    //线程方法
	    @Override
	    public final void run () 
		{
	        Looper.prepare ();
	        
	        this.result = this.httpGet (this.url);
	        // The message carries nothing; FetchHandler reads result, requestId and tag from the
	        // fetcher itself.
	        Message message = this.handler.obtainMessage (0);
	        this.handler.sendMessage (message);
	    }
	}
