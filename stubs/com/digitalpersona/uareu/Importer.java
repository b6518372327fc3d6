/*
 * Stand-in for the fingerprint SDK's template importer (the SDK is not served by any registry):
 * rebuilds a template from the bytes that Fmd.getData gave.
 */
package com.digitalpersona.uareu;

import java.util.Arrays;

public class Importer {

    public Fmd ImportFmd(byte[] dados, Fmd.Format de, Fmd.Format para) throws UareUException {
        if (dados == null || dados.length != Fmd.TAMANHO
                || !Arrays.equals(Arrays.copyOf(dados, Fmd.CABECALHO.length), Fmd.CABECALHO)) {
            throw new UareUException(UareUException.PARAMETRO_INVALIDO, "Os dados não são um template");
        }
        return new Fmd(dados.clone());
    }
}
