/*
 * Starts a desktop program whose behaviour is chosen from its command-line arguments. main
 * URL-decodes and joins the arguments, strips a leading ireader: prefix, splits the text on "--"
 * into lower-cased keys with values, and passes that map to the constructor on the Swing event
 * thread. The constructor exits at once if another instance is registered; otherwise exec picks
 * one mode from the first key group that matches. Most modes store token and domain with
 * initConfigApp, confirm the stored configuration with checkConfigApp, then run one task (serial
 * send, ticket print, scanner window, capture window or fingerprint lookup with a timeout), and
 * several of them then exit. With no recognised key, the full window with desktop pane, menus and
 * tray icon is built, and menu items open internal frames through openTela, which reuses one
 * instance of each.
 */
package br.com.vallador.ireader;

import br.com.vallador.ireader.captura.Snapshot;
import br.com.vallador.ireader.gui.CadastroUsuario;
import br.com.vallador.ireader.gui.ConsultaUsuario;
import br.com.vallador.ireader.gui.LocalizarPelaDigital;
import br.com.vallador.ireader.gui.LocalizarPelaDigitalMain;
import br.com.vallador.ireader.utils.IconeNoTray;
import br.com.vallador.ireader.utils.IdentificadorSerial;
import br.com.vallador.ireader.utils.Printer;
import br.com.vallador.ireader.utils.ServicoIntegracao;

import com.digitalpersona.uareu.UareUException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.scavino.JTwacker.JFrameTwain;

public class Main extends JFrame {

    /**
     * Static so the nested timeout task can log through the same logger.
     */
    private final static Logger LOGGER = Logger.getLogger(Main.class.getName());
    /**
     * Loaded from the classpath for every instance; used by the main window, the tray icon and the
     * fingerprint lookup window.
     */
    private final ImageIcon ICONE = new ImageIcon(getClass().getResource("/img/logo.png"));
    /**
     * Icon for the TWAIN scanner windows opened in the scanner and pathocontrol modes.
     */
    private final ImageIcon ICONE_SCANNER = new ImageIcon(getClass().getResource("/img/scanner.png"));
    /**
     * Icon for the capture window opened in the placacaptura mode.
     */
    private final ImageIcon ICONE_CAPTURA = new ImageIcon(getClass().getResource("/img/micro.png"));
    
    /**
     * Created on demand by the Sobre and Informacoes menu handlers through their getInstace
     * methods.
     */
    private Sobre sobre;
    private Informacoes informacoes;
    /**
     * The three internal-frame caches stay null until openTela first builds that frame; after that
     * the same instance is shown again instead of a new one.
     */
    private CadastroUsuario frame;
    private LocalizarPelaDigital frameLocalizar;
    private ConsultaUsuario frameConsultaUsuario;
    /**
     * Only set in the default mode, after the main window is built.
     */
    private IconeNoTray trayManager;
    private LocalizarPelaDigitalMain localizarPelaDigitalMain;
    /**
     * Only created in the id/origemid mode; the timeout task cancels it before exiting.
     */
    private Timer timer;
    /**
     * Delay before the lookup capture is stopped: 10000 ms, that is 10 seconds.
     */
    private final long threadTimeout = 10000; //milisegundo

