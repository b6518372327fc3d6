package br.com.vallador.ireader.gui;

import com.digitalpersona.uareu.Fmd;

import javax.swing.JPanel;

/**
 * Callbacks through which the identification process talks to its screen: the fingerprint data and
 * template, log messages, status text and window control.
 */
public interface TelaDigitalLogger {
    /**
     * retorna o template da digital
     */
    String getTemplate();
    /**
     * Stores the value that getTemplate later returns.
     */
    void setTemplate(String template);

    /**
     * 
     * seta os dados da digital
     */
    void setFmdData(Fmd fmdData);
    /**
     * 
     * retorna os dados da digital
     */
    Fmd getFmdData();
    /**
     * painel da digital
     * @return 
     */
    JPanel getDigital();

    /**
     * 
     * message 
     */
    void addText(String text);
    
    /**
     * 
     * saida
     * @param txt 
     */
    void setSaida(String txt);
    
    /**
     * fecha a janela
     * @param close
     */
    void closeWindow(Boolean close);

    /**
     * torna a barra de progresso visível
     */
    void progressBarVisible();
}
