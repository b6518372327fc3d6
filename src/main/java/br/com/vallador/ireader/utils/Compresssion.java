package br.com.vallador.ireader.utils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Re-encodes a JPEG at a chosen quality to make it smaller to send.
 */
public class Compresssion {

    /**
     * Writes the image again at qualidade (0.1 to 1.0) into a new temp file and returns that file.
     */
    public static File start(File jpg, Float qualidade) throws IOException {
        // A file that no registered reader understands gives null here, and the IIOImage below
        // then throws IllegalArgumentException.
        BufferedImage imagem = ImageIO.read(jpg);
        File otimizada = File.createTempFile("otimizada", ".jpg");
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpg").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        // The quality must lie between 0.0 and 1.0 or this throws. A null Float fails on unboxing.
        param.setCompressionQuality(qualidade);
        try (ImageOutputStream saida = ImageIO.createImageOutputStream(otimizada)) {
            writer.setOutput(saida);
            writer.write(null, new IIOImage(imagem, null, null), param);
        } finally {
            // This runs after the stream is closed, so the writer is released whether or not
            // writing succeeded.
            writer.dispose();
        }
        return otimizada;
    }
}
