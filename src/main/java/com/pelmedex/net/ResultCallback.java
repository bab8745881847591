/*
 * Implemented by HttpFetcher callers; data is null on a failed request.
 */
package com.pelmedex.net;

public abstract interface ResultCallback 
{
    public abstract void onResult (byte[] data, int requestId, Object tag);
}
