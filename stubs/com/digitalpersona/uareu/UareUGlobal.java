/*
 * Stand-in for the fingerprint SDK's entry point (the SDK is not served by any registry): hands
 * out the reader collection, the matching engine and the template importer.
 */
package com.digitalpersona.uareu;

public class UareUGlobal {

    private static final Engine ENGINE = new Engine();
    private static final Importer IMPORTER = new Importer();

    public static ReaderCollection GetReaderCollection() throws UareUException {
        return new ReaderCollection();
    }

    public static Engine GetEngine() {
        return ENGINE;
    }

    public static Importer GetImporter() {
        return IMPORTER;
    }
}
