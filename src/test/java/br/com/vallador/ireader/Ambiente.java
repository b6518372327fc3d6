/*
 * Shared setup for the tests, run once per JVM when the class is first loaded. It points user.home
 * at a new temp folder, saves the service configuration with token abc, and installs a security
 * manager that records and blocks System.exit calls coming from application code. The rest are
 * helpers the tests combine: building the single Main window on the event thread, clicking its
 * menus, waiting for and answering JOptionPane dialogs, reading private fields, polling with a
 * 15-second limit, capturing System.out and drawing reproducible images.
 */
package br.com.vallador.ireader;

import br.com.vallador.ireader.utils.ServicoIntegracao;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import simulado.ServidorIntegracao;

/**
 * What the tests share: the web-service stand-in, a temp user.home with the configuration saved
 * for it, a guard that turns the program's System.exit into an exception, dialogs answered from the
 * test thread, and the one desktop window of the test JVM.
 */
public class Ambiente {

    /**
     * Static initialisers run in textual order, so URL is set before the static block calls
     * configurar, which needs it.
     */
    public static final String URL = enderecoDoServico();
    public static final String TOKEN = "abc";
    /**
     * Synchronized because the status is added on whatever thread calls System.exit, while tests
     * read the list from their own thread.
     */
    public static final List<Integer> SAIDAS = java.util.Collections.synchronizedList(new ArrayList<>());
    public static final File PASTA;
    private static Main main;