    /**
     * Compares the given class with each of the three frame types, so any other class does
     * nothing. The first call for a type builds the frame, shows it and adds it to contentDesktop;
     * later calls only show the cached frame again. contentDesktop exists only after
     * initComponents, so this is usable only in the default mode.
     */
    private void openTela(Class clazz) throws UareUException {
        try {
            if (clazz == CadastroUsuario.class) {
                if (frame == null) {
                    frame = new CadastroUsuario(this);
                    frame.setVisible(true);
                    contentDesktop.add(frame);
                } else {
                    frame.setVisible(true);
                }
                //tentar colocar o form na frente de todos
                try {
                    // Selecting brings the internal frame to the front; a veto is ignored, leaving
                    // the frame visible but not selected.
                    frame.setSelected(true);
                } catch (PropertyVetoException ex) {
                }
            }
            if (clazz == LocalizarPelaDigital.class) {
                if (frameLocalizar == null) {
                    frameLocalizar = new LocalizarPelaDigital(this);
                    frameLocalizar.setVisible(true);
                    contentDesktop.add(frameLocalizar);
                } else {
                    frameLocalizar.setVisible(true);
                }
                //tentar colocar o form na frente de todos
                try {
                    frameLocalizar.setSelected(true);
                } catch (PropertyVetoException ex) {
                }
            }
            if (clazz == ConsultaUsuario.class) {
                if (frameConsultaUsuario == null) {
                    frameConsultaUsuario = new ConsultaUsuario(this);
                    frameConsultaUsuario.setVisible(true);
                    contentDesktop.add(frameConsultaUsuario);
                } else {
                    frameConsultaUsuario.setVisible(true);
                }
                //tentar colocar o form na frente de todos
                try {
                    frameConsultaUsuario.setSelected(true);
                } catch (PropertyVetoException ex) {
                }
            }
        } catch (UareUException ue) {
            // One specific reader error code gets a short "unavailable or in use" warning; any
            // other code is shown with its number and description.
            if (ue.getCode() == 96075807) {
                MessageBox.Warning(this, "Leitor indisponível/em uso (22222)");
            } else {
                MessageBox.DpError(this, "Erro com Leitor (44444)" + "\nCódigo: " + ue.getCode() + "\nDescrição: " + ue.toString(), ue);
            }
        }

    }

    /**
     * The single-instance check runs before anything else, so a second launch never reaches exec.
     */
    public Main(final HashMap params) {
        //Verficar se ja existe uma instancia rodando ou encerrar processo
        if (!ApplicationInstanceManager.registerInstance()) {
            // instance already running.
            LOGGER.log(Level.INFO, "Outra instância desta aplicação ja está em execução. Saindo.");

            try {
                // Shown before the frame is visible, so the dialog has no visible parent and
                // centres on screen.
                JOptionPane.showMessageDialog(Main.this,
                        "Outra instância desta aplicação já está em execução. Entre no gerenciado de tarefas para finalizar.",
                        "Ok pra fechar",
                        JOptionPane.INFORMATION_MESSAGE);

            } catch (HeadlessException ex) {
                LOGGER.log(Level.SEVERE, null, ex);
                JOptionPane.showMessageDialog(Main.this,
                        "Outra instância desta aplicação já está em execução. Entre no gerenciado de tarefas para finalizar.",
                        "Ok pra fechar",
                        JOptionPane.INFORMATION_MESSAGE);
            } finally {
                // Placed in finally so the process ends whether or not the dialog could be shown.
                System.exit(0);
            }
        }

        // A later launch attempt is only logged; this instance keeps running unchanged.
        ApplicationInstanceManager.setApplicationInstanceListener(() -> {
            LOGGER.log(Level.INFO, "Nova instância detectada...");
        });

        exec(params, this);
    }

