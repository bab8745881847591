package com.pelmedex.net;

public abstract interface ResultCallback 
{
    public abstract void onResult (byte[] bufs, int requestId, Object object);
}
