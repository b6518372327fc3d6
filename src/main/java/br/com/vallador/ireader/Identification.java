/*
 * Reads one fingerprint from a reader and matches it against every user stored in the NeoDatis
 * database. Run builds the panel, whose constructor loads all users and their templates into two
 * arrays sharing one index. Run then attaches the panel to the host screen's digital panel, opens
 * the reader and starts a CaptureThread that reports each read through actionPerformed. A good
 * read becomes an ANSI 378 template passed to the engine's Identify, and a match sends the user's
 * name and an AUTENTICAR XML message to the host. A new thread then sends the match to the
 * integration service and closes the host window.
 */
package br.com.vallador.ireader;

import br.com.vallador.ireader.gui.LocalizarPelaDigitalMain;
import br.com.vallador.ireader.gui.TelaDigitalLogger;
import br.com.vallador.ireader.modelo.Usuario;
import br.com.vallador.ireader.modelo.sinc.Body;
import br.com.vallador.ireader.modelo.sinc.Cabecalho;
import br.com.vallador.ireader.modelo.sinc.XmlSinc;
import br.com.vallador.ireader.utils.ServicoIntegracao;

import com.digitalpersona.uareu.Engine;
import com.digitalpersona.uareu.Fid;
import com.digitalpersona.uareu.Fmd;
import com.digitalpersona.uareu.Reader;
import com.digitalpersona.uareu.UareUException;
import com.digitalpersona.uareu.UareUGlobal;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.neodatis.odb.ODB;
import org.neodatis.odb.Objects;

public class Identification extends JPanel implements ActionListener {

    private static final long serialVersionUID = 6L;
    private static final String ACT_BACK = "back";
    private static Logger logger = Logger.getLogger(Identification.class.getName());
    private CaptureThread m_capture;
    private Reader m_reader;
    private JDialog m_dlgParent;
    private JPanel m_pnlParent;
    private ImagePanel m_image;
    private Usuario identificado;
    private final String m_strPromptFormat = "    put %s on the reader\n\n";
    /**
     * Number of fingers per capture; it also caps how many candidates Identify returns and bounds
     * the display loop in identificarUsuario.
     */
    private final int m_nFingerCnt = 1;
    private String[] m_vFingerNames;
    /**
     * Enrolled templates, filled by the constructor so that index j matches users[j]; a
     * candidate's fmd_index is read back into users through that pairing.
     */
    private Fmd[] m_fmds;
    private Object[] users;
    private final String m_strPrompt1 = "Identification started,\n";
    /**
     * Host screen; it must be set before the first capture event arrives, because
     * identificarUsuario and comunicar use it without a null check.
     */
    private TelaDigitalLogger main;

    private Identification(Reader reader) {
        m_reader = reader;
        m_vFingerNames = new String[m_nFingerCnt];
        m_vFingerNames[0] = "Coloque seu dedo cadastrado para acesso";
        // Replaced by the database-sized array at the end of the constructor.
        m_fmds = new Fmd[m_nFingerCnt];
        int vgap = 5;
        BoxLayout layout = new BoxLayout(this, BoxLayout.Y_AXIS);
        setLayout(layout);
        setBackground(Color.white);
        m_image = new ImagePanel();
        m_image.setVisible(true);
        m_image.setPreferredSize(new Dimension(280, 280));
        add(m_image);

        add(Box.createVerticalStrut(vgap));
        ODB odb = DataBaseConnection.getConnection();

        // Loads every stored Usuario once, so users enrolled after this panel is built are not
        // matched by it.
        Objects<Usuario> usuarios = odb.getObjects(Usuario.class);
        users = usuarios.toArray();
        m_fmds = new Fmd[usuarios.size()];
        for (int j = 0; j < users.length; j++) {
            Usuario u = (Usuario) users[j];
            m_fmds[j] = u.getFmdUsuario();
        }
    }

