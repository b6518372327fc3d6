/*
 * Drives the capture window through its private fields and buttons, with the camera images taken
 * from the folder named by camera.imagens and the service answering at Ambiente.URL. All but the
 * compression test open a window for reference REF-100 and wait for a first camera frame. The
 * @After restores the token, stops the camera thread and disposes the window. Clicks whose
 * handlers open a modal dialog are queued with invokeLater so the test thread can answer them
 * through Ambiente.responder. Other clicks run with invokeAndWait, so their effects are visible as
 * soon as the call returns.
 */
package br.com.vallador.ireader.captura;

import br.com.vallador.ireader.Ambiente;
import br.com.vallador.ireader.component.ImageFilePanel;
import br.com.vallador.ireader.utils.Compresssion;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The capture window (--placacaptura) against the camera and web-service stand-ins.
 */
public class SnapshotTest {

    private Snapshot snapshot;

    @BeforeClass
    public static void prepararCamera() throws Exception {
        // Two JPEGs from seeds 10 and 11, created once for the whole class, give the camera
        // different frames to read.
        File camera = Files.createTempDirectory(Ambiente.PASTA.toPath(), "camera").toFile();
        Files.copy(Ambiente.imagem("jpg", 10).toPath(), new File(camera, "a.jpg").toPath());
        Files.copy(Ambiente.imagem("jpg", 11).toPath(), new File(camera, "b.jpg").toPath());
        System.setProperty("camera.imagens", camera.getPath());
    }

    @After
    public void fechar() throws Exception {
        // Runs before the null check, so a test that changed the token, as
        // envioRecusadoMantemOExameAberto does, leaves the right one for the next test, even a
        // test with no window.
        Ambiente.configurar(Ambiente.TOKEN);
        if (snapshot == null) {
            return;
        }
        // runnable is private, so it is set to false through reflection before the window is
        // disposed.
        Object camera = c("myThread");
        Field runnable = camera.getClass().getDeclaredField("runnable");
        runnable.setAccessible(true);
        runnable.set(camera, false);
        Ambiente.naEdt(snapshot::dispose);
    }

    private void abrir(String numeroRef) {
        Ambiente.naEdt(() -> {
            snapshot = new Snapshot();
            snapshot.setVisible(true);
            snapshot.setNumeroRef(numeroRef);
        });
        // getFrame().empty() stays true until the camera delivers an image, so each test starts
        // only once there is a frame to capture.
        Ambiente.esperar(() -> !snapshot.getFrame().empty());
    }

    private <T> T c(String nome) {
        return Ambiente.campo(snapshot, nome);
    }

    private String texto(String campo) {
        return this.<JTextField>c(campo).getText();
    }

    private void clicar(String botao) {
        Ambiente.naEdt(() -> this.<AbstractButton>c(botao).doClick());
    }

    /** A click whose handler opens a dialog: the test thread answers it. */
    private String clicarEResponder(String botao, int resposta) {
        // Queued, not waited for: the handler blocks on a modal dialog, and invokeAndWait would
        // block the test thread along with it.
        SwingUtilities.invokeLater(() -> this.<AbstractButton>c(botao).doClick());
        return Ambiente.responder(resposta);
    }

    private void capturar(String legenda) {
        Ambiente.naEdt(() -> this.<JTextField>c("jTextField_descricao").setText(legenda));
        clicar("jButton_capturar");
    }

    @Test
    public void exameDaReferenciaEMostrado() {
        abrir("REF-100");
        assertEquals("B-1001", texto("jTextField_numeroExame"));
        assertEquals("Maria Alves", this.<JLabel>c("jLabel_paciente").getText());
        assertEquals("Dr. Carlos Melo", this.<JLabel>c("jLabel_usuario").getText());
        assertEquals("Macro", this.<JComboBox<String>>c("jComboBox_etapa").getSelectedItem());
        assertEquals("de 3", this.<JLabel>c("jLabel_qtd_peca").getText());
    }

