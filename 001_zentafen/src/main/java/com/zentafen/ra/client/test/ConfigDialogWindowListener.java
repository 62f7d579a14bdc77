/*
 * Fills a ConfigDialog's fields from TestConfig's stored values when the dialog opens, the reverse
 * of its OK button, which writes them back; the int port is shown through string concatenation.
 */
package com.zentafen.ra.client.test;

class ConfigDialogWindowListener extends java.awt.event.WindowAdapter {

	private final ConfigDialog dialog;

	ConfigDialogWindowListener(ConfigDialog dialog) {
		this.dialog = dialog;
	}

	public void windowOpened(java.awt.event.WindowEvent e) {
		dialog.getJtfServerIp().setText(TestConfig.getIp());
		dialog.getJtfPort().setText("" + TestConfig.getPort());
		dialog.getJtfFileName().setText(TestConfig.getPath());
		dialog.getJtfUserName().setText(TestConfig.getUserName());
		dialog.getJpfPasswd().setText(TestConfig.getPasswd());
		
		System.out.println("windowOpened()");
		
	}
}
