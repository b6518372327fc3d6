/*
 * Opens the fingerprint identification window. The constructor builds the Swing layout, hides the
 * progress bar and takes the first fingerprint reader found. It hands itself and that reader to
 * Identification.Run, or shows a message and exits when no reader is attached. The window also
 * implements TelaDigitalLogger, and Identification.Run receives it through that interface. Through
 * it the window exposes the fingerprint panel, the saida status label, the progress bar, readable
 * and writable template and Fmd fields, logging routed to LoggerReader, and a close request that
 * ends the JVM.
 */
package br.com.vallador.ireader.gui;

import br.com.vallador.ireader.Identification;
import br.com.vallador.ireader.utils.LoggerReader;

import com.digitalpersona.uareu.Fmd;
import com.digitalpersona.uareu.Reader;
import com.digitalpersona.uareu.ReaderCollection;
import com.digitalpersona.uareu.UareUException;
import com.digitalpersona.uareu.UareUGlobal;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.event.InternalFrameEvent;

public class LocalizarPelaDigitalMain extends javax.swing.JFrame implements TelaDigitalLogger {

    /**
     * Filled by GetReaders in the constructor; only its first entry is ever used.
     */
    private final ReaderCollection m_collection;
    private Reader m_reader;
    private byte[] digitalData;
    /**
     * Fmd and template are held only for the TelaDigitalLogger getters and setters; nothing in
     * this class assigns them itself, so they stay null until a caller sets them.
     */
    private Fmd fmdData;
    private String template;
    /**
     * Result of Identification.Run, kept so the close handler below can stop its capture thread.
     */
    private Identification identification;

    @Override
    public Fmd getFmdData() {
        return fmdData;
    }

    @Override
    public void setFmdData(Fmd fmdData) {
        this.fmdData = fmdData;
    }

    public Identification getIdentification() {
        return identification;
    }
    
    /**
     * Cria a janela e inicia a identificação com o primeiro leitor encontrado.
     *
     * @throws UareUException
     */
    public LocalizarPelaDigitalMain() throws UareUException {
        // Components must exist before the progress bar is hidden below, and before the reader
        // search, because the no-reader dialog is parented to this frame.
        initComponents();
        
        jProgressBar1.setVisible(false);
        
        // GetReaderCollection only obtains the collection; the GetReaders call that follows fills
        // it, and size() is checked after that.
        m_collection = UareUGlobal.GetReaderCollection();
        //Find readers attached to your computer.
        m_collection.GetReaders();

        // Verifica se existe o senssor de digital
        if (m_collection.size() > 0) {
            // With several readers attached, the first one in collection order is chosen.
            m_reader = m_collection.get(0);
            identification = Identification.Run(this, m_reader);
        } else {
            // The dialog blocks until dismissed, then System.exit(0) ends the process, so the
            // constructor never returns normally without a reader.
            JOptionPane.showMessageDialog(this, "Leitor não encontrado. Insira o senssor e execute novamente o programa.");
            System.exit(0);
        }

        // formulario is 0, so the location is 30 * 0 = 0 on both axes. The frame moves to the
        // top-left corner, replacing the centring done by setLocationRelativeTo in initComponents.
        int formulario = 0;
        int posicao = 30;
        this.setLocation(posicao * formulario, posicao * formulario);
    }

    private void initComponents() {
        panelDigital = new JPanel();
        jLabel_img = new JLabel();
        jLabel2 = new JLabel();
        saida = new JLabel();
        jProgressBar1 = new JProgressBar();

        // Closing the frame exits the JVM, the same effect closeWindow has.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setTitle("Localizar Digital");
        setName("LocalizarDigital"); // NOI18N


        panelDigital.setBackground(new Color(255, 255, 255));
        panelDigital.setBorder(BorderFactory.createTitledBorder("Digital"));
        panelDigital.setToolTipText("Digital");

        Toolkit toolkit = Toolkit.getDefaultToolkit();
        // Scaled to 354 x 307, the same size given to the label as its preferred size below, so
        // the label is sized to the image.
        java.awt.Image image = toolkit.getImage(getClass().getResource("/img/fingerprint.gif"));
        java.awt.Image scaledImage = image.getScaledInstance(354, 307, Image.SCALE_DEFAULT);
        javax.swing.ImageIcon icon = new javax.swing.ImageIcon(scaledImage);
        jLabel_img.setIcon(icon);
        jLabel_img.setToolTipText("");
        jLabel_img.setDebugGraphicsOptions(-1);
        jLabel_img.setFocusCycleRoot(true);
        jLabel_img.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel_img.setPreferredSize(new Dimension(354, 307));
        jLabel_img.setRequestFocusEnabled(false);
        jLabel_img.setVerifyInputWhenFocusTarget(false);
        panelDigital.add(jLabel_img);

        jLabel2.setBackground(new Color(102, 255, 102));
        jLabel2.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        jLabel2.setForeground(new Color(0, 0, 204));
        jLabel2.setText("Coloque o dedo cadastrado no leitor para identificação:");

        // Indeterminate mode shows activity without a value; the constructor hides the bar and
        // progressBarVisible shows it again.
        jProgressBar1.setIndeterminate(true);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, the panel, saida (fixed at 380 px wide) and the instruction label share
        // one column after a 19 px left gap, while the progress bar spans the full width.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(19, 19, 19)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(panelDigital, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(saida, GroupLayout.PREFERRED_SIZE, 380, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel2))
                                .addContainerGap(23, Short.MAX_VALUE)
                        )
                        .addComponent(jProgressBar1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // Vertically, the order is the instruction label (29 px), the fingerprint panel (preferred
        // 346 px, the part that grows), saida (15 px), a stretchable gap, then the progress bar at
        // the bottom.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(panelDigital, GroupLayout.DEFAULT_SIZE, 346, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(saida, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 15, Short.MAX_VALUE)
                                .addComponent(jProgressBar1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        )
        );

        // pack sizes the frame to the preferred sizes above before it is centred.
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Stops the capture thread before closing the reader, and skips both steps when identification
     * is null. A failing Close is logged at SEVERE and not rethrown.
     */
    private void formInternalFrameClosed(InternalFrameEvent evt) {
        if (identification != null) {
            identification.StopCaptureThread();
            try {
                m_reader.Close();
            } catch (UareUException ex) {
                Logger.getLogger(ConsultaUsuario.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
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
        // Text goes to the LoggerReader singleton's logger at INFO, not to any on-screen label;
        // text meant for the user goes through setSaida.
        LoggerReader lReader = LoggerReader.getInstance();
        lReader.logger.info(text);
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
        // The close argument is ignored: every call ends the whole JVM with status 0.
        System.exit(0);
    }

    @Override
    public void progressBarVisible() {
        // Reverses the hiding done in the constructor; nothing in this class hides the bar again.
        jProgressBar1.setVisible(true);
    }
}
