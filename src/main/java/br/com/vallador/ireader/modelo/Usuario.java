package br.com.vallador.ireader.modelo;

import com.digitalpersona.uareu.Fmd;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

/**
 * Employee with fingerprint. The field names follow the JSON of the integration service; the
 * template is the Base64 of the Fmd's bytes. The Fmd itself is stored by NeoDatis only.
 */
@XStreamAlias("usuario")
public class Usuario {

    /**
     * id and cpf have no setters in this class, so only reflection-based mapping fills them.
     */
    private Long id;
    private String nome;
    private String cpf;
    private String template;
    /**
     * Left out of the XStream output, so the service gets the Base64 template and never the Fmd
     * object.
     */
    @XStreamOmitField
    private Fmd fmdUsuario;

    public Long getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getCpf() {
        return cpf;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public Fmd getFmdUsuario() {
        return fmdUsuario;
    }

    public void setFmdUsuario(Fmd fmdUsuario) {
        this.fmdUsuario = fmdUsuario;
    }

    @Override
    public String toString() {
        // Shown in the list and in the frame's label. A null name reads "null - CPF …".
        return nome + " - CPF " + cpf;
    }
}
