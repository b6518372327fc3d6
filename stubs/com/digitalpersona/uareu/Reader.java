/*
 * Stand-in for a fingerprint reader of the SDK (the SDK is not served by any registry). The finger
 * is an image file: Capture waits until the file exists, then returns its grey pixels.
 */
package com.digitalpersona.uareu;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class Reader {

    public enum Priority {
        COOPERATIVE
    }

    public enum ImageProcessing {
        IMG_PROC_DEFAULT
    }

    public enum CaptureQuality {
        GOOD, CANCELED
    }

    public enum Status {
        READY, CLOSED
    }

    public static class CaptureResult {

        public final Fid image;
        public final CaptureQuality quality;

        CaptureResult(Fid image, CaptureQuality quality) {
            this.image = image;
            this.quality = quality;
        }
    }

    private final File dedo;
    private boolean aberto;
    private boolean capturando;
    private boolean cancelada;

    Reader(File dedo) {
        this.dedo = dedo;
    }

    public synchronized void Open(Priority priority) throws UareUException {
        if (aberto) {
            throw new UareUException(UareUException.EM_USO, "Leitor em uso");
        }
        aberto = true;
    }

    public synchronized void Close() throws UareUException {
        aberto = false;
        CancelCapture();
    }

    public synchronized Status GetStatus() {
        return aberto ? Status.READY : Status.CLOSED;
    }

    /** Ends a capture under way with CANCELED; without one it does nothing. */
    public synchronized void CancelCapture() {
        cancelada = capturando;
        notifyAll();
    }

    public synchronized CaptureResult Capture(Fid.Format format, ImageProcessing proc) throws UareUException {
        if (!aberto) {
            throw new UareUException(UareUException.LEITOR_FECHADO, "Leitor não foi aberto");
        }
        capturando = true;
        cancelada = false;
        try {
            while (!dedo.isFile()) {
                if (cancelada) {
                    return new CaptureResult(null, CaptureQuality.CANCELED);
                }
                wait(100);
            }
            BufferedImage lida = ImageIO.read(dedo);
            if (lida == null) {
                throw new UareUException(UareUException.PARAMETRO_INVALIDO, "Imagem do dedo ilegível: " + dedo);
            }
            BufferedImage cinza = new BufferedImage(lida.getWidth(), lida.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
            cinza.getGraphics().drawImage(lida, 0, 0, null);
            byte[] pixels = (byte[]) cinza.getRaster().getDataElements(0, 0, cinza.getWidth(), cinza.getHeight(), null);
            return new CaptureResult(new Fid(cinza.getWidth(), cinza.getHeight(), pixels), CaptureQuality.GOOD);
        } catch (InterruptedException | IOException ex) {
            throw new UareUException(UareUException.PARAMETRO_INVALIDO, ex.toString());
        } finally {
            capturando = false;
        }
    }
}
