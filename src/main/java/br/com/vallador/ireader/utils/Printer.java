/*
 * Fetches print content for an id from the integration service, sends it as raw bytes to the
 * default printer and reports back whether the job was handed over. The constructor loads the
 * content once. printer() prints it and sets imprimiu, and send() posts id, imprimiu and mensagem,
 * so send() must follow printer() to report a print. The static helpers work on their own:
 * rawprint sends text to a given PrintService, pegarImpressora finds a printer by name, and
 * listarImpressoras joins the names of all printers.
 */
package br.com.vallador.ireader.utils;

import java.io.IOException;
import java.util.Locale;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.PrinterName;

public class Printer {

    static final String BILHETE_INTERMUNICIPAL = "Bilhete Intermunicipal";
    static final String PASSE_ESTUDANTIL = "Passe Estudantil";
    static final String VALE_TRANSPORTE = "Vale Transporte";

    private String id;
    private String tipo;
    private String dados;
    /**
     * Stays false until printer() sends the job; send() reports it as the print confirmation.
     */
    private Boolean imprimiu = false;
    private String mensagem = "";

    public Printer(String id, String tipo) {
        this.id = id;
        this.tipo = tipo;
        // The content is fetched only once, here. It is the empty string when the request fails or
        // the service does not answer 200.
        this.dados = getImpressao();
    }

    private String getImpressao() {
        String dados = "";
        try {
            RespostaWS respostaWs = ServicoIntegracao.buscarDadosImprimir(id);
            // The constant is the receiver, so a null code counts as a failure instead of
            // throwing. Any code other than 200 prints the description and leaves the content
            // empty.
            if (!Integer.valueOf(200).equals(respostaWs.getCodigo())) {
                System.out.println(respostaWs.getDescricao());
                return dados;
            }
            byte[] resposta = respostaWs.getDescricao().getBytes("UTF-8");
            dados = new String(resposta, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return dados;
    }

    public void printer() {
        System.out.println("tipo: " + tipo);
        
        System.out.println(dados);
        PrintService pservice = PrintServiceLookup.lookupDefaultPrintService();
        // Without a default printer, only the names of the available printers go to the console;
        // no other printer is picked.
        if (pservice == null) {
            System.out.println("Não ACHOU a impressora, abrir lista");
            System.out.println(listarImpressoras());
        } else {
            System.out.println("Impressora: " + pservice.getName());
        }
        // Only a job that reached the printer counts as printed: with no content to print, no
        // default printer (rawprint returns null) or a failed job, send() reports false.
        imprimiu = !dados.isEmpty() && "".equals(rawprint(pservice, dados));
    }

    public void send() {
        try {
            RespostaWS respostaWs = ServicoIntegracao.enviarConfirmacaoImpressao(id, imprimiu, mensagem);
            byte[] resposta = respostaWs.getDescricao().getBytes("UTF-8");
            System.out.println(new String(resposta, "UTF-8"));
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Filters services by an exact PrinterName attribute and returns one only when exactly one
     * matches. A null name, no match or several matches give null.
     */
    public static PrintService pegarImpressora(String printerName) {
        if (printerName == null) {
            return null;
        }
        PrintServiceAttributeSet printServiceAttributeSet = new HashPrintServiceAttributeSet();
        printServiceAttributeSet.add(new PrinterName(printerName, null));
        PrintService[] printServices = PrintServiceLookup.lookupPrintServices(null, printServiceAttributeSet);
        if (printServices.length != 1) {
            System.out.println("Can't select printer: " + printerName);
            return null;
        }
        return printServices[0];
    }

    public static String rawprint(PrintService pservice, String conte) {
        String res = "";
        if (pservice == null) {
            return null;
        }
        // getBytes() uses the platform default charset, so the bytes sent for non-ASCII characters
        // depend on the machine's encoding.
        byte[] printdata = conte.getBytes();  // to send the raw data to the printer
        DocPrintJob job = pservice.createPrintJob();
        DocFlavor flavor = DocFlavor.BYTE_ARRAY.AUTOSENSE;  // let AUTOSENSE choose the suitable DocFlavor for this job
        Doc doc = new SimpleDoc(printdata, flavor, null);
        PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
        // Every job is named BILHETE in the print queue, whatever the tipo.
        aset.add(new JobName("BILHETE", Locale.getDefault()));
        // Returns "" when print() completes without an exception, and otherwise the exception
        // message, which may itself be null; printer() treats only "" as success.
        try {
            job.print(doc, aset);
        } catch (PrintException pe) {
            res = pe.getMessage();
        } catch (Exception e) {
            res = e.getMessage();
        }
        return res;
    }

    /**
     * Joins the PrinterName of every service with commas and no spaces: three printers give A,B,C,
     * and none gives the empty string. A service lacking that attribute adds the text null.
     */
    public static String listarImpressoras() {
        String printerListing = "";
        PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);
        for (int i = 0; i < services.length; i++) {
            PrintServiceAttributeSet psa = services[i].getAttributes();
            printerListing += psa.get(PrinterName.class);
            if (i != services.length - 1) {
                printerListing += ",";
            }
        }
        System.out.println("printerListing: " + printerListing);
        return printerListing;
    }

}
