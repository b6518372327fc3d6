/*
 * Support window that shows the integration token, domain and service URLs taken from
 * ServicoIntegracao, once as an HTML table in the first tab and once as padded plain text in the
 * second. The frame is a single instance built when the class is initialized, so its constructor
 * reads those values only once and the text never changes afterwards. initComponents creates and
 * lays out the tabs, title and close button before the constructor fills in the text. If reading
 * the URLs fails, an error dialog is shown and both tabs keep their initial contents.
 */
package br.com.vallador.ireader;

import br.com.vallador.ireader.utils.ServicoIntegracao;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

public class Informacoes extends JFrame {

    /**
     * Eagerly created during class initialization, so the first access to Informacoes builds the
     * whole Swing frame on the thread that makes that access.
     */
    private static final Informacoes INSTANCE = new Informacoes();

    private ButtonGroup buttonGroup1;
    private ButtonGroup buttonGroup2;
    private JLabel infoTabLabel;
    private JTabbedPane infoTabUrls;
    private JTextArea infoTextArea;
    private JButton jButton1;
    private JLabel jLabel1;
    private JScrollPane jScrollPane1;
    private JPanel painelInfo;

    /**
     * Creates new form Informacoes
     */
    private Informacoes() {
        initComponents();
        // Centering comes after initComponents because pack there gives the frame its size; null
        // centers it on the screen.
        this.setLocationRelativeTo(null);
        // The token and domain are read outside the try, so an exception from these getters
        // escapes the constructor and fails class initialization; a null value shows as
        // INDEFINIDO.
        String token = ServicoIntegracao.getToken() != null ? ServicoIntegracao.getToken() : "INDEFINIDO";
        String dominio = ServicoIntegracao.getDominio() != null ? ServicoIntegracao.getDominio() : "INDEFINIDO";
        try {
            // Each URL getter takes null for all its parameters; an exception from any of them
            // skips both setText calls and goes to the catch below.
            URL urlAdicionarUsuario = ServicoIntegracao.getUrlAdicionarUsuario(null);
            URL urlConsultaUsuario = ServicoIntegracao.getUrlConsultaUsuario(null);
            URL urlEnviarIdentificacaoUsuario = ServicoIntegracao.getUrlEnviarIdentificacaoUsuario(null, null);
            URL urlRecuperarUsuariosWeb = ServicoIntegracao.getUrlRecuperarUsuariosWeb();
            URL urlEnviarImagemScan = ServicoIntegracao.getUrlEnviarImagemScan();

            // Informações
            String textoInfoHtml = "<html><table><tr><td>"
                    + String.format("%-30s", "Token")
                    + "</td><td>" + token + "</td></tr><tr><td>"
                    + String.format("%-30s", "Domínio")
                    + "</td><td>" + dominio + "</td></tr></table><br/>"
                    //URLs
                    + "<table><tr><td>"
                    + String.format("%-30s", "urlAdicionarUsuario")
                    + "</td><td>" + urlAdicionarUsuario + "</td></tr><tr><td>"
                    + String.format("%-30s", "urlConsultaUsuario")
                    + "</td><td>" + urlConsultaUsuario + "</td></tr><tr><td>"
                    + String.format("%-30s", "urlEnviarIdentificacaoUsuario")
                    + "</td><td>" + urlEnviarIdentificacaoUsuario + "</td></tr><tr><td>"
                    + String.format("%-30s", "urlRecuperarUsuariosWeb")
                    + "</td><td>" + urlRecuperarUsuariosWeb + "</td></tr><tr><td>"
                    + String.format("%-30s", "urlEnviarImagemScan")
                    + "</td><td>" + urlEnviarImagemScan + "</td></tr></table></html>";

            // URLs
            String textoInfo = "\n"
                    + String.format("%-30s", "Token") + token + "\n"
                    + String.format("%-30s", "Domínio") + dominio + "\n"
                    //URLs
                    + String.format("%-30s", "urlAdicionarUsuario")
                    + urlAdicionarUsuario + "\n"
                    + String.format("%-30s", "urlConsultaUsuario")
                    + urlConsultaUsuario + "\n"
                    + String.format("%-30s", "urlEnviarIdentificacaoUsuario")
                    + urlEnviarIdentificacaoUsuario + "\n"
                    + String.format("%-30s", "urlRecuperarUsuariosWeb")
                    + urlRecuperarUsuariosWeb + "\n"
                    + String.format("%-30s", "urlEnviarImagemScan")
                    + urlEnviarImagemScan;
            // The label renders the text as HTML because it begins with <html>. Table cells align
            // the columns there, while the %-30s padding (Token becomes Token plus 25 spaces) only
            // lines up the plain-text copy. Concatenated URLs use their toString form, and a null
            // one appears as null.
            infoTabLabel.setText(textoInfoHtml);

            // Same data as plain lines, each with its label padded to 30 characters followed by
            // the value, shown in the scrollable area.
            infoTextArea.setText(textoInfo);

        } catch (Exception e) {
            // The failure goes to standard output and to a modal error dialog; the frame is still
            // created and kept as the instance.
            System.out.println("Erro ao gerar informações..");
            System.out.println(e.getMessage());
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, "Erro ao recuperar informações:\n" + e.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
        }

    }