    public void actionPerformed(ActionEvent e) {
        // Stops capture without waiting for it to end.
        if (e.getActionCommand().equals(ACT_BACK)) {
            StopCaptureThread();
        } else if (e.getActionCommand().equals(CaptureThread.ACT_CAPTURE)) {
            // Events carrying ACT_CAPTURE are expected to be CaptureEvent instances; any other
            // type would fail this cast.
            CaptureThread.CaptureEvent evt = (CaptureThread.CaptureEvent) e;
            if (identificarUsuario(evt)) {
                // A true result also comes from a bad-quality read or a failed match, so this null
                // check keeps comunicar from running when nobody has been identified.
                if (identificado != null) {
                    // The service call and the window close run on a new thread, so the caller of
                    // actionPerformed is not held by network I/O.
                    new Thread(() -> comunicar()).start();
                }
            } else {
                if (m_dlgParent != null) {
                    m_dlgParent.setVisible(false);
                }
            }
        }
    }

    public void comunicar() {
        try {
            // Sends the identified user and takes the description from the service reply.
            String descricao = ServicoIntegracao.enviarIdentificacaoUsuario(identificado).getDescricao();
            // The description dialog is skipped when the host is a LocalizarPelaDigitalMain.
            if (!(main instanceof LocalizarPelaDigitalMain)) {
                JOptionPane.showMessageDialog(this, descricao);
            }
        } catch (ConnectException ce) {
            JOptionPane.showMessageDialog(main.getDigital(), "O serviço de consulta não está online.");
            return;
        } catch (MalformedURLException ex) {
            JOptionPane.showMessageDialog(main.getDigital(), ex.getMessage());
            Logger.getLogger(Identification.class.getName()).log(Level.SEVERE, null, ex);
            return;
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(main.getDigital(), ex.getMessage());
            Logger.getLogger(Identification.class.getName()).log(Level.SEVERE, null, ex);
            return;
        } finally {
            // Runs after success, after each early return above and after any unchecked exception,
            // so the host window is closed in every case.
            main.closeWindow(true);
        }
    }

    private void StartCaptureThread() {
        // Raw images are requested in ANSI 381 format; CreateFmd later converts them to ANSI 378
        // templates.
        m_capture = new CaptureThread(m_reader, false, Fid.Format.ANSI_381_2004, Reader.ImageProcessing.IMG_PROC_DEFAULT);
        m_capture.start(this);
    }

    public void StopCaptureThread() {
        if (null != m_capture) {
            m_capture.cancel();
        }
    }

    private void WaitForCaptureThread() {
        if (null != m_capture) {
            // Returns at once when no capture was started.
            m_capture.join(1000);
        }
    }

