/*
 * Declares no members; only the implicit public no-argument constructor exists.
 */
package com.pelmedex.model;

public final class Holder {
}
