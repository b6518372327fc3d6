package br.com.vallador.ireader;

import br.com.vallador.ireader.component.ImageFilePanel;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
        BufferedImage cena = ImageIO.read(Ambiente.imagem("png", 20));
        List<ImageFilePanel> partes = new ArrayList<>();
        for (int x : new int[]{0, 100}) {
            File parte = File.createTempFile("corte", ".png", Ambiente.PASTA);
            ImageIO.write(cena.getSubimage(x, 0, 220, 240), "png", parte);
            partes.add(new ImageFilePanel(parte, "", null));
        }
        Stitching stitching = new Stitching(1L, Boolean.TRUE);
        assertTrue(stitching.lerImagensParaCostura(partes));
        BufferedImage panorama = ImageIO.read(stitching.renderizar());
        assertTrue("largura " + panorama.getWidth(), panorama.getWidth() > 260);
    }

    @Test
    public void semImagensNaoHaCostura() {
        try {
            new Stitching(1L, Boolean.TRUE).lerImagensParaCostura(new ArrayList<>());
            throw new AssertionError("deveria recusar a lista vazia");
        } catch (Exception ex) {
            assertEquals("Não há imagens a serem costuradas.", ex.getMessage());
        }
    }
}
