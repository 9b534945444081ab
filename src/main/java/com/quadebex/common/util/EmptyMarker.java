/*
 * An empty class with no fields, methods or state.
 */
package com.quadebex.common.util;

public class EmptyMarker {
}