    @Test
    public void capturaOtimizadaViraMiniaturaEADecimaPrimeiraERecusada() {
        abrir("REF-100");
        capturar("lâmina 1");
        ImageFilePanel miniatura = snapshot.getFilesToSend().get(0);
        // The thumbnail holds the temp file from Compresssion.start, whose name starts with
        // otimizada.
        assertTrue(miniatura.getFileImage().getName().startsWith("otimizada"));
        assertEquals("lâmina 1", miniatura.getDescricao());
        assertEquals("1", miniatura.getPeca());
        assertEquals("A", miniatura.getEtapa());
        assertEquals(1, snapshot.getjPanel_imagens().getComponentCount());

        for (int i = 2; i <= 10; i++) {
            capturar("lâmina " + i);
        }
        assertEquals(10, snapshot.getFilesToSend().size());
        // The eleventh capture is refused with a dialog, so the click is queued and answered. The
        // count staying at 10 shows nothing was added.
        String recusa = clicarEResponder("jButton_capturar", JOptionPane.OK_OPTION);
        assertTrue(recusa, recusa.contains("Número máximo de 10 imagens atingido."));
        assertEquals(10, snapshot.getFilesToSend().size());
    }

    @Test
    public void miniaturaMostraAImagemAtivarVoltaACameraEXRemove() {
        abrir("REF-100");
        capturar("corte 1");
        ImageFilePanel miniatura = snapshot.getFilesToSend().get(0);
        JLabel imagem = Ambiente.achar(miniatura, JLabel.class, l -> l.getIcon() != null);
        Thread previa = c("threadScreen");
        // A click on the thumbnail's image label switches to review: the preview thread ends, the
        // camera closes, and the description shows the capture's text with the field disabled.
        Ambiente.naEdt(() -> imagem.dispatchEvent(new MouseEvent(imagem, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
        Ambiente.esperar(() -> !previa.isAlive());
        assertFalse(snapshot.getjButton_capturar().isVisible());
        assertTrue(snapshot.getjButton_ativar().isVisible());
        assertFalse(snapshot.getWebSource().isOpened());
        assertEquals("corte 1", texto("jTextField_descricao"));
        assertFalse(this.<JTextField>c("jTextField_descricao").isEnabled());

        clicar("jButton_ativar");
        assertTrue(snapshot.getjButton_capturar().isVisible());
        assertTrue(snapshot.getWebSource().isOpened());
        assertTrue(this.<JTextField>c("jTextField_descricao").isEnabled());

        // The X button is found by its text; invokeAndWait makes the removal finish before the
        // asserts run.
        Ambiente.naEdt(Ambiente.achar(miniatura, JButton.class, b -> "X".equals(b.getText()))::doClick);
        assertTrue(snapshot.getFilesToSend().isEmpty());
        assertEquals(0, snapshot.getjPanel_imagens().getComponentCount());
    }

    @Test
    public void envioMarcaCadaImagemEOfereceFechar() {
        abrir("REF-100");
        capturar("a");
        capturar("b");
        // NO_OPTION declines closing the window, so the thumbnails stay and can be checked for
        // their sent flag.
        String pergunta = clicarEResponder("jButton_enviar", JOptionPane.NO_OPTION);
        assertTrue(pergunta, pergunta.contains("Todas as imagens foram enviadas"));
        assertTrue(snapshot.getFilesToSend().stream().allMatch(ImageFilePanel::getEnviada));
        String saida = this.<JTextArea>c("jTextArea1").getText();
        assertTrue(saida, saida.contains("[Retorno]: Imagem recebida"));
        // The last image of the batch, b, is the one logged with fim true.
        assertTrue(saida, saida.contains("referência 7_1234_A_1, descrição 'b', fim true"));
    }

    @Test
    public void capturasEnviadasAbremOProximoExame() {
        abrir("REF-100");
        // With the automatic next exam option on, the capture click leads to a dialog naming the
        // next exam. Answering YES must load B-1002 with its patient and an empty thumbnail list.
        Ambiente.naEdt(() -> this.<JCheckBox>c("jCheckBox_autoprox").setSelected(true));
        SwingUtilities.invokeLater(() -> this.<AbstractButton>c("jButton_capturar").doClick());
        String pergunta = Ambiente.responder(JOptionPane.YES_OPTION);
        assertTrue(pergunta, pergunta.contains("O próximo exame é: <b>B-1002</b>"));
        // Polled with esperar because the new exam isn't expected to be loaded as soon as the
        // dialog is answered.
        Ambiente.esperar(() -> "B-1002".equals(texto("jTextField_numeroExame")));
        assertEquals("João Pereira", this.<JLabel>c("jLabel_paciente").getText());
        assertTrue(snapshot.getFilesToSend().isEmpty());
    }

    @Test
    public void capturaDuranteOEnvioFicaParaOProximoEnvio() {
        abrir("REF-100");
        capturar("a");
        capturar("b");
        List<ImageFilePanel> lote = new ArrayList<>(snapshot.getFilesToSend());
        List<Boolean> naEdt = new CopyOnWriteArrayList<>();
        // F2 as the first image of the batch starts to upload
        this.<JTextArea>c("jTextArea1").getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                naEdt.add(SwingUtilities.isEventDispatchThread());
                // Only the first insert clicks capturar, adding a third image while the first two
                // are still being sent.
                if (naEdt.size() == 1) {
                    SnapshotTest.this.<AbstractButton>c("jButton_capturar").doClick();
                }
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
            }
        });
        clicar("jButton_enviar");
        Ambiente.esperar(() -> lote.stream().allMatch(ImageFilePanel::getEnviada));
        // Three images: the two sent in the batch plus the one captured during it, which stays
        // unsent for the next send.
        assertEquals(3, snapshot.getFilesToSend().size());
        assertFalse(snapshot.getFilesToSend().get(2).getEnviada());
        // Every update to the log area must have come on the event thread; the assertion message
        // prints naEdt, showing which did not.
        assertFalse(naEdt.toString(), naEdt.contains(false));
    }

