/*
 * Reads a disk serial number once, at construction, and send() reports it with the session and
 * acesso values to the integration service, printing the answer. On Windows, a temporary VBScript
 * run through cscript echoes the serial of drive c. On Linux, a temporary shell script runs
 * udevadm for the disk named in HD and keeps the ID_SERIAL_SHORT line, falling back from sda to
 * hda. Empty output, including on any other system, gives NO_DISK_ID, while an exception gives its
 * message instead.
 */
package br.com.vallador.ireader.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.AccessController;
import java.security.PrivilegedAction;

public class IdentificadorSerial {

    private static final String DRIVE = "c";
    private static final String CAMPOSERIAL = "ID_SERIAL_SHORT";

    /**
     * Static and changed by getHDSerial, so after a fallback to hda, every later instance in the
     * same JVM queries hda first.
     */
    private static String HD = "sda";
    private String session;
    private String acesso;
    private String serial;

    public IdentificadorSerial(String session, String acesso) {
        this.session = session;
        this.acesso = acesso;
        this.serial = getHDSerial();
    }

    private String getHDSerial() {
        String retorno = AccessController.doPrivileged((PrivilegedAction<String>) () -> {
            String result = "";
            String os = System.getProperty("os.name");
            try {
                if (os.startsWith("Windows")) {
                    File file = File.createTempFile("tmp", ".vbs");
                    // deleteOnExit removes the script only when the JVM ends.
                    file.deleteOnExit();
                    try (FileWriter fw = new FileWriter(file)) {
                        String vbs = "Set objFSO = CreateObject(\"Scripting.FileSystemObject\")\n"
                                + "Set colDrives = objFSO.Drives\n"
                                + "Set objDrive = colDrives.item(\"" + DRIVE + "\")\n"
                                + "Wscript.Echo objDrive.SerialNumber";
                        fw.write(vbs);
                    }
                    // Only standard output is read; the loop below ends once cscript closes that
                    // stream.
                    Process p = Runtime.getRuntime().exec("cscript //NoLogo " + file.getPath());

                    try (BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                        String line;
                        while ((line = input.readLine()) != null) {
                            // Lines are joined with no separator, so multi-line output becomes a
                            // single string.
                            result += line;
                        }
                    }
                } else if (os.startsWith("Linux")) {
                    File file = File.createTempFile("tmp", ".sh");
                    file.deleteOnExit();
                    try (FileWriter fw = new FileWriter(file)) {
                        // With HD = sda the script is /sbin/udevadm info --query=property
                        // --name=sda | grep ID_SERIAL_SHORT, which prints the matching KEY=value
                        // line.
                        String sh = "/sbin/udevadm info --query=property --name=" + HD + " | grep " + CAMPOSERIAL;
                        fw.write(sh);
                    }
                    Process p = Runtime.getRuntime().exec("/bin/bash " + file.getPath());

                    try (BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                        String line;
                        while ((line = input.readLine()) != null) {
                            result += line;
                        }
                    }
                    // tenta "hda" uma única vez quando "sda" não retorna serial
                    if ((result.trim().length() < 1 || result == null) && !"hda".equals(HD)) {
                        HD = "hda";
                        return getHDSerial();
                    }
                }
            } catch (Exception e) {
                // The exception message becomes the result, so it is what gets sent as the serial.
                result = e.getMessage();
                e.printStackTrace();
            }
            // Strips the key prefix, so ID_SERIAL_SHORT=XYZ becomes XYZ; Windows output has no
            // such prefix and passes unchanged.
            result = result.replace(CAMPOSERIAL + "=", "");
            if (result.trim().length() < 1 || result == null) {
                result = "NO_DISK_ID";
            }
            return result.trim();
        });
        return retorno;
    }

    /**
     * Sends the serial computed in the constructor. Every failure is printed as a stack trace and
     * not rethrown, so callers cannot tell whether the send worked.
     */
    public void send() {
        try {
            RespostaWS respostaWs = ServicoIntegracao.enviarSerialHD(serial, session, acesso);
            byte[] resposta = respostaWs.getDescricao().getBytes("UTF-8");
            System.out.println(new String(resposta, "UTF-8"));
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
