/*
 * Stand-in for the fingerprint SDK's reader list (the SDK is not served by any registry). There is
 * one reader when the system property "leitor.digital" names an image file: the finger on it.
 */
package com.digitalpersona.uareu;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReaderCollection extends ArrayList<Reader> {

    /** One Reader per device, so that two screens opening it see each other. */
    private static final Map<String, Reader> LEITORES = new ConcurrentHashMap<>();

    public void GetReaders() throws UareUException {
        clear();
        String arquivo = System.getProperty("leitor.digital");
        if (arquivo != null && !arquivo.trim().isEmpty()) {
            File dedo = new File(arquivo.trim()).getAbsoluteFile();
            add(LEITORES.computeIfAbsent(dedo.getPath(), k -> new Reader(dedo)));
        }
    }
}
