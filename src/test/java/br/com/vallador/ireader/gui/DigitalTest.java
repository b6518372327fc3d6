/*
 * Drives the application's Swing window through the Ambiente helpers to exercise the fingerprint
 * jobs: lookup by CPF, registering a finger, pulling users back from the web service, identifying
 * a finger from the menu, and the standalone LocalizarPelaDigitalMain screen of the --id mode.
 * Before each job a helper points the system property "leitor.digital" at an image from
 * Ambiente.imagem, so the reader's finger is fixed by a seed. Dialogs are answered through
 * Ambiente.responder, which returns their text for the assertions. The static flag anaCadastrada
 * makes Ana's registration run at most once across the instances JUnit creates per test, whichever
 * test needs her first.
 */
package br.com.vallador.ireader.gui;

import br.com.vallador.ireader.Ambiente;
import br.com.vallador.ireader.DataBaseConnection;
import br.com.vallador.ireader.Main;
import br.com.vallador.ireader.modelo.Usuario;
import br.com.vallador.ireader.utils.ServicoIntegracao;

import com.digitalpersona.uareu.Reader;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.neodatis.odb.ODB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The fingerprint jobs of the desktop window and of the --id mode, with the reader stand-in: the
 * finger is an image file, and the same seed gives the same finger.
 */
public class DigitalTest {

    /**
     * Seed of Ana's finger image: registering and locating both use it, so the same image is
     * captured and must match.
     */
    private static final long DEDO_ANA = 1;
    private static boolean anaCadastrada;

    private final Main main = Ambiente.main();

    /**
     * Opens the Usuários screen, searches the CPF on the EDT and returns the frame so callers can
     * read its list and answer label.
     */
    private ConsultaUsuario consultar(String cpf) {
        Ambiente.clicarMenu(main, "Usuários");
        // The menu click does not leave the frame showing at once, so the search fields are
        // touched only after it shows.
        Ambiente.esperar(() -> main.getFrameConsultaUsuario() != null && main.getFrameConsultaUsuario().isShowing());
        ConsultaUsuario consulta = main.getFrameConsultaUsuario();
        Ambiente.naEdt(() -> {
            Ambiente.<JTextField>campo(consulta, "jTextField_cpf").setText(cpf);
            Ambiente.<JButton>campo(consulta, "jButton_consultar").doClick();
        });
        return consulta;
    }

    /** Registers the finger of the employee with that CPF and returns the service's reply. */
    private String cadastrar(String cpf, long dedo) {
        // Set before the registration screen is opened, so its reader captures this seed's image.
        System.setProperty("leitor.digital", Ambiente.imagem("png", dedo).getPath());
        ConsultaUsuario consulta = consultar(cpf);
        Ambiente.naEdt(() -> Ambiente.<JButton>campo(consulta, "jButton_cadastrar").doClick());
        // Clicking salvar while it is still disabled would do nothing, so the test waits for it.
        Ambiente.esperar(() -> main.getFrame() != null && Ambiente.<JButton>campo(main.getFrame(), "jButton_salvar").isEnabled());
        CadastroUsuario cadastro = main.getFrame();
        // Posted with invokeLater so this thread stays free to answer the modal dialog the save
        // shows; responder returns that dialog's text.
        SwingUtilities.invokeLater(Ambiente.<JButton>campo(cadastro, "jButton_salvar")::doClick);
        String resposta = Ambiente.responder(JOptionPane.OK_OPTION);
        // Closing the registration window must also clear main's reference to it, which the next
        // line checks.
        Ambiente.naEdt(cadastro::doDefaultCloseAction);
        assertEquals(null, main.getFrame());
        return resposta;
    }

    /**
     * Later tests identify Ana's finger, so her template must be stored first; the flag skips the
     * second registration.
     */
    private void garantirAnaCadastrada() {
        if (!anaCadastrada) {
            assertEquals("Digital cadastrada: Ana Souza", cadastrar("11122233344", DEDO_ANA));
            anaCadastrada = true;
        }
    }

    /**
     * Reads every stored Usuario into a new list and closes the connection before returning it.
     */
    private static List<Usuario> usuariosGuardados() {
        ODB odb = DataBaseConnection.getConnection();
        List<Usuario> usuarios = new java.util.ArrayList<>(odb.getObjects(Usuario.class));
        odb.close();
        return usuarios;
    }

    /** Opens Localizar pela digital with that finger and returns the first dialog's text. */
    private String localizar(File dedo) {
        // With the property cleared, no reader is offered to the screen.
        if (dedo == null) {
            System.clearProperty("leitor.digital");
        } else {
            System.setProperty("leitor.digital", dedo.getPath());
        }
        Ambiente.clicarMenu(main, "Localizar pela digital");
        return Ambiente.responder(JOptionPane.OK_OPTION);
    }

    @Test
    public void consultaPorCpfMostraOFuncionarioOuOMotivo() {
        // The punctuated CPF must find Ana, who is registered under the digits only, so the search
        // accepts both forms.
        ConsultaUsuario consulta = consultar("111.222.333-44");
        JList<Usuario> lista = Ambiente.campo(consulta, "jList_usuarios");
        JLabel resposta = Ambiente.campo(consulta, "jLabel_resposta");
        assertEquals(1, lista.getModel().getSize());
        assertEquals("Ana Souza", lista.getModel().getElementAt(0).getNome());
        assertEquals("Funcionário encontrado", resposta.getText());

        // The list and label fetched above are checked again, so this second search must update
        // the same window.
        consultar("00000000000");
        assertEquals(0, lista.getModel().getSize());
        assertEquals("Nenhum funcionário com o CPF 00000000000", resposta.getText());
    }