    /**
     * The else-if order decides the mode when several keys are present: for example "--token a
     * --dominio b --scanner 3" runs the scanner branch, not the configuration-only branch, because
     * scanner is tested first. The first five branches call initConfigApp with sair and exibir
     * false, so they neither exit nor show the saved dialog there, and then checkConfigApp, which
     * exits with status 1 if the stored configuration cannot be read.
     */
    private void exec(HashMap params, Main main) {
        try {
            // Serial mode: needs token and dominio besides acesso and session, sends the
            // identification and then exits.
            if (params.containsKey("acesso") && params.containsKey("session")) {
                LOGGER.log(Level.INFO, "params.containsKey(acesso) && params.containsKey(session)");
                try {
                    String sessionId = params.get("session").toString();
                    String acesso = params.get("acesso").toString();

                    String token = params.get("token").toString();
                    String dominio = params.get("dominio").toString();
                    initConfigApp(token, dominio, false, false);

                    checkConfigApp();

                    LOGGER.log(Level.INFO, "Buscar Serial");

                    IdentificadorSerial identificacao = new IdentificadorSerial(sessionId, acesso);
                    identificacao.send();
                    JOptionPane.showMessageDialog(Main.this,
                            "Ok pra fechar",
                            "Pendente",
                            JOptionPane.INFORMATION_MESSAGE);
                } catch (HeadlessException ex) {
                    LOGGER.log(Level.SEVERE, null, ex);
                    JOptionPane.showMessageDialog(Main.this,
                            "Ok pra fechar",
                            "Pendente",
                            JOptionPane.INFORMATION_MESSAGE);
                } finally {
                    // Runs after the dialog or after a HeadlessException, so this mode always ends
                    // the process with status 0.
                    System.exit(0);
                }
            } else if (params.containsKey("impressao") && params.containsKey("tipo")) {
                LOGGER.log(Level.INFO, "params.containsKey(\"impressao\") && params.containsKey(\"tipo\")");
                try {
                    String id = params.get("impressao").toString();
                    String tipo = params.get("tipo").toString();

                    String token = params.get("token").toString();
                    String dominio = params.get("dominio").toString();
                    initConfigApp(token, dominio, false, false);

                    checkConfigApp();

                    LOGGER.log(Level.INFO, "Imprimir bilhete");

                    Printer printer = new Printer(id, tipo);
                    try {
                        // A printing failure is only logged, so send() below still runs even when
                        // printing threw.
                        printer.printer();
                    } catch (Exception ex) {
                        LOGGER.log(Level.SEVERE, null, ex);
                    }
                    printer.send();
                    JOptionPane.showMessageDialog(Main.this,
                            "Ok pra fechar",
                            "Pendente",
                            JOptionPane.INFORMATION_MESSAGE);
                } catch (HeadlessException ex) {
                    LOGGER.log(Level.SEVERE, null, ex);
                    JOptionPane.showMessageDialog(Main.this,
                            "Ok pra fechar",
                            "Pendente",
                            JOptionPane.INFORMATION_MESSAGE);
                } finally {
                    // Always exits with status 0, as in the serial mode.
                    System.exit(0);
                }
            } else if (params.containsKey("scanner")) {
                LOGGER.log(Level.INFO, "Acesso scanner: ");

                //token
                String token = params.get("token").toString();
                //dominio
                String dominio = params.get("dominio").toString();
                //numero scanner
                String numeroRef = params.get("scanner").toString();

                //setar o token e dominio
                initConfigApp(token, dominio, false, false);

                checkConfigApp();

                // The scanner window stays open and the process keeps running; the reference
                // number is set after the window is made visible.
                JFrameTwain scanner = new JFrameTwain();
                scanner.setIconImage(ICONE_SCANNER.getImage());
                scanner.setLocationRelativeTo(null);
                scanner.setVisible(true);
                scanner.setNumeroRef(numeroRef);

            } else if (params.containsKey("pathocontrol")) {

                // Unlike the other task modes, this one stores and checks no configuration; the
                // file path is set before the window is shown.
                JFrameTwain scanner = new JFrameTwain(true);
                scanner.setIconImage(ICONE_SCANNER.getImage());
                scanner.setLocationRelativeTo(null);
                String pathFile = params.get("pathocontrol").toString();
                scanner.setPathFile(pathFile);

                scanner.setVisible(true);

            } else if (params.containsKey("placacaptura")) {
                LOGGER.log(Level.INFO, "placacaptura: ");

                //token
                String token = params.get("token").toString();
                //token de registro
                String tokenRegistro = null;
                // tokenregistro is optional and stays null when absent; given as a key with no
                // value, main stores "" for it, so the capture window receives an empty string.
                if (params.get("tokenregistro") != null) {
                    tokenRegistro = params.get("tokenregistro").toString();

                }
                //dominio
                String dominio = params.get("dominio").toString();
                //numero de referencia da captura
                String numeroRef = params.get("placacaptura").toString();

                //setar o token e dominio
                initConfigApp(token, dominio, false, false);

                checkConfigApp();

                // The capture window gets its icon, registration token and reference number; as
                // with the scanner, the process stays alive while it is open.
                Snapshot snapshot = new Snapshot();
                snapshot.setIconImage(ICONE_CAPTURA.getImage());
                snapshot.setTokenRegistro(tokenRegistro);
                snapshot.setLocationRelativeTo(null);
                snapshot.setVisible(true);
                snapshot.setNumeroRef(numeroRef);

            } else if (params.containsKey("token") && params.containsKey("dominio")) {
                LOGGER.log(Level.INFO, "(params.containsKey(\"token\") && params.containsKey(\"dominio\"))");

                //token
                String token = params.get("token").toString();
                //dominio
                String dominio = params.get("dominio").toString();

                //setar o token e dominio
                initConfigApp(token, dominio);
            } else if (params.containsKey("id")) {
                LOGGER.log(Level.INFO, "(params.containsKey(\"id\"))");
                // Lookup mode needs origemid; without it only an error dialog is shown and no
                // window is opened.
                if (params.containsKey("origemid")) {
                    //Verificar a configuracao
                    checkConfigApp();
                    // The cast holds because main fills the map with String values only.
                    String origemId = (String) params.get("origemid");

                    System.out.println("origemid: " + origemId);

                    // Stores the origin id in ServicoIntegracao before the lookup window is built.
                    ServicoIntegracao.setCfgOrigemId(origemId);

                    localizarPelaDigitalMain = new LocalizarPelaDigitalMain();
                    localizarPelaDigitalMain.setIconImage(ICONE.getImage());
                    localizarPelaDigitalMain.setLocationRelativeTo(null);
                    localizarPelaDigitalMain.setVisible(true);

                    timer = new Timer();
                    // After threadTimeout (10 s) the task stops the window's capture thread and,
                    // with the window as dialog parent, warns and exits; nothing shown here
                    // cancels it earlier.
                    timer.schedule(new NotificarInterrupcaoTask(localizarPelaDigitalMain.getIdentification(), localizarPelaDigitalMain), threadTimeout);

                } else {
                    JOptionPane.showMessageDialog(Main.this,
                            "Operação de identificação iniciada sem o parâmetro 'origem'. \nInforme o ID de origem e tente novamente.",
                            "Parâmetros inválidos",
                            JOptionPane.ERROR_MESSAGE);
                }
            } else {
                // Default mode, reached when no earlier key group matched, for example with no
                // arguments at all.
                LOGGER.log(Level.INFO, "Não achou nenhum parametro. Abrindo aplicativo 'iReader Digital'");
                //Verificar a configuracao
                checkConfigApp();
                main.setVisible(true);
                // Builds contentDesktop and the menus; openTela depends on this having run.
                initComponents();
                main.setIconImage(ICONE.getImage());
                // The balloon title, tooltip and description are set before criarTrayIcon, which
                // puts the icon in the system tray.
                trayManager = new IconeNoTray(this, ICONE);//seta tray icon no init

                trayManager.setBalaoSistemaTitulo("iReader");
                trayManager.setToolTipText("iReader Digital");
                trayManager.setBalaoSistemaDescricao("Sistema de Comunicação ocultado. Para desocultar, abra o submenu e clique em Restaurar");

                trayManager.criarTrayIcon();//exibe o icone no system tray
            }

        } catch (UareUException | HeadlessException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Reads the configuration from the database through ServicoIntegracao; any exception counts as
     * failure. On failure it shows a message and exits with status 1, so code after a call here
     * runs only with a valid configuration.
     */
    private void checkConfigApp() {
        //resgata os dados do banco
        Boolean isConfigAppOk;
        try {
            isConfigAppOk = ServicoIntegracao.getConfigAppFromDB();
        } catch (Exception e) {
            isConfigAppOk = false;
            LOGGER.log(Level.SEVERE, null, e);
        }
        if (!isConfigAppOk) {
            JOptionPane.showMessageDialog(Main.this,
                    "Não foi possivel recuperar as Configurações da aplicação.\nRegistre o token através do iReader Web e tente novamente.\nSaindo...");
            System.exit(1);
        }
    }

    /**
     * Shows the saved values and exits; used only by the configuration-only mode.
     */
    private void initConfigApp(String token, String dominio) {
        initConfigApp(token, dominio, true, true);
    }

    /**
     * sair makes the process exit with status 0 afterwards, even when saving failed; exibir only
     * controls the success dialog, while the failure dialog is always shown. The token and domain
     * in both dialogs are read back from ServicoIntegracao rather than taken from the arguments.
     */
    private void initConfigApp(String token, String dominio, boolean sair, boolean exibir) {
        //grava os dados no banco
        Boolean isConfigAppOk;
        try {
            isConfigAppOk = ServicoIntegracao.setConfigAppToDB(token, dominio);
        } catch (Exception e) {
            isConfigAppOk = false;
            LOGGER.log(Level.SEVERE, null, e);
        }
        if (isConfigAppOk) {
            if (exibir) {
                JOptionPane.showMessageDialog(Main.this,
                        "Configuração salva."
                        + "\nToken: " + ServicoIntegracao.getToken()
                        + "\nDomínio: " + ServicoIntegracao.getDominio(),
                        "Nova Configuração",
                        JOptionPane.INFORMATION_MESSAGE);
            }
        } else {
            JOptionPane.showMessageDialog(Main.this,
                    "Não foi possível registrar configuração."
                    + "\nToken: " + ServicoIntegracao.getToken()
                    + "\nDomínio: " + ServicoIntegracao.getDominio(),
                    "Erro",
                    JOptionPane.ERROR_MESSAGE);
        }
        if (sair) {
            System.exit(0);
        }
    }

    /**
     * Builds the main window: a maximised frame whose whole content is a desktop pane for the
     * internal frames, plus a menu bar with four menus. Closing the window is routed to
     * formWindowClosing.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jMenuItem4 = new JMenuItem();
        contentDesktop = new JDesktopPane();
        jMenuBarPrincipal = new JMenuBar();
        jMenu1 = new JMenu();
        jMenuItem1 = new JMenuItem();
        jMenuItem2 = new JMenuItem();
        jMenuConfiguracoes = new JMenu();
        jMenuItem3 = new JMenuItem();
        jMenuAjuda = new JMenu();
        jMenuItemSobre = new JMenuItem();
        menuAjudaInfo = new JMenuItem();
        sairMenuItem = new JMenu();

        jMenuItem4.setText("jMenuItem4");

        setTitle("iReader");
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        setExtendedState(Frame.MAXIMIZED_BOTH);
        setFocusCycleRoot(false);
        setIconImage(getIconImage());
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        contentDesktop.setBackground(new Color(204, 204, 255));
        contentDesktop.setDragMode(JDesktopPane.OUTLINE_DRAG_MODE);

        // Preferred size of the desktop pane is 1198 by 714, and Short.MAX_VALUE lets it grow with
        // the window.
        GroupLayout contentDesktopLayout = new GroupLayout(contentDesktop);
        contentDesktop.setLayout(contentDesktopLayout);
        contentDesktopLayout.setHorizontalGroup(contentDesktopLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 1198, Short.MAX_VALUE)
        );
        contentDesktopLayout.setVerticalGroup(contentDesktopLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 714, Short.MAX_VALUE)
        );

        jMenu1.setText("Pré-cadastro");

        // Alt+C and the "Usuários" item open ConsultaUsuario through openTela.
        jMenuItem1.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.ALT_MASK));
        jMenuItem1.setText("Usuários");
        jMenuItem1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem1ActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItem1);

        // Alt+L opens the fingerprint lookup frame.
        jMenuItem2.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.ALT_MASK));
        jMenuItem2.setText("Localizar pela digital");
        jMenuItem2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem2ActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItem2);

        jMenuBarPrincipal.add(jMenu1);

        jMenuConfiguracoes.setText("Configurações");

        // Ctrl+Alt+R fetches users from the web service.
        jMenuItem3.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.ALT_MASK | InputEvent.CTRL_MASK));
        jMenuItem3.setText("Recuperar usuários da web");
        jMenuItem3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem3ActionPerformed(evt);
            }
        });
        jMenuConfiguracoes.add(jMenuItem3);

        jMenuBarPrincipal.add(jMenuConfiguracoes);

        jMenuAjuda.setText("Ajuda");

        jMenuItemSobre.setText("Sobre");
        jMenuItemSobre.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemSobreActionPerformed(evt);
            }
        });
        jMenuAjuda.add(jMenuItemSobre);

        menuAjudaInfo.setText("Informações");
        menuAjudaInfo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuAjudaInfoActionPerformed(evt);
            }
        });
        jMenuAjuda.add(menuAjudaInfo);

        jMenuBarPrincipal.add(jMenuAjuda);

        // Sair is a menu rather than a menu item, so it reacts to a mouse click through a mouse
        // listener instead of an action listener.
        sairMenuItem.setText("Sair");
        sairMenuItem.setActionCommand("sairAction");
        sairMenuItem.setHorizontalTextPosition(SwingConstants.RIGHT);
        sairMenuItem.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                sairMenuItemMouseClicked(evt);
            }
        });
        jMenuBarPrincipal.add(sairMenuItem);

        setJMenuBar(jMenuBarPrincipal);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(contentDesktop)
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(contentDesktop)
        );

        // pack sizes from the layout, then the window is centred; the maximised state set above
        // still applies.
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Sobre is obtained through its static getInstace and shown each time the item is chosen.
     */
    private void jMenuItemSobreActionPerformed(ActionEvent evt) {
        this.sobre = Sobre.getInstace();
        this.sobre.setVisible(true);
    }

    private void jMenuItem1ActionPerformed(ActionEvent evt) {
        try {
            openTela(ConsultaUsuario.class);
        } catch (UareUException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
        }
    }

    private void jMenuItem2ActionPerformed(ActionEvent evt) {
        try {
            openTela(LocalizarPelaDigital.class);
        } catch (UareUException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Shows the text returned by the web call; on failure shows the exception message, or a fixed
     * text when the message is null.
     */
    private void jMenuItem3ActionPerformed(ActionEvent evt) {
        try {
            String respostaMessage = ServicoIntegracao.recuperarUsuariosWeb();
            JOptionPane.showMessageDialog(Main.this, respostaMessage);
        } catch (HeadlessException | IOException ex) {
            JOptionPane.showMessageDialog(Main.this,
                    (ex.getMessage() != null ? ex.getMessage() : "Erro ao recuperar usuários da web)"));
            LOGGER.log(Level.SEVERE, null, ex);
        }
    }

    /**
     * showConfirmDialog returns 0 for Yes, which exits. On No the frame's close operation still
     * applies; none is set here, so the Swing default of hiding the window holds and the tray icon
     * remains.
     */
    private void formWindowClosing(WindowEvent evt) {
        if (JOptionPane.showConfirmDialog(Main.this,
                "Tem certeza que deseja encerrar a aplicação?",
                "Confirmação de Saída",
                JOptionPane.YES_NO_OPTION) == 0) {
            System.exit(0);
        }
    }

    /**
     * Same confirmation and exit as closing the window.
     */
    private void sairMenuItemMouseClicked(MouseEvent evt) {
        if (JOptionPane.showConfirmDialog(Main.this,
                "Tem certeza que deseja encerrar a aplicação?",
                "Confirmação de Saída",
                JOptionPane.YES_NO_OPTION) == 0) {
            System.exit(0);
        }
    }

    /**
     * Informacoes is obtained through its static getInstace and shown each time.
     */
    private void menuAjudaInfoActionPerformed(ActionEvent evt) {
        this.informacoes = Informacoes.getInstace();
        this.informacoes.setVisible(true);
    }

    public CadastroUsuario getFrame() {
        return frame;
    }

    /**
     * Setting a cached frame to null makes the next openTela call build a new one.
     */
    public void setFrame(CadastroUsuario frame) {
        this.frame = frame;
    }

    public LocalizarPelaDigital getFrameLocalizar() {
        return frameLocalizar;
    }

    public void setFrameLocalizar(LocalizarPelaDigital frameLocalizar) {
        this.frameLocalizar = frameLocalizar;
    }

    public ConsultaUsuario getFrameConsultaUsuario() {
        return frameConsultaUsuario;
    }

    public void setFrameConsultaUsuario(ConsultaUsuario frameConsultaUsuario) {
        this.frameConsultaUsuario = frameConsultaUsuario;
    }

    public IconeNoTray getTrayManager() {
        return trayManager;
    }

    public void setTrayManager(IconeNoTray trayManager) {
        this.trayManager = trayManager;
    }

    /**
     * Entry point: prints the raw arguments, tries the system look and feel (a failure keeps the
     * default), then parses the arguments into the map that chooses the mode.
     */
    public static void main(String args[]) {
        for (String arg : args) {
            System.out.println("arg: " + arg);
        }

        try {
            UIManager.setLookAndFeel(
                    UIManager.getSystemLookAndFeelClassName());
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
        }

        StringBuilder strBuilder = new StringBuilder();
        for (String arg : args) {
            try {
                // Each argument is URL-decoded and joined with a space, so "%20" in an argument
                // becomes a space and "+" also becomes a space.
                String argDec = URLDecoder.decode(arg, "UTF-8");
                strBuilder.append(argDec).append(" ");
            } catch (UnsupportedEncodingException ex) {
                LOGGER.log(Level.SEVERE, null, ex);
            }
        }
        String paramStr = strBuilder.toString();

        paramStr = paramStr.replaceFirst("ireader:(//)?", "");

        // Splitting on "--" gives a leading empty piece, which the loop skips; a value that itself
        // contains "--" is cut at that point.
        List<String> pars = Arrays.asList(paramStr.split("--"));

        HashMap<String, String> params = new HashMap<>();
        for (String pStr : pars) {
            LOGGER.log(Level.INFO, "parametro -> {0}", pStr);
            // Splits at the first space only: "Token abc def " gives key "token" and value "abc
            // def". Keys are lower-cased, values keep their case, a key with no value maps to "",
            // and a repeated key keeps its last value.
            List entry = Arrays.asList(pStr.split(" ", 2));
            String chave = (entry.size() > 0 ? entry.get(0).toString().trim().toLowerCase() : null);
            String valor = (entry.size() > 1 ? entry.get(1).toString().trim() : "");
            if (!(chave == null || "".equals(chave))) {
                LOGGER.log(Level.INFO, "chave: {0}", chave);
                LOGGER.log(Level.INFO, "valor: {0}", valor);
                params.put(chave, valor);
            }
        }

        LOGGER.log(Level.INFO, "params -> \n{0}", params.toString());
        // The window is built on the Swing event thread.
        SwingUtilities.invokeLater(() -> new Main(params));
    }

    /**
     * Inner class, so run() can reach Main's timer field to cancel it.
     */
    @SuppressWarnings("UseOfSystemOutOrSystemErr")
    class NotificarInterrupcaoTask extends TimerTask {

        Identification identification;
        Component component;

        public NotificarInterrupcaoTask(Identification identification_, Component component_) {
            this.identification = identification_;
            this.component = component_;
        }

        @Override
        public void run() {
            
            // With no Identification the task does nothing; otherwise capture is stopped before
            // any message.
            if (this.identification == null) {
                return;
            } else {
                identification.StopCaptureThread();
            }
            // This runs on the Timer's thread, so the dialog is shown from that thread and blocks
            // it until dismissed.
            if (component == null) {
                return;
            } else {

                LOGGER.log(Level.INFO, "Tempo esgotado (ler digital)!");
                JOptionPane.showMessageDialog(component,
                        "Tempo esgotado. Tente novamente",
                        "Tempo esgotado",
                        JOptionPane.WARNING_MESSAGE);
                // Cancels the timer and ends the process with status 0, so a timeout always ends
                // the lookup mode.
                timer.cancel();
                System.exit(0);

            }

        }

    }
    /**
     * Swing fields are assigned only in initComponents and stay null in every mode other than the
     * default one.
     */
    private JDesktopPane contentDesktop;
    private JMenu jMenu1;
    private JMenu jMenuAjuda;
    private JMenuBar jMenuBarPrincipal;
    private JMenu jMenuConfiguracoes;
    private JMenuItem jMenuItem1;
    private JMenuItem jMenuItem2;
    private JMenuItem jMenuItem3;
    private JMenuItem jMenuItem4;
    private JMenuItem jMenuItemSobre;
    private JMenuItem menuAjudaInfo;
    private JMenu sairMenuItem;
}
