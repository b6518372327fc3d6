package br.com.vallador.ireader.utils;

/**
 * Reply of the integration service: 200 in codigo is success, descricao says what happened.
 */
public class RespostaWS {

    /**
     * This is null when the reply carries no code. Compare it with 200 using equals, because == on
     * two Integer objects holding 200 is not reliable.
     */
    private Integer codigo;
    private String descricao;

    public Integer getCodigo() {
        return codigo;
    }

    public void setCodigo(Integer codigo) {
        this.codigo = codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }
}
