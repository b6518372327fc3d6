/*
 * Stand-in for the fingerprint SDK's exception (the SDK is not served by any registry). Written
 * from this program's callers only: a numeric code and a description.
 */
package com.digitalpersona.uareu;

public class UareUException extends Exception {

    /** The reader is already open elsewhere (the code Main tells apart). */
    public static final int EM_USO = 96075807;
    /** A null or malformed argument. */
    public static final int PARAMETRO_INVALIDO = 96075789;
    /** The reader was used without being opened. */
    public static final int LEITOR_FECHADO = 96075790;

    private final int code;

    public UareUException(int code, String descricao) {
        super(descricao);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return getMessage() + " (" + code + ")";
    }
}
