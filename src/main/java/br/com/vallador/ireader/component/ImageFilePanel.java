/*
 * Builds a bordered tile for one image file: a 96×72 thumbnail in the centre, a send-status label
 * below and a remove button on the right. Clicking the thumbnail asks the Snapshot window to show
 * the full file and switches that window's buttons. The remove button takes the tile out of
 * Snapshot's send list and its display. retornoText records whether the upload reply code was 200
 * and colours the status label to match.
 */
package br.com.vallador.ireader.component;

import br.com.vallador.ireader.captura.Snapshot;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Thumbnail of one capture waiting to be sent. Clicking it shows the image in the Snapshot window;
 * the "X" takes it out of the list.
 */
public class ImageFilePanel extends JPanel {

    private final File fileImage;
    private final String descricao;
    /**
     * The owning window; this tile calls back into it for viewing and removal.
     */
    private final Snapshot snapshot;
    private String peca;
    private String etapa;
    /**
     * Starts false, and retornoText always stores a non-null value, so getEnviada never returns
     * null.
     */
    private Boolean enviada = false;

    public ImageFilePanel(File fileImage, String descricao, Snapshot snapshot) {
        this.fileImage = fileImage;
        this.descricao = descricao;
        this.snapshot = snapshot;
        initComponents();
    }

    private void initComponents() {
        jLabel_imagem = new JLabel();
        jLabel_status = new JLabel();
        jButton_remover = new JButton();

        setLayout(new BorderLayout());
        setBorder(BorderFactory.createLineBorder(Color.GRAY));

        try {
            // ImageIO.read returns null for a format it cannot decode, which leaves the tile
            // without an icon. A read error is only logged, and the tile is still built.
            Image imagem = ImageIO.read(fileImage);
            if (imagem != null) {
                // Fixed 96×72 regardless of the source's aspect ratio.
                jLabel_imagem.setIcon(new ImageIcon(imagem.getScaledInstance(96, 72, Image.SCALE_FAST)));
            }
        } catch (IOException ex) {
            Logger.getLogger(ImageFilePanel.class.getName()).log(Level.SEVERE, null, ex);
        }
        jLabel_imagem.setToolTipText(descricao);
        jLabel_imagem.setCursor(new Cursor(Cursor.HAND_CURSOR));
        jLabel_imagem.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                jLabel_imagemMouseClicked(evt);
            }
        });
        add(jLabel_imagem, BorderLayout.CENTER);

        jLabel_status.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel_status.setText("Não enviada");
        add(jLabel_status, BorderLayout.SOUTH);

        jButton_remover.setText("X");
        jButton_remover.setToolTipText("Remover a imagem");
        jButton_remover.setMargin(new java.awt.Insets(0, 2, 0, 2));
        jButton_remover.addActionListener(evt -> jButton_removerActionPerformed());
        add(jButton_remover, BorderLayout.EAST);
    }

    private void jLabel_imagemMouseClicked(MouseEvent evt) {
        try {
            snapshot.imageViwer(fileImage);
            // Swaps which Snapshot buttons are visible while a stored file, rather than a live
            // capture, is on display.
            snapshot.getjButton_capturar().setVisible(false);
            snapshot.getjButton_ativar().setVisible(true);
            snapshot.setLegenda(descricao);
        } catch (IOException ex) {
            Logger.getLogger(ImageFilePanel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private void jButton_removerActionPerformed() {
        // Removes the tile both from the list of files to send and from the window's display;
        // doing only one would leave them out of step.
        snapshot.getFilesToSend().remove(this);
        snapshot.removerImage(this);
    }

    /**
     * Shows the service's reply for this image: 200 marks it sent.
     */
    public void retornoText(Integer codigo) {
        // Comparing with equals treats a null code as a failure without an unboxing error. For
        // example, 200 gives "Enviada" in green, 404 gives "Falhou (404)" in red, and null gives
        // "Falhou (null)".
        enviada = Integer.valueOf(200).equals(codigo);
        jLabel_status.setText(enviada ? "Enviada" : "Falhou (" + codigo + ")");
        jLabel_status.setForeground(enviada ? new Color(0, 128, 0) : Color.RED);
    }

    public File getFileImage() {
        return fileImage;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getPeca() {
        return peca;
    }

    public void setPeca(String peca) {
        this.peca = peca;
    }

    public String getEtapa() {
        return etapa;
    }

    public void setEtapa(String etapa) {
        this.etapa = etapa;
    }

    public Boolean getEnviada() {
        return enviada;
    }

    private JButton jButton_remover;
    private JLabel jLabel_imagem;
    private JLabel jLabel_status;
}
