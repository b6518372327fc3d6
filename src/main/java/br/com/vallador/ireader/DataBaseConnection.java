/*
 * Keeps one shared NeoDatis handle to ireader/ireader.odb under the user's home directory. It
 * opens the handle on first use and again whenever the cached one is closed, and any failure while
 * opening shows an error dialog and ends the process.
 */
package br.com.vallador.ireader;

import java.io.File;

import javax.swing.JOptionPane;

import org.neodatis.odb.ODB;
import org.neodatis.odb.ODBFactory;

public class DataBaseConnection {

    private static ODB odb;

    public static ODB getConnection() {

        if (odb == null || odb.isClosed()) {
            try {
                File home = getCurrentWorkingDirectory();
                File dbFile = new File(home.getAbsolutePath() + "/ireader/ireader.odb");
                odb = ODBFactory.open(dbFile.getAbsolutePath());
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(null, "Houve um erro ao conectar com o Banco de Dados.\n" + ex.getMessage(), "Erro no banco de dados", JOptionPane.ERROR_MESSAGE);
                System.exit(0);
            }
        }
        return odb;
    }

    private static File getCurrentWorkingDirectory() {

        // Uses the user.home property, not the process working directory.
        String homePath = System.getProperty("user.home");

        File home = new File(homePath);

        return home;
    }

}
