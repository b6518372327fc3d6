/*
 * Puts the application's icon in the system tray and ties the window to it. After criarTrayIcon,
 * minimising hides the window and shows a balloon, and the Restaurar item or an action on the icon
 * brings the window back through restaurar. Call the setters before criarTrayIcon: the tooltip is
 * read only once, when the TrayIcon is built. The balloon title and text are read on each
 * minimise, so later changes still show.
 */
package br.com.vallador.ireader.utils;

import java.awt.AWTException;
import java.awt.Frame;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * Icon of the application in the system tray: minimising the window hides it there and shows a
 * balloon; the icon's "Restaurar" item brings the window back. Where the desktop has no tray,
 * nothing is added and the window minimises as usual.
 */
public class IconeNoTray {

    private final JFrame janela;
    private final ImageIcon icone;
    private String balaoSistemaTitulo;
    private String balaoSistemaDescricao;
    private String toolTipText;
    /**
     * Stays null when the tray is unsupported or adding the icon fails. In both cases no window
     * listener is registered, so windowIconified never reaches a null icon.
     */
    private TrayIcon trayIcon;

    public IconeNoTray(JFrame janela, ImageIcon icone) {
        this.janela = janela;
        this.icone = icone;
    }

    public void setBalaoSistemaTitulo(String balaoSistemaTitulo) {
        this.balaoSistemaTitulo = balaoSistemaTitulo;
    }

    public void setBalaoSistemaDescricao(String balaoSistemaDescricao) {
        this.balaoSistemaDescricao = balaoSistemaDescricao;
    }

    public void setToolTipText(String toolTipText) {
        this.toolTipText = toolTipText;
    }

    public void criarTrayIcon() {
        if (!SystemTray.isSupported()) {
            Logger.getLogger(IconeNoTray.class.getName()).info("Área de notificação indisponível");
            return;
        }
        PopupMenu menu = new PopupMenu();
        MenuItem restaurar = new MenuItem("Restaurar");
        restaurar.addActionListener(e -> restaurar());
        menu.add(restaurar);
        trayIcon = new TrayIcon(icone.getImage(), toolTipText, menu);
        trayIcon.setImageAutoSize(true);
        trayIcon.addActionListener(e -> restaurar());
        try {
            SystemTray.getSystemTray().add(trayIcon);
        } catch (AWTException ex) {
            Logger.getLogger(IconeNoTray.class.getName()).log(Level.SEVERE, null, ex);
            // Returning here keeps the window listener off. A failed add therefore leaves
            // minimising to the desktop instead of hiding the window with no icon to bring it
            // back.
            return;
        }
        janela.addWindowListener(new WindowAdapter() {
            @Override
            public void windowIconified(WindowEvent e) {
                janela.setVisible(false);
                trayIcon.displayMessage(balaoSistemaTitulo, balaoSistemaDescricao, TrayIcon.MessageType.INFO);
            }
        });
    }

    private void restaurar() {
        janela.setVisible(true);
        // Clears only the ICONIFIED bit and keeps the others, so a window that was maximised
        // before it was minimised comes back maximised.
        janela.setExtendedState(janela.getExtendedState() & ~Frame.ICONIFIED);
        janela.toFront();
    }
}
