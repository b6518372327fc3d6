/*
 * Window that registers a fingerprint for one employee. The constructor opens the first reader
 * found and starts a one-shot CaptureThread. capturaRecebida receives the outcome on the event
 * thread, shows a good image, builds an ANSI 378 template from it and keeps both the Fmd and its
 * Base64 text. setUsuario discards that data when the employee changes. Salvar stores the employee
 * in the local NeoDatis database and then sends it to the integration service. Closing cancels the
 * capture, closes the reader and clears Main's reference so that a fresh window can be created
 * later.
 */
package br.com.vallador.ireader.gui;

import br.com.vallador.ireader.CaptureThread;
import br.com.vallador.ireader.DataBaseConnection;
import br.com.vallador.ireader.ImagePanel;
import br.com.vallador.ireader.Main;
import br.com.vallador.ireader.MessageBox;
import br.com.vallador.ireader.modelo.Usuario;
import br.com.vallador.ireader.utils.LoggerReader;
import br.com.vallador.ireader.utils.RespostaWS;
import br.com.vallador.ireader.utils.ServicoIntegracao;

import com.digitalpersona.uareu.Fid;
import com.digitalpersona.uareu.Fmd;
import com.digitalpersona.uareu.Reader;
import com.digitalpersona.uareu.ReaderCollection;
import com.digitalpersona.uareu.UareUException;
import com.digitalpersona.uareu.UareUGlobal;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.ConnectException;
import java.util.Base64;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.neodatis.odb.ODB;

/**
 * Fingerprint registration of one employee: captures a finger on the first reader, makes its
 * template, and Salvar stores the employee locally and sends it to the integration service.
 */
public class CadastroUsuario extends JInternalFrame implements TelaDigitalLogger {

    private final Main main;
    private Reader m_reader;
    private CaptureThread m_capture;
    /**
     * True while a CaptureThread is pending; it keeps capturar from starting a second one and is
     * cleared when the result arrives.
     */
    private boolean capturando;
    private Usuario usuario;
    /**
     * Both this and the template come from the last good capture and stay null until one arrives
     * or after the employee changes.
     */
    private Fmd fmdData;
    private String template;

    /**
     * Throws when the reader cannot be opened; ConsultaUsuario catches that case.
     */
    public CadastroUsuario(Main main) throws UareUException {
        this.main = main;
        initComponents();

        ReaderCollection m_collection = UareUGlobal.GetReaderCollection();
        m_collection.GetReaders();
        // With no reader, m_reader stays null, so capturar and the close handler skip all reader
        // work.
        if (m_collection.size() > 0) {
            m_reader = m_collection.get(0);
            m_reader.Open(Reader.Priority.COOPERATIVE);
            capturar();
        } else {
            JOptionPane.showMessageDialog(main, "Leitor não encontrado. Insira o sensor e tente novamente.");
            // Deferred so the caller can finish adding this frame; disposing then fires the close
            // handler, which clears Main's reference.
            SwingUtilities.invokeLater(this::dispose);
        }
    }

    private void initComponents() {
        jLabel_usuario = new JLabel();
        panelDigital = new JPanel(new BorderLayout());
        jLabel_img = new JLabel();
        m_image = new ImagePanel();
        saida = new JLabel();
        jProgressBar1 = new JProgressBar();
        jButton_capturar = new JButton();
        jButton_salvar = new JButton();

        setClosable(true);
        setIconifiable(true);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Cadastro de digital");
        addInternalFrameListener(new InternalFrameAdapter() {
            @Override
            public void internalFrameClosed(InternalFrameEvent evt) {
                formInternalFrameClosed(evt);
            }
        });

        jLabel_usuario.setText("Usuário: ");

        panelDigital.setBackground(Color.WHITE);
        panelDigital.setBorder(BorderFactory.createTitledBorder("Digital"));
        panelDigital.setPreferredSize(new Dimension(300, 320));
        jLabel_img.setIcon(new ImageIcon(getClass().getResource("/img/fingerprint.gif")));
        jLabel_img.setHorizontalAlignment(JLabel.CENTER);
        panelDigital.add(jLabel_img, BorderLayout.CENTER);

        saida.setText("Coloque o dedo no leitor.");
        jProgressBar1.setIndeterminate(true);
        jProgressBar1.setVisible(false);

        jButton_capturar.setText("Capturar");
        jButton_capturar.addActionListener(evt -> capturar());
        jButton_salvar.setText("Salvar");
        jButton_salvar.setEnabled(false);
        jButton_salvar.addActionListener(this::jButton_salvarActionPerformed);

        JPanel jPanel_botoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        jPanel_botoes.add(jButton_capturar);
        jPanel_botoes.add(jButton_salvar);
        JPanel jPanel_rodape = new JPanel(new GridLayout(0, 1));
        jPanel_rodape.add(saida);
        jPanel_rodape.add(jProgressBar1);
        jPanel_rodape.add(jPanel_botoes);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(jLabel_usuario, BorderLayout.NORTH);
        getContentPane().add(panelDigital, BorderLayout.CENTER);
        getContentPane().add(jPanel_rodape, BorderLayout.SOUTH);
        pack();
    }