    @Test
    public void envioRecusadoMantemOExameAberto() {
        abrir("REF-100");
        capturar("a");
        // With a wrong token the upload is answered with Falhou (401). The exam, the image and its
        // unsent flag must all stay as they were.
        Ambiente.configurar("errado");
        clicar("jButton_enviar");
        ImageFilePanel miniatura = snapshot.getFilesToSend().get(0);
        Ambiente.esperar(() -> "Falhou (401)".equals(Ambiente.<JLabel>campo(miniatura, "jLabel_status").getText()));
        assertFalse(miniatura.getEnviada());
        assertEquals("B-1001", texto("jTextField_numeroExame"));
        assertEquals(1, snapshot.getFilesToSend().size());
    }

    @Test
    public void outroExameAbrePorCodigoDeBarrasOuNumero() {
        abrir("REF-100");
        clicar("jButton_novo");
        // jButton_novo turns the barcode option on, so 1003 is read as a number and opens exam
        // B-1003.
        assertTrue(this.<JCheckBox>c("jCheckBox_barcode").isSelected());
        Ambiente.naEdt(() -> this.<JTextField>c("jTextField_numeroExame").setText("1003"));
        clicar("jButton_abrirExame");
        assertEquals("B-1003", texto("jTextField_numeroExame"));
        assertEquals("Lúcia Campos", this.<JLabel>c("jLabel_paciente").getText());
        assertEquals("de 2", this.<JLabel>c("jLabel_qtd_peca").getText());

        clicar("jButton_novo");
        Ambiente.naEdt(() -> {
            this.<JCheckBox>c("jCheckBox_barcode").setSelected(false);
            this.<JTextField>c("jTextField_numeroExame").setText("B-1002");
        });
        clicar("jButton_abrirExame");
        assertEquals("B-1002", texto("jTextField_numeroExame"));
    }

    @Test
    public void codigoDeBarrasNaoNumericoEExameDesconhecidoSaoRecusados() {
        abrir("REF-100");
        clicar("jButton_novo");
        Ambiente.naEdt(() -> this.<JTextField>c("jTextField_numeroExame").setText("B-1002"));
        // With the barcode option on, a non-numeric value is refused with exactly this message.
        assertEquals("Desmarque a opção de código de barras e tente novamente.", clicarEResponder("jButton_abrirExame", JOptionPane.OK_OPTION));

        Ambiente.naEdt(() -> this.<JCheckBox>c("jCheckBox_barcode").setSelected(false));
        Ambiente.naEdt(() -> this.<JTextField>c("jTextField_numeroExame").setText("B-9999"));
        String erro = clicarEResponder("jButton_abrirExame", JOptionPane.OK_OPTION);
        assertTrue(erro, erro.contains("Erro ao abrir o exame") && erro.contains("não encontrado"));
        // After an unknown exam, the number field stays editable so another number can be typed.
        assertTrue(this.<JTextField>c("jTextField_numeroExame").isEditable());
    }

    @Test
    public void compressaoReduzAImagem() throws Exception {
        // No window is opened here, so @After skips the camera shutdown.
        snapshot = null;
        File original = Ambiente.imagem("jpg", 12);
        File otimizada = Compresssion.start(original, 0.1f);
        // At quality 0.1 the re-encoded file must be smaller than the JPEG written by
        // Ambiente.imagem, while keeping its 320 px width.
        assertTrue(otimizada.length() < original.length());
        BufferedImage lida = ImageIO.read(otimizada);
        assertEquals(320, lida.getWidth());
    }
}
