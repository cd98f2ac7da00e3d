/*
 * Stand-in for JPEGImageEncoder of the old Sun JDK's JPEG codec, which no current JDK
 * or registry has. Only what tordafen.digraph.dig.printDig() calls; the encoding is
 * handed on to the JDK's javax.imageio JPEG writer.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/** Writes images as JPEG to a stream. */
public class JPEGImageEncoder {

    private OutputStream dest;

    private JPEGEncodeParam param = new JPEGEncodeParam();

    JPEGImageEncoder(OutputStream dest){
        this.dest = dest;
    }

    /** Returns settings at the default quality, for images like the given one. */
    public JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage image){
        return new JPEGEncodeParam();
    }

    /** Sets the settings that encode() uses. */
    public void setJPEGEncodeParam(JPEGEncodeParam param){
        this.param = param;
    }

    /** Writes the image to the stream and flushes it; the stream stays open. */
    public void encode(BufferedImage image) throws IOException {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam writeParam = writer.getDefaultWriteParam();
        writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        writeParam.setCompressionQuality(param.quality);
        ImageOutputStream out = ImageIO.createImageOutputStream(dest);
        try{
            writer.setOutput(out);
            writer.write(null, new IIOImage(image, null, null), writeParam);
        } finally {
            writer.dispose();
            // closing the image stream writes out its cache but leaves dest open
            out.close();
        }
        dest.flush();
    }
}