    @Test
    public void cadastroGuardaDigitalETemplateEEnviaAoServico() {
        assertEquals("Digital cadastrada: Bruno Lima", cadastrar("55566677788", 2));
        // get throws if no stored user has Bruno's CPF, which fails the test.
        Usuario bruno = usuariosGuardados().stream().filter(u -> "55566677788".equals(u.getCpf())).findFirst().get();
        assertNotNull(bruno.getFmdUsuario());
        // The stored template is the Base64 text of the FMD's bytes.
        assertEquals(Base64.getEncoder().encodeToString(bruno.getFmdUsuario().getData()), bruno.getTemplate());
    }

    @Test
    public void usuariosDaWebVoltamComSuasDigitais() {
        // Registers a finger first, which sends it to the service that the recovery below reads
        // from.
        cadastrar("99988877766", 3);
        List<Usuario> antes = usuariosGuardados();
        Ambiente.clicarMenu(main, "Recuperar usuários da web");
        String mensagem = Ambiente.responder(JOptionPane.OK_OPTION);
        // Pulls the count out of the message; (?s) lets .* cross line breaks, so "...\nNúmero de
        // usuários recebidos: 3\n..." gives 3. Without that phrase the whole message is left and
        // parseInt throws.
        int recebidos = Integer.parseInt(mensagem.replaceAll("(?s).*Número de usuários recebidos: (\\d+).*", "$1"));
        assertTrue(mensagem, recebidos >= 1);
        List<Usuario> depois = usuariosGuardados();
        assertEquals(antes.size() + recebidos, depois.size());
        // Every received user must be stored as a new one and carry a finger template.
        assertEquals(antes.stream().filter(u -> u.getFmdUsuario() != null).count() + recebidos,
                depois.stream().filter(u -> u.getFmdUsuario() != null).count());
    }

    @Test
    public void localizarIdentificaRegistraEIdentificaDeNovoAoReabrir() {
        garantirAnaCadastrada();
        // The second pass checks the screen can be opened again after it closed itself on a match.
        for (int vez = 0; vez < 2; vez++) {
            String resposta = localizar(Ambiente.imagem("png", DEDO_ANA));
            assertTrue(resposta, resposta.startsWith("Identificação registrada: Ana Souza"));
            Ambiente.esperar(() -> main.getFrameLocalizar() == null);
        }
    }

    @Test
    public void dedoDesconhecidoNaoEIdentificado() {
        garantirAnaCadastrada();
        // Seed 99 gives a different image from Ana's, which must not be identified as anyone.
        assertEquals("Usuário não cadastrado.", localizar(Ambiente.imagem("png", 99)));
        LocalizarPelaDigital tela = main.getFrameLocalizar();
        // On no match the label stays empty and the window stays open, so the test closes it.
        assertEquals("", Ambiente.<JLabel>campo(tela, "saida").getText());
        Ambiente.naEdt(tela::doDefaultCloseAction);
        assertEquals(null, main.getFrameLocalizar());
    }

    @Test
    public void semLeitorSoATelaFecha() {
        // SAIDAS records exit requests; counting first proves below that no exit was asked for,
        // only the screen closed.
        int saidas = Ambiente.SAIDAS.size();
        String mensagem = localizar(null);
        assertTrue(mensagem, mensagem.startsWith("Leitor não encontrado"));
        Ambiente.esperar(() -> main.getFrameLocalizar() == null);
        assertTrue(main.isShowing());
        assertEquals(saidas, Ambiente.SAIDAS.size());
    }

    @Test
    public void modoIdIdentificaRegistraEEncerra() throws Exception {
        garantirAnaCadastrada();
        System.setProperty("leitor.digital", Ambiente.imagem("png", DEDO_ANA).getPath());
        ServicoIntegracao.setCfgOrigemId("T1");
        int saidas = Ambiente.SAIDAS.size();
        // One-element array so the screen built inside the EDT lambda can be handed back to the
        // test.
        LocalizarPelaDigitalMain[] tela = new LocalizarPelaDigitalMain[1];
        Ambiente.naEdt(() -> {
            try {
                tela[0] = new LocalizarPelaDigitalMain();
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        });
        // The --id mode ends by asking to exit; the first new entry in SAIDAS is its code,
        // expected to be 0.
        Ambiente.esperar(() -> Ambiente.SAIDAS.size() > saidas);
        assertEquals(Integer.valueOf(0), Ambiente.SAIDAS.get(saidas));
        assertEquals("Usuário identificado: Ana Souza", Ambiente.<JLabel>campo(tela[0], "saida").getText());
        String log = new String(Files.readAllBytes(new File(Ambiente.PASTA, "ireader/ireader.log").toPath()), "UTF-8");
        assertTrue(log.contains("AUTENTICAR"));
        // The reader is closed here so later tests can open a reader on the same finger image
        // again.
        Ambiente.<Reader>campo(tela[0], "m_reader").Close();
        Ambiente.naEdt(tela[0]::dispose);
    }
}
