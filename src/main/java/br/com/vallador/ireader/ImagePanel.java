/*
 * Converts a captured Fid into an 8-bit grayscale image and paints it stretched over the whole
 * panel, replacing any earlier image.
 */
package br.com.vallador.ireader;

import com.digitalpersona.uareu.Fid;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Shows the captured fingerprint, scaled to the panel.
 */
public class ImagePanel extends JPanel {

    private BufferedImage m_image;

    public void showImage(Fid image) {
        BufferedImage imagem = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
        // Copies the raw pixel bytes into the raster, which needs width × height bytes, one per
        // pixel.
        imagem.getRaster().setDataElements(0, 0, image.getWidth(), image.getHeight(), image.getImageData());
        m_image = imagem;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (m_image != null) {
            // Scales to the panel size without keeping the aspect ratio.
            g.drawImage(m_image, 0, 0, getWidth(), getHeight(), null);
        }
    }
}
