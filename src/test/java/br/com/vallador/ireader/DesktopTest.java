/*
 * Tests the desktop window shared through Ambiente.main. A second registration is refused and the
 * running instance logs that it was told. The information window lists the token and the two
 * endpoints built from the configured address. The exit menu asks before closing; answering no
 * keeps the shared window open for the other tests.
 */
package br.com.vallador.ireader;

import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The desktop window: one instance only, its help windows and its exit.
 */
public class DesktopTest {

    @Test
    public void segundaInstanciaERecusadaEAPrimeiraFicaSabendo() {
        Main main = Ambiente.main();
        List<String> registros = new CopyOnWriteArrayList<>();
        // The handler is added before the second registration so the first instance's log message
        // is caught. A copy-on-write list is used because esperar polls it while the handler may
        // still be adding to it.
        Logger.getLogger(Main.class.getName()).addHandler(new Handler() {
            @Override
            public void publish(LogRecord registro) {
                registros.add(registro.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        assertTrue(main.isShowing());
        // Returns false because the window from Ambiente.main is already registered as the running
        // instance.
        assertFalse(ApplicationInstanceManager.registerInstance());
        Ambiente.esperar(() -> registros.contains("Nova instância detectada..."));
    }

    @Test
    public void informacoesMostramTokenDominioEUrls() {
        JTextArea texto = Ambiente.campo(Informacoes.getInstace(), "infoTextArea");
        assertTrue(texto.getText(), texto.getText().contains(Ambiente.TOKEN));
        assertTrue(texto.getText(), texto.getText().contains(Ambiente.URL + "funcionarioDigitalRest/wsConsultarFuncionarioDigitalPeloCPF"));
        assertTrue(texto.getText(), texto.getText().contains(Ambiente.URL + "site/wsRegistrarScanImage"));
    }

    @Test
    public void sairPedeConfirmacao() {
        Main main = Ambiente.main();
        JMenu sair = Ambiente.campo(main, "sairMenuItem");
        // The click is dispatched as a MOUSE_CLICKED event, queued on the event thread, so the
        // test thread stays free to answer the confirmation through responder.
        javax.swing.SwingUtilities.invokeLater(() -> sair.dispatchEvent(
                new MouseEvent(sair, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false)));
        String pergunta = Ambiente.responder(JOptionPane.NO_OPTION);
        assertTrue(pergunta, pergunta.contains("encerrar a aplicação"));
        assertTrue(main.isDisplayable());
    }
}
