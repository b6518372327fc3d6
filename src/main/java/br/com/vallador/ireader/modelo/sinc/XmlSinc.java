/*
 * Root of a sync XML message, pairing a header (Cabecalho) with a body, with both a no-argument
 * constructor and setters for filling it field by field.
 */
package br.com.vallador.ireader.modelo.sinc;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * XStream maps this class to an element named xmlsinc once its annotations are processed.
 */
@XStreamAlias("xmlsinc")
public class XmlSinc {

    private Cabecalho cabecalho;
    private Body body;

    public XmlSinc() {
    }

    public XmlSinc(Cabecalho cabecalho, Body body) {
        this.cabecalho = cabecalho;
        this.body = body;
    }
    
    public Cabecalho getCabecalho() {
        return cabecalho;
    }

    public void setCabecalho(Cabecalho cabecalho) {
        this.cabecalho = cabecalho;
    }

    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }
    
    
}
