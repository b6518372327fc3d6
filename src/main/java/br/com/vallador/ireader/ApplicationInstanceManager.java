/*
 * Lets only one copy of the application run by binding a server socket to a fixed loopback port.
 * The instance that binds first keeps a daemon thread accepting connections, and it calls the
 * registered listener for each connection whose first line is the agreed token. A later instance
 * fails to bind, connects to the same port, sends that token and returns false so its caller can
 * stop. The listener can be set before or after registering, since it is read only when a message
 * arrives.
 */
package br.com.vallador.ireader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Keeps the application to one running instance: the first one listens on a fixed loopback port;
 * a later one finds the port taken, tells the first one through it and gives up.
 */
public class ApplicationInstanceManager {

    private static final Logger LOGGER = Logger.getLogger(ApplicationInstanceManager.class.getName());
    private static final int PORTA = 44331;
    private static final String NOVA_INSTANCIA = "NOVA_INSTANCIA";

    private static ApplicationInstanceListener subListener;

    /**
     * @return false when another instance already runs
     */
    public static boolean registerInstance() {
        try {
            // Binding throws an IOException when another process already holds the port, and that
            // is the signal that an instance is running; up to 10 pending connections are queued.
            final ServerSocket socket = new ServerSocket(PORTA, 10, InetAddress.getLoopbackAddress());
            Thread escuta = new Thread(() -> {
                while (!socket.isClosed()) {
                    try (Socket cliente = socket.accept();
                            BufferedReader in = new BufferedReader(new InputStreamReader(cliente.getInputStream()))) {
                        if (NOVA_INSTANCIA.equals(in.readLine())) {
                            // The listener runs on this socket thread, not on the Swing event
                            // thread.
                            fireNewInstance();
                        }
                    } catch (IOException ex) {
                        // A failure on one connection is only logged, and the loop goes on
                        // accepting the next.
                        LOGGER.log(Level.WARNING, null, ex);
                    }
                }
            });
            // As a daemon, this thread does not keep the JVM alive while it waits in accept.
            escuta.setDaemon(true);
            escuta.start();
            return true;
        } catch (IOException ex) {
            LOGGER.log(Level.INFO, "Porta {0} ocupada: outra instância em execução", String.valueOf(PORTA));
        }
        // Reached only when binding failed, so the port belongs to the running instance.
        try (Socket cliente = new Socket(InetAddress.getLoopbackAddress(), PORTA);
                PrintWriter out = new PrintWriter(cliente.getOutputStream(), true)) {
            out.println(NOVA_INSTANCIA);
        } catch (IOException ex) {
            LOGGER.log(Level.WARNING, null, ex);
        }
        // False also when the notification could not be sent.
        return false;
    }

    public static void setApplicationInstanceListener(ApplicationInstanceListener listener) {
        subListener = listener;
    }

    private static void fireNewInstance() {
        if (subListener != null) {
            subListener.newInstanceCreated();
        }
    }
}
