/*
 * Declares a package-private class that has no members.
 */
package com.quadebex.viewer.report.barcode;

class EmptyHolder
{
}
