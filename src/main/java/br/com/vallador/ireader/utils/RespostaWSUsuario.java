package br.com.vallador.ireader.utils;

import br.com.vallador.ireader.modelo.Usuario;

import java.util.List;

/**
 * Adds the list of users to the RespostaWS response.
 */
public class RespostaWSUsuario extends RespostaWS {

    /**
     * This is null when the reply has no list. The getter hands out this list itself.
     */
    private List<Usuario> lista;

    public List<Usuario> getLista() {
        return lista;
    }
}
