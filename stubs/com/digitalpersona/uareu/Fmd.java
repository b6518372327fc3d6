/*
 * Stand-in for the fingerprint SDK's template (the SDK is not served by any registry). Its bytes
 * are in the one format there is: a 4-byte header followed by the mean grey level of each cell of a 16x16 grid.
 */
package com.digitalpersona.uareu;

public class Fmd {

    public enum Format {
        ANSI_378_2004
    }

    static final byte[] CABECALHO = {'F', 'M', 'R', 0};
    static final int CELULAS = 16;
    static final int TAMANHO = CABECALHO.length + CELULAS * CELULAS;

    private byte[] data;

    Fmd(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
