/*
 * Opens a NeoDatis object database file, teste.odb, in the working directory, stores one named
 * Usuario in it, and closes it.
 */
package br.com.vallador.ireader;

import br.com.vallador.ireader.modelo.Usuario;

import java.io.File;

import org.neodatis.odb.ODB;
import org.neodatis.odb.ODBFactory;

public class TesteBancoNeoDatis {

    public static void main(String[] args) {
        Usuario usuario = new Usuario();
        usuario.setNome("Fulano de Tal");
        File f = new File("teste.odb");
        System.out.println(f.getAbsolutePath());
        ODB odb = ODBFactory.open(f.getAbsolutePath());
        odb.store(usuario);
        odb.close();
    }
}
