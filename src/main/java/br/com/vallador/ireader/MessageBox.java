/*
 * Static helpers that show modal JOptionPane dialogs about the reader. The overloads without a
 * parent use null, so the dialog is centred on a default frame.
 */
package br.com.vallador.ireader;

import com.digitalpersona.uareu.Reader;
import com.digitalpersona.uareu.UareUException;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Dialogs for the fingerprint reader's warnings and errors.
 */
public class MessageBox {

    public static void Warning(Component parent, String texto) {
        JOptionPane.showMessageDialog(parent, texto, "Aviso", JOptionPane.WARNING_MESSAGE);
    }

    public static void DpError(Component parent, String texto, UareUException e) {
        JOptionPane.showMessageDialog(parent, texto, "Erro do leitor", JOptionPane.ERROR_MESSAGE);
    }

    public static void DpError(String funcao, UareUException e) {
        // Builds a three-line message from the failed function, the error code and the exception
        // text. For example, "Capture" gives "Capture falhou." followed by the code and
        // description lines.
        DpError(null, funcao + " falhou.\nCódigo: " + e.getCode() + "\nDescrição: " + e.toString(), e);
    }

    /**
     * Used for any quality other than good or cancelled; the enum constant name is shown as is.
     */
    public static void BadQuality(Reader.CaptureQuality qualidade) {
        JOptionPane.showMessageDialog(null, "Qualidade da leitura: " + qualidade, "Leitura", JOptionPane.WARNING_MESSAGE);
    }

    public static void BadStatus(Reader.Status status) {
        JOptionPane.showMessageDialog(null, "Estado do leitor: " + status, "Leitor", JOptionPane.ERROR_MESSAGE);
    }
}
