/*
 * Builds the Swing main window of a test client: a maximized frame with a menu bar and a toolbar
 * whose config, test and exit entries trigger the same actions. Each component is created by its
 * getter on the first call and cached in a field, so later calls return the same instance; this is
 * how the listeners reach and enable controls built elsewhere. The config action shows
 * ConfigDialog, then loads MessageTemplate from the file named by TestConfig.getPath(). Only a
 * successful load turns on the test button and the test menu item, which both start disabled. A
 * test action opens a FunctionTest dialog, and exit ends the JVM.
 */
package com.zentafen.ra.client.test;

import com.zentafen.ra.WyraException;
import com.zentafen.ra.tcp.message.template.MessageTemplate;

import java.awt.Dimension;
import java.awt.Point;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

public class TestClient extends JFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Every component field starts null and is filled once by its matching getter, so other code
	 * should reach components through the getters rather than the fields.
	 */
	private JPanel jContentPane = null;
	private JMenuBar jJMenuBar = null;
	private JToolBar jJToolBarBar = null;
	private JMenu jmTest = null;
	private JMenuItem jmiConfig = null;
	private JMenu jmMultiTest = null;
	private JMenuItem jmiTest = null;
	private JButton jbFuncConfig = null;
	private JButton jbFuncTest = null;
	private JButton jbExit = null;
	private JMenuItem jmiExit = null;

	public TestClient() {
		super();
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setExtendedState(JFrame.MAXIMIZED_BOTH);
		// Building the menu bar and the content pane through their getters also creates every menu
		// item and toolbar button they contain.
		this.setJMenuBar(getJJMenuBar());
		this.setContentPane(getJContentPane());
		this.setTitle("JFrame");
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			// With a null layout, children are placed only by their own location and size. The
			// toolbar therefore sets both explicitly; without that it would have zero size and not
			// show.
			jContentPane.setLayout(null);
			jContentPane.add(getJJToolBarBar(), null);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jJMenuBar	
	 * 	
	 * @return javax.swing.JMenuBar	
	 */
	private JMenuBar getJJMenuBar() {
		if (jJMenuBar == null) {
			jJMenuBar = new JMenuBar();
			jJMenuBar.add(getJmTest());
			jJMenuBar.add(getJmMultiTest());
		}
		return jJMenuBar;
	}

	/**
	 * This method initializes jJToolBarBar	
	 * 	
	 * @return javax.swing.JToolBar	
	 */
	private JToolBar getJJToolBarBar() {
		if (jJToolBarBar == null) {
			jJToolBarBar = new JToolBar();
			jJToolBarBar.setLocation(new Point(0, 0));
			// Fixed size of 555 by 25 pixels. It does not stretch with the maximized frame,
			// because the panel has no layout manager.
			jJToolBarBar.setSize(new Dimension(555, 25));
			jJToolBarBar.add(getJbFuncConfig());
			jJToolBarBar.add(getJbFuncTest());
			jJToolBarBar.add(getJbExit());
		}
		return jJToolBarBar;
	}

	/**
	 * This method initializes jmTest	
	 * 	
	 * @return javax.swing.JMenu	
	 */
	private JMenu getJmTest() {
		if (jmTest == null) {
			jmTest = new JMenu();
			jmTest.setText("功能测试");
			jmTest.add(getJmiConfig());
			jmTest.add(getJmiTest());
			jmTest.add(getJmiExit());
		}
		return jmTest;
	}

	/**
	 * This method initializes jmiConfig	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getJmiConfig() {
		if (jmiConfig == null) {
			jmiConfig = new JMenuItem();
			jmiConfig.setText("参数设置");
			jmiConfig.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Simulates a click on the toolbar button, so the menu item runs exactly the
					// same load-and-enable logic without duplicating it.
					getJbFuncConfig().doClick();
				
				}
			});
		}
		return jmiConfig;
	}

	/**
	 * This method initializes jmMultiTest	
	 * 	
	 * @return javax.swing.JMenu	
	 */
	private JMenu getJmMultiTest() {
		if (jmMultiTest == null) {
			jmMultiTest = new JMenu();
			// Gets a label but no items here, so this menu shows empty.
			jmMultiTest.setText("压力测试");
		}
		return jmMultiTest;
	}

	/**
	 * This method initializes jmiTest	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getJmiTest() {
		if (jmiTest == null) {
			jmiTest = new JMenuItem();
			jmiTest.setText("测试");
			// Disabled until a template load succeeds in the config handler.
			jmiTest.setEnabled(false);
			jmiTest.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
				
					executeTest();
				
					
				}
			});
		}
		return jmiTest;
	}

	/**
	 * This method initializes jbFuncConfig	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJbFuncConfig() {
		if (jbFuncConfig == null) {
			jbFuncConfig = new JButton();
			jbFuncConfig.setToolTipText("参数设置");
			jbFuncConfig.setIcon(new ImageIcon(getClass().getResource("/com/zentafen/ra/client/test/config.gif")));
			jbFuncConfig.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// getMainFrame() is used because 'this' inside the anonymous listener is the
					// listener, not the frame.
					ConfigDialog cd = new ConfigDialog(getMainFrame(), true);
					cd.setVisible(true);
					
					try {
						// Reloads the template every time the config action runs. It reads from
						// the path held in TestConfig after cd.setVisible(true) returns.
						MessageTemplate.init(new FileInputStream(TestConfig.getPath()));
						getJbFuncTest().setEnabled(true);
						getJmiTest().setEnabled(true);
					} catch (WyraException e1) {
						JOptionPane.showMessageDialog(getMainFrame(), "系统发生错误，错误原因：" + e1.getMessage());
						getJbFuncTest().setEnabled(false);
						getJmiTest().setEnabled(false);
					} catch (FileNotFoundException e1) {
						JOptionPane.showMessageDialog(getMainFrame(), "系统发生错误，错误原因：" + e1.getMessage());
						getJbFuncTest().setEnabled(false);
						getJmiTest().setEnabled(false);
					}
				}
			});
		}
		return jbFuncConfig;
	}

	/**
	 * This method initializes jbFuncTest	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJbFuncTest() {
		if (jbFuncTest == null) {
			jbFuncTest = new JButton();
			jbFuncTest.setToolTipText("测试");
			// Starts disabled; only the config handler enables it.
			jbFuncTest.setEnabled(false);
			jbFuncTest.setIcon(new ImageIcon(getClass().getResource("/com/zentafen/ra/client/test/execute.gif")));
			jbFuncTest.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					executeTest();
				}
			});
		}
		return jbFuncTest;
	}

	/**
	 *  执行测试
	 */
	protected void executeTest() {
		// A new FunctionTest is built on each call, with this frame as its owner.
		FunctionTest ft = new FunctionTest(getMainFrame(), true);
		ft.setVisible(true);
	}

	/**
	 * This method initializes jbExit	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJbExit() {
		if (jbExit == null) {
			jbExit = new JButton();
			jbExit.setToolTipText("退出");
			jbExit.setIcon(new ImageIcon(getClass().getResource("/com/zentafen/ra/client/test/exit.gif")));
			jbExit.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
				
					quit();
					
				}
			});
		}
		return jbExit;
	}

	public void quit() {
		// Both the exit button and the exit menu item route here; the process ends with status 0.
		System.exit(0);
		
	}

	/**
	 * This method initializes jmiExit	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getJmiExit() {
		if (jmiExit == null) {
			jmiExit = new JMenuItem();
			jmiExit.setText("退出");
			jmiExit.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
				
					quit();					
				}
			});
		}
		return jmiExit;
	}
	
	public JFrame getMainFrame() {
		// Lets anonymous listeners get hold of this frame.
		return this;
	}
	  /**
	   * Main entry of the class.
	   */
	  public static void main(String[] args) {
	    // Creates and shows the window on the Swing event dispatch thread, where Swing components
	    // should be built.
	    SwingUtilities.invokeLater(new Runnable() {
	      public void run() {
	        TestClient thisClass = new TestClient();
	        // Closing the window also ends the process, the same as the exit actions.
	        thisClass.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	        thisClass.setVisible(true);
	      }
	    });
	  }

}
