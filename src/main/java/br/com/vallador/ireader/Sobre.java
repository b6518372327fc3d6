/*
 * Builds and shows a fixed-size, non-resizable "about" window that holds a logo, a version line, a
 * contact block, a site link and two buttons. Only one window exists, created eagerly when the
 * class loads and returned by getInstace(). The constructor calls initComponents(), which builds
 * and sizes the layout, then centers the window and restyles the link button. The link label and
 * the link button both lead to open(), which hands the site URI to the system browser when the
 * desktop supports it.
 */
package br.com.vallador.ireader;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class Sobre extends JFrame {

	/**
	 * Created during class initialization, so any failure in the constructor, such as a missing
	 * logo resource, surfaces as an initialization error on first use of the class.
	 */
	private static final Sobre INSTANCE = new Sobre();

	private JButton valladorButton;
	private JLabel valladorLinkLabel;
	private JLabel valladorLogoLabel;
	private JButton jButton1;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JPanel jPanel1;
	private JPanel jPanelVallador;

	private Sobre() {
		initComponents();
		// Must follow initComponents(), because centering uses the window size that pack() sets
		// there.
		this.setLocationRelativeTo(null);
		try {
			// The checked URISyntaxException forces this block. The button opens the site through
			// its listener from initComponents().
			URI uri = new URI("http://acme-software.example");

			// Replaces the label text set in initComponents().
			this.valladorLinkLabel.setText("<HTML><FONT color=\"#000099\"><U>www.acme-software.example</U></FONT></HTML>");
			valladorButton.setHorizontalAlignment(SwingConstants.LEFT); // alignment of text
			valladorButton.setBorderPainted(false);// remove border painting
			valladorButton.setOpaque(false); // allow background to be transparent
			valladorButton.setBackground(Color.BLUE);// set new color
			valladorButton.setToolTipText(uri.toString());
		} catch (URISyntaxException use) {
			// If the URI does not parse, none of the button styling above runs, and the button
			// keeps its default look.
			System.out.println("br.com.vallador.ireader.Sobre.<init>()");
			System.out.println(use.getMessage());
			System.out.println(use.getCause());
		}
	}

	/**
	 * Returns the same frame on every call. Closing the frame only disposes it, so a caller can
	 * show it again with setVisible(true).
	 */
	public static Sobre getInstace() {
		return INSTANCE;
	}

	/**
	 * Shared by the link label and the link button. Browser failures are printed, not shown to the
	 * user. A user message appears only when the desktop API is unavailable.
	 */
	private void open(URI uri) {
		if (Desktop.isDesktopSupported()) {
			try {
				Desktop.getDesktop().browse(uri);
			} catch (IOException e) {
				System.out.println("br.com.vallador.ireader.Sobre.open()");
				System.out.println("navegação não ");
			}
		} else {
			// The dialog is parented to this frame, so it is centered over it.
			JOptionPane.showMessageDialog(this, "Navegação não suportada", "Aviso", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * This method is called from within the constructor to initialize the
	 * form.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated
	// Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		jPanel1 = new JPanel();
		jPanelVallador = new JPanel();
		valladorLogoLabel = new JLabel();
		jLabel2 = new JLabel();
		valladorLinkLabel = new JLabel();
		jLabel1 = new JLabel();
		jButton1 = new JButton();
		valladorButton = new JButton();

		// Disposing rather than exiting keeps the application running and lets the single instance
		// be reopened.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Sobre");
		setBackground(new Color(255, 255, 255));
		setResizable(false);

		jPanel1.setBackground(new Color(255, 255, 255));

		jPanelVallador.setBackground(new Color(255, 255, 255));

		valladorLogoLabel.setBackground(new Color(255, 255, 255));
		valladorLogoLabel.setHorizontalAlignment(SwingConstants.CENTER);
		// getResource returns null when the image is not on the classpath, and ImageIcon then
		// throws, which aborts construction of the singleton.
		valladorLogoLabel.setIcon(new ImageIcon(getClass().getResource("/img/splash.png")));
		valladorLogoLabel.setToolTipText("www.acme-software.example");
		valladorLogoLabel.setName("interLogoLabel");
		valladorLogoLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
				valladorLogoLabelMouseClicked(evt);
			}
		});

		GroupLayout jPanelValladorLayout = new GroupLayout(jPanelVallador);
		jPanelVallador.setLayout(jPanelValladorLayout);
		// The logo's preferred width is 323, and it may grow without limit between the two
		// container gaps.
		jPanelValladorLayout.setHorizontalGroup(jPanelValladorLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.TRAILING,
						jPanelValladorLayout.createSequentialGroup().addContainerGap()
								.addComponent(valladorLogoLabel, GroupLayout.DEFAULT_SIZE, 323, Short.MAX_VALUE)
								.addContainerGap()));
		// The gap under the logo absorbs any extra height.
		jPanelValladorLayout.setVerticalGroup(jPanelValladorLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanelValladorLayout.createSequentialGroup().addContainerGap().addComponent(valladorLogoLabel)
						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		jLabel2.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel2.setText(
				"<html><p>Acme Software <br/> + 55 00 0000.0000 <br/> contato@acme-software.example</p></html>");

		valladorLinkLabel.setForeground(new Color(0, 0, 240));
		valladorLinkLabel.setHorizontalAlignment(SwingConstants.CENTER);
		// The constructor overwrites this text after initComponents() returns.
		valladorLinkLabel.setText("<HTML> <FONT color=\\\"#000099\\\"><U>www.acme-software.example</U></FONT> </HTML>");
		valladorLinkLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
				valladorLinkLabelMouseClicked(evt);
			}
		});

		jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel1.setText("iReader. versão 3.0.0.0 de 2017-09-26 11h24");

		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		// All four stacked components share one column, so they take the width of the widest one.
		// The text labels align to the trailing edge.
		jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanel1Layout.createSequentialGroup().addContainerGap()
						.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(jPanelVallador, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(jLabel2, GroupLayout.Alignment.TRAILING)
								.addComponent(valladorLinkLabel, GroupLayout.Alignment.TRAILING)
								.addComponent(jLabel1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE))
						.addContainerGap()));
		// Top to bottom: logo panel, flexible gap, version label fixed at 25 pixels, link label,
		// contact label. This order differs from the order in which the components were created.
		jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanel1Layout.createSequentialGroup()
						.addComponent(jPanelVallador, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(valladorLinkLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

		jButton1.setText("Fechar");
		jButton1.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				jButton1ActionPerformed(evt);
			}
		});

		valladorButton.setText("Ir Para Acme Software");
		valladorButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				valladorButtonActionPerformed(evt);
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// The zero-minimum, unbounded gap pushes both buttons to the right edge, with the link
		// button before the close button.
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addGroup(GroupLayout.Alignment.TRAILING,
										layout.createSequentialGroup().addGap(0, 0, Short.MAX_VALUE)
												.addComponent(valladorButton)
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(jButton1)))
						.addContainerGap()));
		// Both buttons sit on a shared baseline, and the close button's height is fixed at 23.
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup().addContainerGap()
						.addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
								.addComponent(valladorButton))
						.addContainerGap()));

		// Sizes the window to its preferred layout, which the constructor's centering depends on.
		pack();
	}// </editor-fold>//GEN-END:initComponents

	private void jButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
		dispose();
	}//GEN-LAST:event_jButton1ActionPerformed

	private void valladorLinkLabelMouseClicked(MouseEvent evt) {//GEN-FIRST:event_valladorLinkLabelMouseClicked
		// URI.create throws an unchecked IllegalArgumentException on a bad string, so no try block
		// is needed here, unlike in the constructor.
		URI uri = URI.create("http://acme-software.example");
		open(uri);
	}//GEN-LAST:event_valladorLinkLabelMouseClicked

	private void valladorLogoLabelMouseClicked(MouseEvent evt) {//GEN-FIRST:event_valladorLogoLabelMouseClicked
	}//GEN-LAST:event_valladorLogoLabelMouseClicked

	private void valladorButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_valladorButtonActionPerformed
		// The label handler never reads its event argument, so null is passed.
		valladorLinkLabelMouseClicked(null);
	}//GEN-LAST:event_valladorButtonActionPerformed
}
