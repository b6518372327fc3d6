package br.com.vallador.ireader.modelo.sinc;

import br.com.vallador.ireader.modelo.Usuario;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.List;

/**
 * Body of the sync message: the users it carries.
 */
@XStreamAlias("body")
public class Body {

    /**
     * The field name becomes the XML element name, so renaming it changes the message.
     */
    private List<Usuario> usuarios;

    public Body(List<Usuario> usuarios) {
        this.usuarios = usuarios;
    }
}
