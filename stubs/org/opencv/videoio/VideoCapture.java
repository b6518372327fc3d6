/*
 * Stand-in for OpenCV's camera capture (this class shadows openpnp's on the class path; there is
 * no camera here). Camera 0 exists when the system property "camera.imagens" names a folder of
 * images: each grab moves to the next image, at a camera's pace, and retrieve decodes it.
 */
package org.opencv.videoio;

import java.io.File;
import java.util.Arrays;

import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;

public class VideoCapture {

    private static final long INTERVALO_QUADRO_MS = 100;

    private File[] quadros;
    private int atual = -1;

    public VideoCapture() {
    }

    public VideoCapture(int index) {
        open(index);
    }

    /**
     * Only index 0 opens, from the image folder; OpenCV opens the camera device at that index.
     */
    public boolean open(int index) {
        release();
        String pasta = System.getProperty("camera.imagens");
        if (index == 0 && pasta != null) {
            File[] imagens = new File(pasta).listFiles(File::isFile);
            if (imagens != null && imagens.length > 0) {
                Arrays.sort(imagens);
                quadros = imagens;
            }
        }
        return isOpened();
    }

    public boolean isOpened() {
        return quadros != null;
    }

    public void release() {
        quadros = null;
        atual = -1;
    }

    public boolean grab() {
        File[] imagens = quadros;
        if (imagens == null) {
            return false;
        }
        try {
            Thread.sleep(INTERVALO_QUADRO_MS);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            return false;
        }
        atual = (atual + 1) % imagens.length;
        return true;
    }

    public boolean retrieve(Mat image) {
        File[] imagens = quadros;
        if (imagens == null || atual < 0) {
            return false;
        }
        Mat lida = Imgcodecs.imread(imagens[atual].getAbsolutePath());
        lida.copyTo(image);
        return !lida.empty();
    }
}
