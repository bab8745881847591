/*
 * Single-method interface that lets callers ask any implementer to refresh.
 */
package com.pelmedex.view;

public interface Refreshable
{

    public abstract void refresh();
}
