/*
 * Checks ServicoIntegracao's configuration kept in the NeoDatis database and its calls to the
 * service. One test saves two configurations, expects only one stored, then clears the cached
 * static token and domain by reflection so that reading them back must come from the database.
 * Another points user.home at an empty temporary folder to see that reading with no configuration
 * fails, creates the database file and leaves it closed. The others use a wrong token and expect
 * code 401, and the token is restored after each test.
 */
package br.com.vallador.ireader.utils;

import br.com.vallador.ireader.Ambiente;
import br.com.vallador.ireader.DataBaseConnection;
import br.com.vallador.ireader.modelo.ConfigApp;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.neodatis.odb.ODBFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ServicoIntegracaoTest {

    @After
    public void restaurarToken() {
        Ambiente.configurar(Ambiente.TOKEN);
    }

    @Test
    public void configuracaoSalvaSubstituiAAnteriorEVoltaDoBanco() throws Exception {
        // A second save must replace the first, so one ConfigApp remains.
        assertTrue(ServicoIntegracao.setConfigAppToDB("antigo", "http://127.0.0.1:1/"));
        assertTrue(ServicoIntegracao.setConfigAppToDB(Ambiente.TOKEN, Ambiente.URL));
        assertEquals(1, DataBaseConnection.getConnection().getObjects(ConfigApp.class).size());
        DataBaseConnection.getConnection().close();

        // Nulling the cached static values means the getters below can only return what
        // getConfigAppFromDB reads.
        for (String nome : new String[]{"CFG_TOKEN", "CFG_DOMINIO"}) {
            Field f = ServicoIntegracao.class.getDeclaredField(nome);
            f.setAccessible(true);
            f.set(null, null);
        }
        assertTrue(ServicoIntegracao.getConfigAppFromDB());
        assertEquals(Ambiente.TOKEN, ServicoIntegracao.getToken());
        assertEquals(Ambiente.URL, ServicoIntegracao.getDominio());
    }

    @Test
    public void semConfiguracaoSalvaNadaERecuperado() throws Exception {
        String home = System.getProperty("user.home");
        File vazio = Files.createTempDirectory("sem-config").toFile();
        // The open connection is closed first, so the next one is opened under the new user.home.
        DataBaseConnection.getConnection().close();
        System.setProperty("user.home", vazio.getAbsolutePath());
        try {
            assertFalse(ServicoIntegracao.getConfigAppFromDB());
            assertTrue(new File(vazio, "ireader/ireader.odb").exists());
            // the database is left closed, so another opener finds it free
            ODBFactory.open(new File(vazio, "ireader/ireader.odb").getPath()).close();
        } finally {
            // Closes the temporary database and restores user.home so later tests use the original
            // one.
            DataBaseConnection.getConnection().close();
            System.setProperty("user.home", home);
        }
    }

    @Test
    public void tokenErradoERecusadoPeloServico() throws Exception {
        Ambiente.configurar("errado");
        RespostaWSUsuario resposta = ServicoIntegracao.consultaUsuario("11122233344");
        assertEquals(Integer.valueOf(401), resposta.getCodigo());
        assertTrue(resposta.getDescricao(), resposta.getDescricao().contains("Token inválido"));
    }

    @Test
    public void imagemDoScannerEnviadaComSuaReferencia() throws Exception {
        byte[] imagem = Files.readAllBytes(Ambiente.imagem("jpg", 1).toPath());
        RespostaWS resposta = ServicoIntegracao.enviarImagemScan(imagem, "REF-100", null, "lâmina 1");
        assertEquals(Integer.valueOf(200), resposta.getCodigo());
        // The service's reply echoes the byte count, reference and description, e.g. a 1234-byte
        // image gives "1234 bytes, referência REF-100, descrição 'lâmina 1'".
        assertTrue(resposta.getDescricao(), resposta.getDescricao().contains(imagem.length + " bytes, referência REF-100, descrição 'lâmina 1'"));

        Ambiente.configurar("errado");
        // The same upload with a refused token must come back with 401.
        assertEquals(Integer.valueOf(401), ServicoIntegracao.enviarImagemScan(imagem, "REF-100", null, "lâmina 1").getCodigo());
    }
}
