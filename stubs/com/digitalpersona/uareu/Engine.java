/*
 * Stand-in for the fingerprint SDK's matching engine (the SDK is not served by any registry).
 * CreateFmd reduces the pixels to a 16x16 grid of mean grey levels; Identify scores a template
 * against each stored one (0 = the same image, growing with the difference) and returns those
 * under the threshold, best first.
 */
package com.digitalpersona.uareu;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Engine {

    public static class Candidate {

        public final int fmd_index;
        final long pontos;

        Candidate(int fmd_index, long pontos) {
            this.fmd_index = fmd_index;
            this.pontos = pontos;
        }
    }

    public Fmd CreateFmd(Fid fid, Fmd.Format format) throws UareUException {
        if (fid == null || format == null) {
            throw new UareUException(UareUException.PARAMETRO_INVALIDO, "Imagem ausente");
        }
        int n = Fmd.CELULAS;
        long[] soma = new long[n * n];
        long[] conta = new long[n * n];
        byte[] pixels = fid.getImageData();
        for (int y = 0; y < fid.getHeight(); y++) {
            for (int x = 0; x < fid.getWidth(); x++) {
                int celula = (y * n / fid.getHeight()) * n + x * n / fid.getWidth();
                soma[celula] += pixels[y * fid.getWidth() + x] & 0xff;
                conta[celula]++;
            }
        }
        byte[] dados = new byte[Fmd.TAMANHO];
        System.arraycopy(Fmd.CABECALHO, 0, dados, 0, Fmd.CABECALHO.length);
        for (int i = 0; i < soma.length; i++) {
            dados[Fmd.CABECALHO.length + i] = (byte) (conta[i] == 0 ? 0 : soma[i] / conta[i]);
        }
        return new Fmd(dados);
    }

    public Candidate[] Identify(Fmd fmd, int view, Fmd[] fmds, int threshold, int max) throws UareUException {
        if (fmd == null || fmds == null) {
            throw new UareUException(UareUException.PARAMETRO_INVALIDO, "Template ausente");
        }
        List<Candidate> candidatos = new ArrayList<>();
        for (int i = 0; i < fmds.length; i++) {
            if (fmds[i] != null) {
                long pontos = pontuar(fmd.getData(), fmds[i].getData());
                if (pontos < threshold) {
                    candidatos.add(new Candidate(i, pontos));
                }
            }
        }
        candidatos.sort(Comparator.comparingLong(c -> c.pontos));
        return candidatos.subList(0, Math.min(max, candidatos.size())).toArray(new Candidate[0]);
    }

    /** Mean difference of the grid cells, scaled so that opposite images score Integer.MAX_VALUE. */
    private static long pontuar(byte[] a, byte[] b) {
        long diferenca = 0;
        for (int i = Fmd.CABECALHO.length; i < Fmd.TAMANHO; i++) {
            diferenca += Math.abs((a[i] & 0xff) - (b[i] & 0xff));
        }
        return diferenca * Integer.MAX_VALUE / (255L * (Fmd.TAMANHO - Fmd.CABECALHO.length));
    }
}
