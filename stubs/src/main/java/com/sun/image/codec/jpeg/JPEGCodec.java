/*
 * Stand-in for JPEGCodec of the old Sun JDK's JPEG codec, which no current JDK or
 * registry has. Only what tordafen.digraph.dig.printDig() calls.
 */
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

/** Hands out JPEG encoders. */
public class JPEGCodec {

    private JPEGCodec(){}

    /** Returns an encoder that writes to the given stream. */
    public static JPEGImageEncoder createJPEGEncoder(OutputStream dest){
        return new JPEGImageEncoder(dest);
    }
}