    static {
        try {
            PASTA = Files.createTempDirectory("ireader-teste").toFile();
        } catch (IOException ex) {
            throw new ExceptionInInitializerError(ex);
        }
        // Set before anything reads user.home, so files such as LoggerReader's ireader.log land in
        // the temp folder.
        System.setProperty("user.home", PASTA.getAbsolutePath());
        System.setSecurityManager(new SecurityManager() {
            // Allows every permission; only exits are checked.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                List<String> chamadas = new ArrayList<>();
                for (StackTraceElement f : new Throwable().getStackTrace()) {
                    chamadas.add(f.getClassName() + "." + f.getMethodName());
                }
                // An exit is stopped only when it goes through System.exit and some frame is in
                // br.com.vallador outside Ambiente. Any other exit, such as one made by the test
                // runner, goes ahead.
                boolean doPrograma = chamadas.stream().anyMatch(c -> c.startsWith("br.com.vallador") && !c.startsWith(Ambiente.class.getName()));
                if (!chamadas.contains("java.lang.System.exit") || !doPrograma) {
                    return;
                }
                SAIDAS.add(status);
                // Throwing makes System.exit fail instead of ending the JVM, so the run continues
                // and SAIDAS holds the status for assertions.
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        configurar(TOKEN);
    }

    /** The address given in servico.url, else that of a stand-in started here, once, on a free port. */
    private static String enderecoDoServico() {
        // With no servico.url property, the empty default selects ServidorIntegracao. It is
        // started on port 0, so the system picks a free port, and it serves the JSON under stubs.
        String url = System.getProperty("servico.url", "");
        if (!url.isEmpty()) {
            return url;
        }
        try {
            return ServidorIntegracao.iniciar(0, "stubs/servico-integracao.json");
        } catch (IOException ex) {
            throw new ExceptionInInitializerError(ex);
        }
    }

    public static void configurar(String token) {
        try {
            ServicoIntegracao.setConfigAppToDB(token, URL);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** The desktop window, started as Main starts it with no arguments. */
    public static synchronized Main main() {
        if (main == null) {
            // The window is built inside invokeAndWait, so it is created on the event thread and
            // main is set before this returns. Because main() is synchronized, two tests can't
            // open two windows.
            naEdt(() -> main = new Main(new HashMap<>()));
        }
        return main;
    }

    public static void clicarMenu(Main main, String texto) {
        for (MenuElement menu : main.getJMenuBar().getSubElements()) {
            for (MenuElement popup : menu.getSubElements()) {
                for (MenuElement item : popup.getSubElements()) {
                    // Each element two levels under a menu is cast to JMenuItem. The click is
                    // queued rather than run now, so a dialog it opens doesn't block the test
                    // thread.
                    if (texto.equals(((JMenuItem) item).getText())) {
                        SwingUtilities.invokeLater(((JMenuItem) item)::doClick);
                        return;
                    }
                }
            }
        }
        throw new AssertionError("menu " + texto);
    }

    /**
     * Waits for a JOptionPane dialog, answers it with the given option and returns its message.
     */
    public static String responder(int opcao) {
        long fim = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < fim) {
            for (Window janela : Window.getWindows()) {
                JOptionPane pane = janela instanceof JDialog && janela.isShowing()
                        ? achar((JDialog) janela, JOptionPane.class, p -> true) : null;
                // UNINITIALIZED_VALUE means nobody has answered this pane yet, so a dialog that is
                // already answered but still closing is skipped.
                if (pane != null && pane.getValue() == JOptionPane.UNINITIALIZED_VALUE) {
                    // as a person would: a modal dialog shown off the event thread misses an
                    // answer given while it is still being shown
                    dormir(300);
                    String mensagem = String.valueOf(pane.getMessage());
                    // setValue, run on the event thread, makes the pane close its dialog as a
                    // button press would. The wait for the window to hide keeps the next responder
                    // call from finding it again.
                    SwingUtilities.invokeLater(() -> pane.setValue(opcao));
                    esperar(() -> !janela.isShowing());
                    return mensagem;
                }
            }
            dormir(50);
        }
        throw new AssertionError("nenhum diálogo apareceu");
    }

    public static <T extends Component> T achar(Container raiz, Class<T> tipo, Predicate<T> filtro) {
        for (Component filho : raiz.getComponents()) {
            // The search is depth-first in component order: the first match wins, and a matching
            // container's children are not searched.
            if (tipo.isInstance(filho) && filtro.test(tipo.cast(filho))) {
                return tipo.cast(filho);
            }
            if (filho instanceof Container) {
                T achado = achar((Container) filho, tipo, filtro);
                if (achado != null) {
                    return achado;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T> T campo(Object alvo, String nome) {
        try {
            // getDeclaredField looks only in the target's own class, so fields declared in a
            // superclass can't be read this way.
            Field f = alvo.getClass().getDeclaredField(nome);
            f.setAccessible(true);
            return (T) f.get(alvo);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public static void naEdt(Runnable acao) {
        try {
            SwingUtilities.invokeAndWait(acao);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    public static void esperar(BooleanSupplier condicao) {
        long fim = System.currentTimeMillis() + 15000;
        while (!condicao.getAsBoolean()) {
            if (System.currentTimeMillis() > fim) {
                throw new AssertionError("tempo esgotado");
            }
            dormir(50);
        }
    }

    public static void dormir(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    /** What the action prints on System.out. */
    public static String saidaDe(Runnable acao) {
        PrintStream original = System.out;
        ByteArrayOutputStream copia = new ByteArrayOutputStream();
        // Replaces System.out for every thread while acao runs; the finally block puts it back
        // even when acao throws.
        System.setOut(new PrintStream(copia, true));
        try {
            acao.run();
        } finally {
            System.setOut(original);
        }
        return copia.toString();
    }

    /**
     * An image of grey blocks drawn from the seed, in a new file: the same seed gives the same
     * finger or frame.
     */
    public static File imagem(String formato, long semente) {
        Random aleatorio = new Random(semente);
        BufferedImage imagem = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 240; y += 8) {
            for (int x = 0; x < 320; x += 8) {
                // Each 8×8 block gets one colour, and 40 × 30 blocks cover the 320 × 240 image.
                // The expressions i % 8 and i / 8 walk the block's 64 pixels: i = 9 is column 1,
                // row 1.
                int cor = aleatorio.nextInt(0xffffff);
                for (int i = 0; i < 64; i++) {
                    imagem.setRGB(x + i % 8, y + i / 8, cor);
                }
            }
        }
        try {
            File arquivo = File.createTempFile("imagem", "." + formato, PASTA);
            ImageIO.write(imagem, formato, arquivo);
            return arquivo;
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
