/*
 * Replacement for the JAI codec class of the same name (com.sun.media.jai.codec, not served on
 * Maven Central): the PNG parameters the project passes; javax.imageio's PNG writer needs none.
 */
package com.sun.media.jai.codec;

public abstract class PNGEncodeParam {

    /** Parameters of a true-colour PNG. */
    public static class RGB extends PNGEncodeParam {
    }
}
