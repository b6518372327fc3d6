/*
 * Stand-in for the fingerprint SDK's captured image (the SDK is not served by any registry): one
 * grey view, one byte per pixel.
 */
package com.digitalpersona.uareu;

public class Fid {

    public enum Format {
        ANSI_381_2004
    }

    private final int largura;
    private final int altura;
    private final byte[] pixels;

    Fid(int largura, int altura, byte[] pixels) {
        this.largura = largura;
        this.altura = altura;
        this.pixels = pixels;
    }

    public int getWidth() {
        return largura;
    }

    public int getHeight() {
        return altura;
    }

    public byte[] getImageData() {
        return pixels;
    }
}
