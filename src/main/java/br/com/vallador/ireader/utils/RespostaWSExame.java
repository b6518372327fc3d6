/*
 * Extends RespostaWS with fields describing an exam: its user and patient, identifiers, barcode
 * number, stage, and reception and promised dates. Every field is returned as stored except the
 * piece count, which getQuantidadePecas turns into a canonical decimal string with 1 as the
 * fallback.
 */
package br.com.vallador.ireader.utils;

public class RespostaWSExame extends RespostaWS {

    private Long usuarioId;
    private Long exameId;
    private String etapaExame;
    private Long pacienteId;
    private String numeroExame;
    private Integer codigoBarra;
    private String quantidadePecas;
    private String exameDataRecepcao;
    private String exameDataPrometido;
    private String usuario;
    private String paciente;

    public Integer getCodigoBarra() {
        return codigoBarra;
    }

    public void setCodigoBarra(Integer codigoBarra) {
        this.codigoBarra = codigoBarra;
    }

    public Long getExameId() {
        return exameId;
    }

    public void setExameId(Long exameId) {
        this.exameId = exameId;
    }

    /**
     * Parses quantidadePecas and turns the int back into text: "03" gives "3" and "-2" stays "-2".
     * A null, blank, space-padded such as " 3", non-numeric or out-of-int-range value makes
     * parseInt throw NumberFormatException, so the default 1 is returned.
     */
    public String getQuantidadePecas() {
        Integer qtd = 1;
        try {
            qtd = Integer.parseInt(quantidadePecas);
        } catch (NumberFormatException e) {
        }

        return qtd.toString();
    }

    public String getEtapaExame() {
        return etapaExame;
    }

    public void setEtapaExame(String etapaExame) {
        this.etapaExame = etapaExame;
    }

    public Long getUsuarioId() {
        return usuarioId;
    }

    public void setUsuarioId(Long usuarioId) {
        this.usuarioId = usuarioId;
    }

    public Long getPacienteId() {
        return pacienteId;
    }

    public void setPacienteId(Long pacienteId) {
        this.pacienteId = pacienteId;
    }

    public String getNumeroExame() {
        return numeroExame;
    }

    public void setNumeroExame(String numeroExame) {
        this.numeroExame = numeroExame;
    }

    public String getExameDataRecepcao() {
        return exameDataRecepcao;
    }

    public void setExameDataRecepcao(String exameDataRecepcao) {
        this.exameDataRecepcao = exameDataRecepcao;
    }

    public String getExameDataPrometido() {
        return exameDataPrometido;
    }

    public void setExameDataPrometido(String exameDataPrometido) {
        this.exameDataPrometido = exameDataPrometido;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getPaciente() {
        return paciente;
    }

    public void setPaciente(String paciente) {
        this.paciente = paciente;
    }

}
