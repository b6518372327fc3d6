/*
 * Stand-in for the TWAIN scanner window (its library is not served by any registry). The scanner
 * is an image file that the user picks: in plain mode it is sent to the integration service as
 * the scan of numeroRef; in path mode it is written to the path file.
 */
package org.scavino.JTwacker;

import br.com.vallador.ireader.utils.RespostaWS;
import br.com.vallador.ireader.utils.ServicoIntegracao;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class JFrameTwain extends JFrame {

    private final boolean gravarEmArquivo;
    private final JTextField descricao = new JTextField(24);
    private final JLabel situacao = new JLabel("Escolha a imagem do scanner.");
    private String numeroRef;
    private String pathFile;

    public JFrameTwain() {
        this(false);
    }

    public JFrameTwain(boolean gravarEmArquivo) {
        this.gravarEmArquivo = gravarEmArquivo;
        setTitle("Scanner");
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        JButton escanear = new JButton("Escanear");
        escanear.addActionListener(e -> escanear());
        JPanel topo = new JPanel(new FlowLayout(FlowLayout.LEFT));
        if (!gravarEmArquivo) {
            topo.add(new JLabel("Descrição:"));
            topo.add(descricao);
        }
        topo.add(escanear);
        getContentPane().add(topo, BorderLayout.NORTH);
        getContentPane().add(situacao, BorderLayout.SOUTH);
        pack();
    }

    public void setNumeroRef(String numeroRef) {
        this.numeroRef = numeroRef;
    }

    public void setPathFile(String pathFile) {
        this.pathFile = pathFile;
    }

    private void escanear() {
        JFileChooser escolha = new JFileChooser();
        if (escolha.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File imagem = escolha.getSelectedFile();
        try {
            String texto;
            if (gravarEmArquivo) {
                Files.copy(imagem.toPath(), Paths.get(pathFile), StandardCopyOption.REPLACE_EXISTING);
                texto = "Imagem gravada em " + pathFile;
            } else {
                RespostaWS resposta = ServicoIntegracao.enviarImagemScan(Files.readAllBytes(imagem.toPath()), numeroRef, null, descricao.getText());
                texto = resposta.getDescricao();
            }
            situacao.setText(texto);
            JOptionPane.showMessageDialog(this, texto);
        } catch (IOException | RuntimeException ex) {
            JOptionPane.showMessageDialog(this, "Erro: " + ex.getMessage(), "Scanner", JOptionPane.ERROR_MESSAGE);
        }
    }
}
