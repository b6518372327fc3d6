/*
 * Tests Stitching on two computed views of one random scene, and on too few images. The @Before
 * assumption skips every test on other architectures, so they show as skipped there rather than
 * failed. The first test expects a panorama wider than either 560 px view. The second expects an
 * empty list to be refused when read, and a single image to fail only when rendered.
 */
package br.com.vallador.ireader;

import br.com.vallador.ireader.component.ImageFilePanel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

/**
 * Stitching needs the javacpp-presets OpenCV natives, which exist for x86_64 only.
 */
public class StitchingTest {

    @Before
    public void soEmX86_64() {
        assumeTrue("Stitching não tem bibliotecas nativas para " + System.getProperty("os.arch"),
                Arrays.asList("amd64", "x86_64").contains(System.getProperty("os.arch")));
    }

    @Test
    public void imagensSobrepostasViramUmPanorama() throws Exception {
        BufferedImage cena = new BufferedImage(1200, 480, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = cena.createGraphics();
        // A fixed seed makes the scene, and so the test, the same on every run.
        Random aleatorio = new Random(20);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 1200, 480);
        // Ovals, rectangles and random base-36 text, in turn, give both views distinct shapes that
        // can be matched.
        for (int i = 0; i < 500; i++) {
            g.setColor(new Color(aleatorio.nextInt(0xffffff)));
            int x = aleatorio.nextInt(1200), y = aleatorio.nextInt(480), tamanho = 5 + aleatorio.nextInt(40);
            if (i % 3 == 0) {
                g.fillOval(x, y, tamanho, tamanho / 2 + 3);
            } else if (i % 3 == 1) {
                g.fillRect(x, y, tamanho / 2 + 3, tamanho);
            } else {
                g.drawString(Long.toString(aleatorio.nextLong(), 36), x, y);
            }
        }
        // two views of the scene from a camera turned 8 degrees left and right (focal 600 px)
        List<ImageFilePanel> partes = new ArrayList<>();
        for (double giro : new double[]{-8, 8}) {
            double sen = Math.sin(Math.toRadians(giro)), cos = Math.cos(Math.toRadians(giro));
            BufferedImage vista = new BufferedImage(560, 480, BufferedImage.TYPE_INT_RGB);
            for (int v = 0; v < 480; v++) {
                for (int u = 0; u < 560; u++) {
                    // Turns the ray through column u about the vertical axis. With giro 8, the
                    // centre column u = 280 gives x = 600·sin 8° ≈ 83.5 and z = 600·cos 8° ≈
                    // 594.2, so it samples scene column (int)(600·83.5/594.2) + 600 = 684.
                    double x = (u - 280) * cos + 600 * sen, z = -(u - 280) * sen + 600 * cos;
                    int cx = (int) (600 * x / z) + 600, cy = (int) (600 * (v - 240) / z) + 240;
                    // Rays that land outside the 1200 × 480 scene are painted black (0).
                    vista.setRGB(u, v, cx >= 0 && cx < 1200 && cy >= 0 && cy < 480 ? cena.getRGB(cx, cy) : 0);
                }
            }
            File parte = File.createTempFile("corte", ".png", Ambiente.PASTA);
            ImageIO.write(vista, "png", parte);
            partes.add(new ImageFilePanel(parte, "", null));
        }
        Stitching stitching = new Stitching(1L, Boolean.TRUE);
        assertTrue(stitching.lerImagensParaCostura(partes));
        BufferedImage panorama = ImageIO.read(stitching.renderizar());
        // Each view is 560 px wide, so a width above 600 shows the two were joined.
        assertTrue("largura " + panorama.getWidth(), panorama.getWidth() > 600);
    }

    @Test
    public void semImagensOuComUmaSoNaoHaCostura() throws Exception {
        try {
            new Stitching(1L, Boolean.TRUE).lerImagensParaCostura(new ArrayList<>());
            // Reached only if no exception was thrown. AssertionError is an Error, not an
            // Exception, so the catch below lets it through and the test fails.
            throw new AssertionError("deveria recusar a lista vazia");
        } catch (Exception ex) {
            assertEquals("Não há imagens a serem costuradas.", ex.getMessage());
        }

        Stitching stitching = new Stitching(1L, Boolean.TRUE);
        stitching.lerImagensParaCostura(Arrays.asList(new ImageFilePanel(Ambiente.imagem("png", 30), "", null)));
        try {
            stitching.renderizar();
            throw new AssertionError("uma imagem só não faz panorama");
        } catch (Exception ex) {
            assertTrue(ex.getMessage(), ex.getMessage().startsWith("Não foi possível costurar as imagens"));
        }
    }
}
