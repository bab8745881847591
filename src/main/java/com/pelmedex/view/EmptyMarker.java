/*
 * An interface with no members, so implementing it adds no methods.
 */
package com.pelmedex.view;

public interface EmptyMarker {
}
