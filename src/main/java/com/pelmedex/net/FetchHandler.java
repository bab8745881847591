/*
 * Runs on the fetcher's creating thread and passes result, requestId and tag to the callback,
 * unless cancel was called first or no callback is set.
 */
package com.pelmedex.net;

import android.os.Handler;
import android.os.Message;

final class FetchHandler 
	    extends Handler 
	{
	    final HttpFetcher owner;
	    
	    public FetchHandler (HttpFetcher owner) 
		{
	        this.owner = owner;
	    }
	    //消息处理方法
	    @Override
	    public final void handleMessage (Message message) 
		{
	        if ((this.owner.callback != null) && (this.owner.cancelled == false)) 
	        {
	            this.owner.callback.onResult (this.owner.result, this.owner.requestId, this.owner.tag);
	        }
	    }
	}
