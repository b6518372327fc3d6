/*
 * Search window that trims the typed CPF, sends it to the integration service, shows the reply's
 * description and lists any returned users with the first one selected. Cadastrar digital reuses
 * the one CadastroUsuario held by Main, or creates it, registers it with Main and adds it to the
 * desktop. It then points that window at the selected user and brings it to the front. The reader
 * is opened only when that registration window is created.
 */
package br.com.vallador.ireader.gui;

import br.com.vallador.ireader.Main;
import br.com.vallador.ireader.MessageBox;
import br.com.vallador.ireader.modelo.Usuario;
import br.com.vallador.ireader.utils.RespostaWSUsuario;
import br.com.vallador.ireader.utils.ServicoIntegracao;

import com.digitalpersona.uareu.UareUException;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.net.ConnectException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

/**
 * Pré-cadastro > Usuários: finds employees by CPF at the integration service and opens the
 * fingerprint registration for the chosen one.
 */
public class ConsultaUsuario extends JInternalFrame {

    private final Main main;
    /**
     * Backs the list directly, so adding to the model updates the view.
     */
    private final DefaultListModel<Usuario> usuarios = new DefaultListModel<>();

    public ConsultaUsuario(Main main) {
        this.main = main;
        initComponents();
    }

    private void initComponents() {
        jLabel1 = new JLabel();
        jTextField_cpf = new JTextField(14);
        jButton_consultar = new JButton();
        jLabel_resposta = new JLabel();
        jList_usuarios = new JList<>(usuarios);
        jButton_cadastrar = new JButton();

        setClosable(true);
        setIconifiable(true);
        setResizable(true);
        // Hiding rather than disposing keeps this instance, with its last results, for reopening.
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        setTitle("Usuários");

        jLabel1.setText("CPF:");
        // Pressing Enter in the CPF field runs the same query as the button.
        jTextField_cpf.addActionListener(this::jButton_consultarActionPerformed);
        jButton_consultar.setText("Consultar");
        jButton_consultar.addActionListener(this::jButton_consultarActionPerformed);

        JPanel jPanel_busca = new JPanel(new FlowLayout(FlowLayout.LEFT));
        jPanel_busca.add(jLabel1);
        jPanel_busca.add(jTextField_cpf);
        jPanel_busca.add(jButton_consultar);

        jList_usuarios.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        jButton_cadastrar.setText("Cadastrar digital");
        jButton_cadastrar.addActionListener(this::jButton_cadastrarActionPerformed);

        JPanel jPanel_rodape = new JPanel(new BorderLayout());
        jPanel_rodape.add(jLabel_resposta, BorderLayout.CENTER);
        jPanel_rodape.add(jButton_cadastrar, BorderLayout.EAST);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(jPanel_busca, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(jList_usuarios), BorderLayout.CENTER);
        getContentPane().add(jPanel_rodape, BorderLayout.SOUTH);

        setSize(480, 300);
    }

    private void jButton_consultarActionPerformed(ActionEvent evt) {
        // Cleared before the call, so a failed query leaves the list empty.
        usuarios.clear();
        try {
            // A blocking network call on the event thread.
            RespostaWSUsuario resposta = ServicoIntegracao.consultaUsuario(jTextField_cpf.getText().trim());
            jLabel_resposta.setText(resposta.getDescricao());
            // A null list means no users; the description is still shown.
            if (resposta.getLista() != null) {
                resposta.getLista().forEach(usuarios::addElement);
                jList_usuarios.setSelectedIndex(0);
            }
        } catch (ConnectException ce) {
            jLabel_resposta.setText("O serviço de consulta não está online.");
        } catch (IOException | RuntimeException ex) {
            Logger.getLogger(ConsultaUsuario.class.getName()).log(Level.SEVERE, null, ex);
            jLabel_resposta.setText("Erro na consulta: " + ex.getMessage());
        }
    }

    private void jButton_cadastrarActionPerformed(ActionEvent evt) {
        Usuario usuario = jList_usuarios.getSelectedValue();
        if (usuario == null) {
            JOptionPane.showMessageDialog(this, "Consulte e selecione um usuário.");
            return;
        }
        try {
            // Main holds at most one registration window. Reusing it avoids opening the reader
            // again and keeps its capture, unless the user changes.
            CadastroUsuario cadastro = main.getFrame();
            if (cadastro == null) {
                // The constructor opens the reader and can throw here.
                cadastro = new CadastroUsuario(main);
                main.setFrame(cadastro);
                // Added to the desktop only when new; a reused window is already there.
                getDesktopPane().add(cadastro);
            }
            cadastro.setUsuario(usuario);
            cadastro.setVisible(true);
            // A veto only leaves the frame unselected; it stays visible.
            cadastro.setSelected(true);
        } catch (UareUException ue) {
            // This one reader error code gets a short warning; any other code gets the full error
            // dialog with its code and description.
            if (ue.getCode() == 96075807) {
                MessageBox.Warning(this, "Leitor indisponível/em uso");
            } else {
                MessageBox.DpError("Abrir o leitor", ue);
            }
        } catch (PropertyVetoException ex) {
        }
    }

    private JButton jButton_cadastrar;
    private JButton jButton_consultar;
    private JLabel jLabel1;
    private JLabel jLabel_resposta;
    private JList<Usuario> jList_usuarios;
    private JTextField jTextField_cpf;
}
