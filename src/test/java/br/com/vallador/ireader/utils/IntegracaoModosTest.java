/*
 * Runs the serial-entry (--acesso) and ticket-printing (--impressao) modes against the integration
 * service, with a fake print system in the test JVM. Impressoras, registered once per class,
 * serves whichever PrintService sits in its static field padrao. impressora builds that service as
 * dynamic proxies whose job either records the printed text in impressos or throws PrintException.
 * Console output is captured by Ambiente.saidaDe and searched for the service's replies. After
 * each test the default printer is removed and the valid token restored, since tests change both
 * static settings.
 */
package br.com.vallador.ireader.utils;

import br.com.vallador.ireader.Ambiente;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.MultiDocPrintService;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.AttributeSet;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The serial (--acesso) and printing (--impressao) modes, through the classes Main joins.
 */
public class IntegracaoModosTest {

    /**
     * A new list per test instance, so each test sees only its own printed tickets.
     */
    private final List<String> impressos = new ArrayList<>();

    @BeforeClass
    public static void configurar() {
        Ambiente.configurar(Ambiente.TOKEN);
        // One registration is enough: padrao is static and read again on every lookup.
        PrintServiceLookup.registerServiceProvider(new Impressoras());
    }

    @After
    public void semImpressora() {
        // padrao outlives the test, so it is cleared or the next test would find this printer.
        Impressoras.padrao = null;
        Ambiente.configurar(Ambiente.TOKEN);
    }

    @Test
    public void serialDoDiscoChegaAoServicoComSessaoEAcesso() {
        String saida = Ambiente.saidaDe(() -> new IdentificadorSerial("S1", "A1").send());
        assertTrue(saida, saida.contains("Entrada validada: serial "));
        assertTrue(saida, saida.contains(", sessão S1, acesso A1"));
    }

    @Test
    public void bilheteBuscadoImpressoEConfirmado() {
        Impressoras.padrao = impressora(false);
        // imprimir calls printer() then send(); exactly one job must be recorded, its text
        // starting with the ticket title in capitals.
        String saida = imprimir(new Printer("10", "Bilhete Intermunicipal"));
        assertEquals(1, impressos.size());
        assertTrue(impressos.get(0), impressos.get(0).startsWith("BILHETE INTERMUNICIPAL"));
        assertTrue(saida, saida.contains("Impressão 10 confirmada: imprimiu true"));
    }

    @Test
    public void bilheteQueNaoChegaAImpressoraNaoEConfirmadoComoImpresso() {
        // No printer is registered here, so the ticket is reported as not found and the
        // confirmation sends false.
        String saida = imprimir(new Printer("10", "Bilhete Intermunicipal"));
        assertTrue(saida, saida.contains("Não ACHOU a impressora") && saida.contains("imprimiu false"));

        // This printer's job throws, so the print fails and the confirmation still goes out with
        // false.
        Impressoras.padrao = impressora(true);
        saida = imprimir(new Printer("10", "Bilhete Intermunicipal"));
        assertTrue(saida, saida.contains("Impressão 10 confirmada: imprimiu false"));

        // the ticket is fetched with a token the service refuses
        Impressoras.padrao = impressora(false);
        // The token is wrong only while the Printer is built, so the ticket fetch refused by the
        // service happens in the constructor while send later confirms with the right token.
        Ambiente.configurar("errado");
        Printer printer = new Printer("10", "Bilhete Intermunicipal");
        Ambiente.configurar(Ambiente.TOKEN);
        saida = imprimir(printer);
        assertTrue(impressos.toString(), impressos.isEmpty());
        assertTrue(saida, saida.contains("Impressão 10 confirmada: imprimiu false"));
    }

    @Test
    public void bilheteDesconhecidoNaoEConfirmado() {
        // Only send is called: an unknown ticket id is reported as not found.
        String saida = Ambiente.saidaDe(() -> new Printer("999", "Bilhete Intermunicipal").send());
        assertTrue(saida, saida.contains("Impressão 999 não encontrada"));
    }

    /** What the --impressao mode does with the printer: prints, then confirms. */
    private static String imprimir(Printer printer) {
        return Ambiente.saidaDe(() -> {
            printer.printer();
            printer.send();
        });
    }

    /** A printer whose jobs keep the text they print, or fail when it has no paper. */
    private PrintService impressora(boolean semPapel) {
        // Every call on the job is handled as a print: args[0] is taken as the Doc and its print
        // data as bytes, or a PrintException is thrown when semPapel is set.
        DocPrintJob trabalho = (DocPrintJob) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{DocPrintJob.class}, (p, metodo, args) -> {
            if (semPapel) {
                throw new PrintException("sem papel");
            }
            impressos.add(new String((byte[]) ((Doc) args[0]).getPrintData()));
            return null;
        });
        // The service answers createPrintJob with the job above, getName with a fixed name, and
        // null for any other method.
        return (PrintService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{PrintService.class},
                (p, metodo, args) -> "createPrintJob".equals(metodo.getName()) ? trabalho : "getName".equals(metodo.getName()) ? "Impressora de teste" : null);
    }

    /** The printers of the test JVM: the one in padrao, when there is one, is the default. */
    public static class Impressoras extends PrintServiceLookup {

        static PrintService padrao;

        @Override
        public PrintService getDefaultPrintService() {
            return padrao;
        }

        @Override
        public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
            return getPrintServices();
        }

        @Override
        public PrintService[] getPrintServices() {
            // With no default printer the lookup returns an empty array, so no printer is found at
            // all.
            return padrao == null ? new PrintService[0] : new PrintService[]{padrao};
        }

        @Override
        public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
            // No multi-document services are offered.
            return new MultiDocPrintService[0];
        }
    }
}
