package br.com.vallador.ireader.modelo.sinc;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Header of the sync message: the operation, such as "ADICIONAR" or "AUTENTICAR".
 */
@XStreamAlias("cabecalho")
public class Cabecalho {

    /**
     * Serialized under its field name, so a rename changes the header's XML.
     */
    private String operacao;

    public Cabecalho(String operacao) {
        this.operacao = operacao;
    }
}
