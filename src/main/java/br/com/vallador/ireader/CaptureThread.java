/*
 * Runs reader captures on a daemon thread and delivers each outcome to one listener on the Swing
 * event thread as a CaptureEvent. Each event carries one of three things: a capture result, the
 * reader status when the reader was not ready, or the exception thrown by the capture. Without
 * stream mode, one pass runs. In stream mode, passes repeat until cancel sets the flag or a pass
 * yields no result. start must run before join, because it creates the thread.
 */
package br.com.vallador.ireader;

import com.digitalpersona.uareu.Fid;
import com.digitalpersona.uareu.Reader;
import com.digitalpersona.uareu.UareUException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/**
 * Captures from the reader on a thread of its own and hands each result to the listener, on the
 * event thread, as a CaptureEvent. In stream mode it captures again until cancelled.
 */
public class CaptureThread implements Runnable {

    public static final String ACT_CAPTURE = "capture_thread_captured";

    public static class CaptureEvent extends ActionEvent {

        public Reader.CaptureResult capture_result;
        public Reader.Status reader_status;
        public UareUException exception;

        public CaptureEvent(Object source, Reader.CaptureResult capture_result, Reader.Status reader_status, UareUException exception) {
            super(source, ActionEvent.ACTION_PERFORMED, ACT_CAPTURE);
            this.capture_result = capture_result;
            this.reader_status = reader_status;
            this.exception = exception;
        }
    }

    /**
     * Shared with the caller, who opens and closes the reader; this class only queries it,
     * captures from it and cancels on it.
     */
    private final Reader m_reader;
    private final boolean m_bStream;
    private final Fid.Format m_format;
    private final Reader.ImageProcessing m_proc;
    private ActionListener m_listener;
    private Thread m_thread;
    /**
     * Volatile, so the capture thread sees a cancel made from another thread.
     */
    private volatile boolean m_bCancel;

    public CaptureThread(Reader reader, boolean bStream, Fid.Format format, Reader.ImageProcessing proc) {
        m_reader = reader;
        m_bStream = bStream;
        m_format = format;
        m_proc = proc;
    }

    public void start(ActionListener listener) {
        m_listener = listener;
        m_thread = new Thread(this, "CaptureThread");
        m_thread.setDaemon(true);
        m_thread.start();
    }

    public void cancel() {
        m_bCancel = true;
        // The flag is checked only after a pass ends, so the reader's capture is cancelled as
        // well, to stop the one in progress.
        m_reader.CancelCapture();
    }

    public void join(int milliseconds) {
        try {
            m_thread.join(milliseconds);
        } catch (InterruptedException ex) {
            // Restores the interrupt flag so the caller can still see the interruption.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void run() {
        do {
            CaptureEvent evt;
            // Status is checked before every pass, so a reader that becomes busy or unplugged ends
            // the loop with a status event.
            Reader.Status status = m_reader.GetStatus();
            if (Reader.Status.READY != status) {
                evt = new CaptureEvent(this, null, status, null);
            } else {
                try {
                    evt = new CaptureEvent(this, m_reader.Capture(m_format, m_proc), null, null);
                } catch (UareUException ex) {
                    evt = new CaptureEvent(this, null, null, ex);
                }
            }
            // An effectively final copy is needed for the lambda.
            final CaptureEvent evento = evt;
            SwingUtilities.invokeLater(() -> m_listener.actionPerformed(evento));
            // Status and exception events have no result, so they end even a stream.
            if (evt.capture_result == null) {
                break;
            }
        } while (m_bStream && !m_bCancel);
    }
}
