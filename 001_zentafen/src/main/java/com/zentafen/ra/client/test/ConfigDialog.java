package com.zentafen.ra.client.test;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class ConfigDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private static final int COMPONENT_HEIGHT = 22;

	private static final int INPUT_COMPONENT_WIDTH = 170;

	private static final int LABEL_COMPONENT_WIDTH = 80;

	private JPanel jContentPane = null;

	private JLabel jLabel = null;

	private JTextField jtfServerIp = null;

	private JLabel jLabel1 = null;

	private JTextField jtfPort = null;

	private JLabel jLabel2 = null;

	private JTextField jtfFileName = null;

	private JButton jbFileChooser = null;

	private JButton jbOk = null;

	private JLabel jLabel3 = null;

	private JTextField jtfUserName = null;

	private JLabel jLabel4 = null;

	private JPasswordField jpfPasswd = null;

	/**
	 * @throws HeadlessException
	 */
	public ConfigDialog() throws HeadlessException {
		// Every constructor ends with initialize, so each way of building the dialog gets the same
		// fields and window listener.
		super();
		initialize();
	}

	/**
	 * @param owner
	 * @throws HeadlessException
	 */
	public ConfigDialog(Dialog owner) throws HeadlessException {
		super(owner);
		initialize();
	}

	/**
	 * @param owner
	 * @param modal
	 * @throws HeadlessException
	 */
	public ConfigDialog(Dialog owner, boolean modal) throws HeadlessException {
		super(owner, modal);
		initialize();
	}

	/**
	 * @param owner
	 * @throws HeadlessException
	 */
	public ConfigDialog(Frame owner) throws HeadlessException {
		super(owner);
		initialize();
	}

	/**
	 * @param owner
	 * @param modal
	 * @throws HeadlessException
	 */
	public ConfigDialog(Frame owner, boolean modal) throws HeadlessException {
		super(owner, modal);
		initialize();
	}

	/**
	 * @param owner
	 * @param title
	 * @throws HeadlessException
	 */
	public ConfigDialog(Dialog owner, String title) throws HeadlessException {
		super(owner, title);
		initialize();
	}

	/**
	 * @param owner
	 * @param title
	 * @param modal
	 * @throws HeadlessException
	 */
	public ConfigDialog(Dialog owner, String title, boolean modal)
			throws HeadlessException {
		super(owner, title, modal);
		initialize();
	}

	/**
	 * @param owner
	 * @param title
	 * @throws HeadlessException
	 */
	public ConfigDialog(Frame owner, String title) throws HeadlessException {
		super(owner, title);
		initialize();
	}

	/**
	 * @param owner
	 * @param title
	 * @param modal
	 * @throws HeadlessException
	 */
	public ConfigDialog(Frame owner, String title, boolean modal)
			throws HeadlessException {
		super(owner, title, modal);
		initialize();
	}

	/**
	 * @param owner
	 * @param title
	 * @param modal
	 * @param gc
	 * @throws HeadlessException
	 */
	public ConfigDialog(Dialog owner, String title, boolean modal,
			GraphicsConfiguration gc) throws HeadlessException {
		super(owner, title, modal, gc);
		initialize();
	}

	/**
	 * @param owner
	 * @param title
	 * @param modal
	 * @param gc
	 */
	public ConfigDialog(Frame owner, String title, boolean modal,
			GraphicsConfiguration gc) {
		super(owner, title, modal, gc);
		initialize();
	}

	/**
	 * This method initializes jtfServerIp
	 * 
	 * @return javax.swing.JTextField
	 */
	final JTextField getJtfServerIp() {
		// Lazily created once and then reused; package access lets the window listener fill the
		// field.
		if (jtfServerIp == null) {
			jtfServerIp = new JTextField();
			// Layout is absolute: rows sit at y 20, 50, 80, 110 and 140, 30 apart, and inputs
			// start at x 125 and end at 295.
			jtfServerIp.setBounds(new java.awt.Rectangle(125, 20,
					INPUT_COMPONENT_WIDTH, COMPONENT_HEIGHT));
		}
		return jtfServerIp;
	}

	/**
	 * This method initializes jtfPort
	 * 
	 * @return javax.swing.JTextField
	 */
	final JTextField getJtfPort() {
		if (jtfPort == null) {
			jtfPort = new JTextField();
			jtfPort.setBounds(new java.awt.Rectangle(125, 50,
					INPUT_COMPONENT_WIDTH, COMPONENT_HEIGHT));
		}
		return jtfPort;
	}

	/**
	 * This method initializes jtfFileName
	 * 
	 * @return javax.swing.JTextField
	 */
	final JTextField getJtfFileName() {
		if (jtfFileName == null) {
			jtfFileName = new JTextField();
			jtfFileName.setBounds(new java.awt.Rectangle(125, 140,
					INPUT_COMPONENT_WIDTH, COMPONENT_HEIGHT));
		}
		return jtfFileName;
	}

	/**
	 * This method initializes jbFileChooser
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJbFileChooser() {
		if (jbFileChooser == null) {
			jbFileChooser = new JButton();
			// Placed at x 300, just past the file name field's right edge at 295.
			jbFileChooser.setBounds(new java.awt.Rectangle(300, 140, 81,
					COMPONENT_HEIGHT));
			jbFileChooser.setText("选择文件...");
			jbFileChooser.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// The chooser opens at the saved template path, or at the current directory
					// when none is set.
					String fileName = TestConfig.getPath();
					if (null == fileName)
						fileName = ".";
					JFileChooser fc = new JFileChooser(new File(fileName));

					// The return value is ignored; the null check below covers both cancel and
					// close.
					fc.showOpenDialog(getMainWindow());
					File selFile = fc.getSelectedFile();
					// nothing selected when the dialog was cancelled
					if (null == selFile)
						return;
					// If the canonical path cannot be resolved, the field keeps its previous text.
					try {
						getJtfFileName().setText(
								selFile.getCanonicalPath());
					} catch (IOException ioe) {
					}
				}
			});
		}
		return jbFileChooser;
	}

	public Component getMainWindow() {
		// Used as the file chooser's parent, because inside the listener this refers to the
		// listener, not the dialog.
		return this;
	}

	/**
	 * This method initializes jbOk
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJbOk() {
		if (jbOk == null) {
			jbOk = new JButton();
			jbOk.setBounds(new java.awt.Rectangle(160, 190, 80,
					COMPONENT_HEIGHT));
			jbOk.setText("确定");
			jbOk.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Values are saved one at a time; a non-numeric port is shown as an error
					// after the IP is already stored, nothing after the port is saved and the
					// dialog stays open.
					TestConfig.setIp(getJtfServerIp().getText());
					try {
						TestConfig.setPort(Integer
								.parseInt(getJtfPort().getText()));
					} catch (NumberFormatException nfe) {
						JOptionPane.showMessageDialog(getMainWindow(), "端口错误：" + getJtfPort().getText());
						return;
					}
					TestConfig.setPath(getJtfFileName().getText());
					TestConfig.setUserName(getJtfUserName().getText());
					// getPassword returns a char array, which is turned into a String for
					// TestConfig.
					TestConfig.setPasswd(new String(getJpfPasswd()
							.getPassword()));
					dispose();
				}
			});
		}
		return jbOk;
	}

	/**
	 * This method initializes jtfUserName
	 * 
	 * @return javax.swing.JTextField
	 */
	final JTextField getJtfUserName() {
		if (jtfUserName == null) {
			jtfUserName = new JTextField();
			jtfUserName.setBounds(new java.awt.Rectangle(125, 80,
					INPUT_COMPONENT_WIDTH, COMPONENT_HEIGHT));
		}
		return jtfUserName;
	}

	/**
	 * This method initializes jPasswordField
	 * 
	 * @return javax.swing.JPasswordField
	 */
	final JPasswordField getJpfPasswd() {
		if (jpfPasswd == null) {
			jpfPasswd = new JPasswordField();
			jpfPasswd.setBounds(new java.awt.Rectangle(125, 110,
					INPUT_COMPONENT_WIDTH, COMPONENT_HEIGHT));
		}
		return jpfPasswd;
	}

	public static void main(String[] args) {
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setSize(427, 266);
		this.setTitle("参数设置");
		this.setContentPane(getJContentPane());
		// The listener fills the fields from TestConfig when the window opens, so the saved
		// settings are shown each time.
		super.addWindowListener(new ConfigDialogWindowListener(this));
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jLabel4 = new JLabel();
			jLabel4.setBounds(new java.awt.Rectangle(35, 110,
					LABEL_COMPONENT_WIDTH, COMPONENT_HEIGHT));
			jLabel4.setText("密码：");
			jLabel3 = new JLabel();
			jLabel3.setBounds(new java.awt.Rectangle(35, 80,
					LABEL_COMPONENT_WIDTH, COMPONENT_HEIGHT));
			jLabel3.setText("用户名：");
			jLabel2 = new JLabel();
			jLabel2.setBounds(new java.awt.Rectangle(35, 140,
					LABEL_COMPONENT_WIDTH, COMPONENT_HEIGHT));
			jLabel2.setText("模板文件：");
			jLabel1 = new JLabel();
			jLabel1.setBounds(new java.awt.Rectangle(35, 50,
					LABEL_COMPONENT_WIDTH, COMPONENT_HEIGHT));
			jLabel1.setText("服务器端口：");
			jLabel = new JLabel();
			jLabel.setBounds(new java.awt.Rectangle(35, 20,
					LABEL_COMPONENT_WIDTH, COMPONENT_HEIGHT));
			jLabel.setText("服务器地址：");
			jContentPane = new JPanel();
			// With no layout manager, the order of add calls below has no effect on placement;
			// only the bounds do.
			jContentPane.setLayout(null);
			jContentPane.add(jLabel, null);
			jContentPane.add(getJtfServerIp(), null);
			jContentPane.add(jLabel1, null);
			jContentPane.add(getJtfPort(), null);
			jContentPane.add(jLabel2, null);
			jContentPane.add(getJtfFileName(), null);
			jContentPane.add(getJbFileChooser(), null);
			jContentPane.add(getJbOk(), null);
			jContentPane.add(jLabel3, null);
			jContentPane.add(getJtfUserName(), null);
			jContentPane.add(jLabel4, null);
			jContentPane.add(getJpfPasswd(), null);
		}
		return jContentPane;
	}

}
