/*
 * Callback with one no-argument onTick method, fired on each tick.
 */
package com.pelmedex.view;

public interface AdvertiseCallback
{

    public abstract void onTick();
}
