/*
 * Stand-in for JPEGEncodeParam of the old Sun JDK's JPEG codec, which no current JDK
 * or registry has. Only what tordafen.digraph.dig.printDig() calls.
 */
package com.sun.image.codec.jpeg;

/** Settings for a JPEGImageEncoder: the quality, from 0.0 to 1.0. */
public class JPEGEncodeParam {

    float quality = 0.75f;

    JPEGEncodeParam(){}

    /** Sets the quality, 0.0 (smallest file) to 1.0 (best picture). The
     *  baseline flag is not used: the writer always writes baseline JPEG.
     */
    public void setQuality(float quality, boolean forceBaseline){
        this.quality = quality;
    }
}
