/*
 * Window that identifies a fingerprint among stored users. The constructor finds the first reader
 * and passes it, with this frame, to Identification.Run; the object returned is kept so the
 * capture can be stopped. The frame exposes its panel, status label, progress bar and template
 * fields through TelaDigitalLogger for that code to fill. Unlike CadastroUsuario, this class does
 * not open the reader itself. Closing stops the capture thread, closes the reader and clears
 * Main's reference, so the next opening builds a new window.
 */
package br.com.vallador.ireader.gui;

import br.com.vallador.ireader.Identification;
import br.com.vallador.ireader.Main;
import br.com.vallador.ireader.utils.LoggerReader;

import com.digitalpersona.uareu.Fmd;
import com.digitalpersona.uareu.Reader;
import com.digitalpersona.uareu.ReaderCollection;
import com.digitalpersona.uareu.UareUException;
import com.digitalpersona.uareu.UareUGlobal;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Pré-cadastro > Localizar pela digital: the desktop's form of LocalizarPelaDigitalMain. It
 * identifies one finger among the stored users; closing it frees the reader so that the next
 * opening identifies again.
 */
public class LocalizarPelaDigital extends JInternalFrame implements TelaDigitalLogger {

    private final Main main;
    private Reader m_reader;
    /**
     * Like the template, this is set only through the interface methods and is null until then.
     */
    private Fmd fmdData;
    private String template;
    /**
     * Null when no reader was found; the close handler uses it as the sign that there is a reader
     * to release.
     */
    private Identification identification;

    public LocalizarPelaDigital(Main main) throws UareUException {
        this.main = main;
        initComponents();
        // Hidden until progressBarVisible is called, and nothing in this class hides it again.
        jProgressBar1.setVisible(false);

        ReaderCollection m_collection = UareUGlobal.GetReaderCollection();
        m_collection.GetReaders();
        if (m_collection.size() > 0) {
            m_reader = m_collection.get(0);
            // This frame is passed as the TelaDigitalLogger that receives the results.
            identification = Identification.Run(this, m_reader);
        } else {
            JOptionPane.showMessageDialog(main, "Leitor não encontrado. Insira o sensor e tente novamente.");
            // Deferred until after construction; the close handler then finds identification null
            // and only clears Main's reference.
            SwingUtilities.invokeLater(this::dispose);
        }
    }

    private void initComponents() {
        panelDigital = new JPanel();
        jLabel_img = new JLabel();
        jLabel2 = new JLabel();
        saida = new JLabel();
        jProgressBar1 = new JProgressBar();

        setClosable(true);
        setIconifiable(true);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Localizar Digital");
        addInternalFrameListener(new InternalFrameAdapter() {
            @Override
            public void internalFrameClosed(InternalFrameEvent evt) {
                formInternalFrameClosed(evt);
            }
        });

        panelDigital.setBackground(new Color(255, 255, 255));
        panelDigital.setBorder(BorderFactory.createTitledBorder("Digital"));
        panelDigital.setPreferredSize(new Dimension(380, 340));
        jLabel_img.setIcon(new ImageIcon(getClass().getResource("/img/fingerprint.gif")));
        // The panel keeps JPanel's default FlowLayout, so the gif sits centred at the top.
        panelDigital.add(jLabel_img);

        jLabel2.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        jLabel2.setForeground(new Color(0, 0, 204));
        jLabel2.setText("Coloque o dedo cadastrado no leitor para identificação:");

        jProgressBar1.setIndeterminate(true);

        JPanel jPanel_rodape = new JPanel(new GridLayout(0, 1));
        jPanel_rodape.add(saida);
        jPanel_rodape.add(jProgressBar1);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(jLabel2, BorderLayout.NORTH);
        getContentPane().add(panelDigital, BorderLayout.CENTER);
        getContentPane().add(jPanel_rodape, BorderLayout.SOUTH);
        pack();
    }

    private void formInternalFrameClosed(InternalFrameEvent evt) {
        if (identification != null) {
            // Stops the capture thread before closing the reader it uses.
            identification.StopCaptureThread();
            try {
                // m_reader is non-null here because it is set in the same branch as
                // identification.
                m_reader.Close();
            } catch (UareUException ex) {
                Logger.getLogger(LocalizarPelaDigital.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        // Lets the menu create a new window that runs identification again.
        main.setFrameLocalizar(null);
    }

    private JPanel panelDigital;
    private JLabel jLabel2;
    private JLabel jLabel_img;
    private JProgressBar jProgressBar1;
    private JLabel saida;

    @Override
    public JPanel getDigital() {
        return panelDigital;
    }

    @Override
    public void addText(String text) {
        LoggerReader.getInstance().logger.info(text);
    }

    @Override
    public Fmd getFmdData() {
        return fmdData;
    }

    @Override
    public void setFmdData(Fmd fmdData) {
        this.fmdData = fmdData;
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
    public void setSaida(String txt) {
        saida.setText(txt);
    }

    @Override
    public void closeWindow(Boolean close) {
        // The argument is ignored, and disposal happens after the current event.
        SwingUtilities.invokeLater(this::dispose);
    }

    @Override
    public void progressBarVisible() {
        jProgressBar1.setVisible(true);
    }
}
