package br.com.vallador.ireader.utils;

import br.com.vallador.ireader.Ambiente;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertTrue;

/**
 * The serial (--acesso) and printing (--impressao) modes, through the classes Main joins.
 */
public class IntegracaoModosTest {

    @BeforeClass
    public static void configurar() {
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
        String saida = Ambiente.saidaDe(() -> {
            Printer printer = new Printer("10", "Bilhete Intermunicipal");
            printer.printer();
            printer.send();
        });
        assertTrue(saida, saida.contains("BILHETE INTERMUNICIPAL"));
        assertTrue(saida, saida.contains("Impressão 10 confirmada: imprimiu true"));
    }

    @Test
    public void bilheteDesconhecidoNaoEConfirmado() {
        String saida = Ambiente.saidaDe(() -> new Printer("999", "Bilhete Intermunicipal").send());
        assertTrue(saida, saida.contains("Impressão 999 não encontrada"));
    }
}