    /**
     * Returns the already built frame without showing it; callers make it visible themselves.
     */
    public static Informacoes getInstace() {
        return INSTANCE;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        buttonGroup1 = new ButtonGroup();
        buttonGroup2 = new ButtonGroup();
        painelInfo = new JPanel();
        infoTabUrls = new JTabbedPane();
        infoTabLabel = new JLabel();
        jScrollPane1 = new JScrollPane();
        infoTextArea = new JTextArea();
        jLabel1 = new JLabel();
        jButton1 = new JButton();

        // Closing disposes the frame's native resources but not the instance, so getInstace can
        // show it again with the same text.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Informações de Suporte");
        setBackground(new Color(255, 255, 255));

        painelInfo.setBackground(new Color(255, 255, 255));

        infoTabUrls.setMaximumSize(new Dimension(600, 400));

        // Placeholder text that remains only if the constructor fails to build the information.
        infoTabLabel.setText("jLabel1");
        infoTabLabel.setMaximumSize(new Dimension(340, 14));
        // Tab order: Informações at index 0 holds the HTML label, and URLs at index 1 holds the
        // scrollable text area.
        infoTabUrls.addTab("Informações", infoTabLabel);

        // Read-only; 20 columns and 5 rows only set the area's preferred size, and the scroll pane
        // handles longer lines.
        infoTextArea.setEditable(false);
        infoTextArea.setColumns(20);
        infoTextArea.setRows(5);
        infoTextArea.setMaximumSize(new Dimension(600, 400));
        jScrollPane1.setViewportView(infoTextArea);

        infoTabUrls.addTab("URLs", jScrollPane1);

        jLabel1.setText("Informações de Suporte");

        GroupLayout painelInfoLayout = new GroupLayout(painelInfo);
        painelInfo.setLayout(painelInfoLayout);
        // Tabs and title stretch to the panel's full width between the default container gaps.
        painelInfoLayout.setHorizontalGroup(
            painelInfoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(painelInfoLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(painelInfoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(infoTabUrls, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Title on top, a related gap, then the tabs with a preferred height of 220 that may grow.
        painelInfoLayout.setVerticalGroup(
            painelInfoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, painelInfoLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(infoTabUrls, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                .addContainerGap())
        );

        jButton1.setText("Fechar");
        // The anonymous listener only forwards to jButton1ActionPerformed.
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The info panel fills the width; the button sits at the right after a gap with preferred
        // width 909, which largely sets the packed frame's width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(painelInfo, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 909, Short.MAX_VALUE)
                        .addComponent(jButton1)))
                .addContainerGap())
        );
        // The info panel takes the extra height, while the button stays fixed at 23 pixels tall.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(painelInfo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // Sizes the frame to its components' preferred sizes, which the centering call in the
        // constructor relies on.
        pack();
    }

    private void jButton1ActionPerformed(ActionEvent evt) {
        // Same effect as the window close button: the frame is hidden and its resources released
        // while INSTANCE keeps the object.
        this.dispose();
    }

}
