package br.com.vallador.ireader.modelo;

/**
 * Configuration kept in NeoDatis: the integration token, the service's base address and the
 * scanner device.
 */
public class ConfigApp {

    /**
     * No defaults: each field is null until it is set and stored.
     */
    private String token;
    private String dominio;
    private String deviceScan;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDominio() {
        return dominio;
    }

    public void setDominio(String dominio) {
        this.dominio = dominio;
    }

    public String getDeviceScan() {
        return deviceScan;
    }

    public void setDeviceScan(String deviceScan) {
        this.deviceScan = deviceScan;
    }
}