    /**
     * The employee whose finger is registered; a finger captured for another one is dropped.
     */
    public void setUsuario(Usuario usuario) {
        // Compares references, so choosing the same object again keeps the captured finger while
        // any other object resets it. If a capture is still pending, capturar does nothing, and
        // that pending finger is then taken for the new employee.
        if (this.usuario != usuario) {
            this.usuario = usuario;
            fmdData = null;
            template = null;
            jButton_salvar.setEnabled(false);
            capturar();
        }
        // The label is refreshed even when the employee is unchanged.
        jLabel_usuario.setText("Usuário: " + usuario);
    }

    private void capturar() {
        if (m_reader != null && !capturando) {
            capturando = true;
            setSaida("Coloque o dedo no leitor.");
            // Not a stream, so each call yields a single capture; the Capturar button starts
            // another.
            m_capture = new CaptureThread(m_reader, false, Fid.Format.ANSI_381_2004, Reader.ImageProcessing.IMG_PROC_DEFAULT);
            m_capture.start(this::capturaRecebida);
        }
    }

    private void capturaRecebida(ActionEvent e) {
        // Cleared before anything else, so any outcome, including an error, allows a new capture.
        capturando = false;
        CaptureThread.CaptureEvent evt = (CaptureThread.CaptureEvent) e;
        // Only an image of good quality goes on to template creation; every other outcome falls to
        // the dialogs below.
        if (evt.capture_result != null && evt.capture_result.image != null
                && Reader.CaptureQuality.GOOD == evt.capture_result.quality) {
            // The placeholder gif is swapped for the image panel on the first good capture only;
            // later captures reuse that panel.
            if (jLabel_img.getParent() == panelDigital) {
                panelDigital.remove(jLabel_img);
                panelDigital.add(m_image, BorderLayout.CENTER);
                panelDigital.revalidate();
            }
            m_image.showImage(evt.capture_result.image);
            try {
                // Builds the template from the ANSI 381 image that the capture thread requested.
                Fmd fmd = UareUGlobal.GetEngine().CreateFmd(evt.capture_result.image, Fmd.Format.ANSI_378_2004);
                setFmdData(fmd);
                setTemplate(Base64.getEncoder().encodeToString(fmd.getData()));
                // Salvar stays disabled until an employee is set, even after a good capture.
                jButton_salvar.setEnabled(usuario != null);
                setSaida("Digital capturada. Clique em Salvar.");
            } catch (UareUException ex) {
                MessageBox.DpError("Engine.CreateFmd()", ex);
            }
        } else if (evt.capture_result != null && Reader.CaptureQuality.CANCELED != evt.capture_result.quality) {
            MessageBox.BadQuality(evt.capture_result.quality);
        } else if (evt.exception != null) {
            MessageBox.DpError("Capture", evt.exception);
        } else if (evt.reader_status != null) {
            MessageBox.BadStatus(evt.reader_status);
        }
    }

    /**
     * Salvar is enabled only after a good capture with an employee set, and setUsuario disables it
     * again, so usuario and the template are present here.
     */
    private void jButton_salvarActionPerformed(ActionEvent evt) {
        usuario.setFmdUsuario(getFmdData());
        usuario.setTemplate(getTemplate());
        // The local record is stored and the database closed before the network call, so it is
        // kept even when sending fails.
        ODB odb = DataBaseConnection.getConnection();
        odb.store(usuario);
        odb.close();
        addText("Digital cadastrada: " + usuario);
        try {
            // Runs on the event thread, so the window waits for the service's reply.
            RespostaWS resposta = ServicoIntegracao.adicionarUsuario(usuario);
            setSaida(resposta.getDescricao());
            JOptionPane.showMessageDialog(this, resposta.getDescricao());
        } catch (ConnectException ce) {
            JOptionPane.showMessageDialog(this, "O serviço de consulta não está online.");
        } catch (IOException | RuntimeException ex) {
            Logger.getLogger(CadastroUsuario.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(this, "Erro ao enviar o usuário: " + ex.getMessage());
        }
    }

    /**
     * Cancels any pending capture before closing the reader it is using.
     */
    private void formInternalFrameClosed(InternalFrameEvent evt) {
        if (m_capture != null) {
            m_capture.cancel();
        }
        if (m_reader != null) {
            try {
                m_reader.Close();
            } catch (UareUException ex) {
                Logger.getLogger(CadastroUsuario.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        // Lets ConsultaUsuario create a new window the next time.
        main.setFrame(null);
    }

    @Override
    public String getTemplate() {
        return template;
    }

    @Override
    public void setTemplate(String template) {
        this.template = template;
    }

    @Override
    public void setFmdData(Fmd fmdData) {
        this.fmdData = fmdData;
    }

    @Override
    public Fmd getFmdData() {
        return fmdData;
    }

    @Override
    public JPanel getDigital() {
        return panelDigital;
    }

    @Override
    public void addText(String text) {
        // Writes to the shared log rather than to this window.
        LoggerReader.getInstance().logger.info(text);
    }

    @Override
    public void setSaida(String txt) {
        saida.setText(txt);
    }

    @Override
    public void closeWindow(Boolean close) {
        // The argument is ignored; the window is always disposed, after the current event.
        SwingUtilities.invokeLater(this::dispose);
    }

    @Override
    public void progressBarVisible() {
        jProgressBar1.setVisible(true);
    }

    private JButton jButton_capturar;
    private JButton jButton_salvar;
    private JLabel jLabel_img;
    private JLabel jLabel_usuario;
    private ImagePanel m_image;
    private JPanel panelDigital;
    private JProgressBar jProgressBar1;
    private JLabel saida;
}