    private boolean identificarUsuario(CaptureThread.CaptureEvent evt) {

        // With no enrolled templates Identify has nothing to match, so the event counts as a
        // failure and actionPerformed hides the dialog if one is set.
        if (m_fmds.length == 0) {
            JOptionPane.showMessageDialog((Component) main, "Nenhuma digital cadastrada no banco de dados.");
            return false;
        }

        boolean bCanceled = false;
        if (null != evt.capture_result) {
            // Only a non-null image of GOOD quality becomes a template; other qualities go to the
            // cancel and bad-quality branches below.
            if (null != evt.capture_result.image && Reader.CaptureQuality.GOOD == evt.capture_result.quality) {
                int nIdx = 0;
                for (nIdx = 0; nIdx < m_nFingerCnt; nIdx++) {
                    // Removes the component at index 0 of the host's digital panel before drawing
                    // the new image; remove(0) on an empty container throws
                    // ArrayIndexOutOfBoundsException.
                    main.getDigital().remove(0);
                    main.getDigital().repaint();
                    main.getDigital().revalidate();

                    m_image.showImage(evt.capture_result.image);
                    main.getDigital().repaint();
                    main.getDigital().revalidate();

                    // With m_nFingerCnt of 1: if m_fmds[0] is set, the loop ends with nIdx 1 and
                    // the next block builds fmdToIdentify. If m_fmds[0] is null, the loop breaks
                    // at nIdx 0 and the new template is stored into m_fmds[0] instead.
                    if (null == m_fmds[nIdx]) {
                        break;
                    }
                }
                Fmd fmdToIdentify = null;
                Engine engine = UareUGlobal.GetEngine();
                try {
                    if (m_nFingerCnt > nIdx) {
                        m_fmds[nIdx] = engine.CreateFmd(evt.capture_result.image, Fmd.Format.ANSI_378_2004);
                    } else {
                        fmdToIdentify = engine.CreateFmd(evt.capture_result.image, Fmd.Format.ANSI_378_2004);
                    }

                } catch (UareUException e) {
                    // Errors are only reported; execution continues into Identify.
                    MessageBox.DpError("Engine.CreateFmd()", e);
                }
                try {
                    int falsepositive_rate = 21474;
                    // The threshold value is passed to the engine unchanged; asking for
                    // m_nFingerCnt candidates means at most one user is returned.
                    Engine.Candidate[] vCandidates = engine.Identify(fmdToIdentify, 0, m_fmds, falsepositive_rate, m_nFingerCnt);

                    if (0 != vCandidates.length) {
                        // fmd_index points into m_fmds, which shares its order with users, so the
                        // same index gives the matching Usuario.
                        identificado = (Usuario) users[vCandidates[0].fmd_index];

                        main.setSaida("Usuário identificado: " + identificado.getNome());

                        List<Usuario> usuarios = new ArrayList<Usuario>();
                        usuarios.add(identificado);
                        Body body = new Body(usuarios);
                        // Wraps the single identified user in an AUTENTICAR message and serializes
                        // it with XStream, reading the model's annotations, so the host can show
                        // the XML.
                        XmlSinc xmlSinc = new XmlSinc(new Cabecalho("AUTENTICAR"), body);
                        XStream xstream = new XStream(new DomDriver());
                        xstream.autodetectAnnotations(true);
                        String xml = xstream.toXML(xmlSinc);
                        main.addText(xml);
                    } else {
                        JOptionPane.showMessageDialog(main.getDigital(), "Usuário não cadastrado.");
                        // Clears the host's output line after a failed match.
                        main.setSaida("");
                    }
                } catch (UareUException e) {
                    MessageBox.DpError("Engine.Identify()", e);
                }
            } else if (Reader.CaptureQuality.CANCELED == evt.capture_result.quality) {
                // A cancelled read makes the method return false.
                bCanceled = true;
            } else {
                JOptionPane.showMessageDialog(main.getDigital(), "Não foi possível realizar a leitura. Posicione melhor o dedo para leitura.");
                MessageBox.BadQuality(evt.capture_result.quality);
            }
        } else if (null != evt.exception) {
            MessageBox.DpError("Capture", evt.exception);
            bCanceled = true;
        } else if (null != evt.reader_status) {
            MessageBox.BadStatus(evt.reader_status);
            bCanceled = true;
        }
        // True means the event was handled, not that a user was identified.
        return !bCanceled;
    }

    public void doPanel(JPanel pnlParent) throws UareUException {
        // The reader is opened with cooperative priority before the capture thread starts, because
        // that thread reads from it.
        m_reader.Open(Reader.Priority.COOPERATIVE);
        StartCaptureThread();
        m_pnlParent = pnlParent;
        m_pnlParent.add(this);
        m_pnlParent.setVisible(true);
        // Bounded wait through CaptureThread.join with 1000; identification itself continues
        // through actionPerformed.
        WaitForCaptureThread();
    }

    public static Identification Run(TelaDigitalLogger main, Reader reader) throws UareUException {
        Identification identification = new Identification(reader);
        // main is assigned before doPanel starts capture, since capture events use it.
        identification.main = main;
        identification.doPanel(identification.main.getDigital());
        return identification;
    }
}
