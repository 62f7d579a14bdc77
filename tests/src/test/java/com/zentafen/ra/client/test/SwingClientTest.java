/*
 * Drives the Swing client's main window, settings dialog and function-test window by finding
 * components in the live Swing tree and acting on them on the event thread. The tests run in name
 * order and share one TestClient frame: a leaves the test actions disabled, b saves working
 * settings that c and d rely on, and c disposes its FunctionTest window before d builds its own.
 * Clicks that open a modal dialog go through later, because invokeAndWait would block until the
 * dialog closed. waitWindow, waitOptionPane and waitGone poll Window.getWindows, and field finds
 * inputs by the label placed just before them, so the order in which components are added matters.
 */
package com.zentafen.ra.client.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import ratest.StandIn;

import com.zentafen.ra.tcp.message.Message;
import com.zentafen.ra.tcp.message.Table;
import com.zentafen.ra.tcp.message.template.MessageTemplate;

/**
 * The Swing test client and its function test, driven through their real windows under Xvfb.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SwingClientTest {
	/**
	 * Resolved against the JVM's working directory; b saves it into TestConfig and d reads its
	 * bytes to rebuild the template.
	 */
	private static final String TEMPLATE = new File("message-template.properties").getAbsolutePath();

	/**
	 * Set once in openMainWindow; menuItem searches this frame's menu bar.
	 */
	private static TestClient frame;

	@BeforeClass
	public static void openMainWindow() throws Exception {
		// The server stub must be up before the client, since b and c send requests to port 6688.
		StandIn.start();
		TestClient.main(null);
		// main only starts the client, so the frame is picked up by polling until a TestClient
		// window is showing.
		frame = (TestClient) waitWindow(TestClient.class);
	}

	@Test
	public void a_missingTemplateKeepsTestDisabled() throws Exception {
		later(button(frame, "参数设置"));
		ConfigDialog cd = (ConfigDialog) waitWindow(ConfigDialog.class);
		// A path that does not exist makes OK raise an error box instead of enabling the test
		// actions.
		setText(cd.getJtfFileName(), "/no/such/message-template.properties");
		later(button(cd, "确定"));
		JDialog box = waitOptionPane();
		assertTrue(text(box).contains("系统发生错误"));
		// With null text, button returns the first button in the box, which closes it.
		later(button(box, null));
		// The close must be fully processed before the enabled state is checked.
		waitGone(box);
		assertFalse(button(frame, "测试").isEnabled());
		assertFalse(menuItem("测试").isEnabled());
	}

	@Test
	public void b_menuSettingsSavesAndEnablesTest() throws Exception {
		// Set before the dialog opens, so the assertion below shows the dialog loads the password
		// from TestConfig.
		TestConfig.setPasswd("saved-password");
		later(menuItem("参数设置"));
		ConfigDialog cd = (ConfigDialog) waitWindow(ConfigDialog.class);
		// the dialog opens with the saved password, not the server address
		for (int i = 0; i < 100 && cd.getJpfPasswd().getPassword().length == 0; i++) {
			// Polls up to 100 × 50 ms = 5 s while the field is still empty.
			Thread.sleep(50);
		}
		assertEquals("saved-password", new String(cd.getJpfPasswd().getPassword()));
		setText(cd.getJtfServerIp(), "127.0.0.1");
		setText(cd.getJtfPort(), "6688");
		setText(cd.getJtfUserName(), "tester");
		setText(cd.getJpfPasswd(), "secret");
		setText(cd.getJtfFileName(), TEMPLATE);
		later(button(cd, "确定"));
		waitGone(cd);
		// Polls up to 5 s for the menu item to become enabled after the dialog closes.
		for (int i = 0; i < 100 && !menuItem("测试").isEnabled(); i++) {
			Thread.sleep(50);
		}
		assertEquals("secret", TestConfig.getPasswd());
		assertEquals("tester", TestConfig.getUserName());
		assertEquals(TEMPLATE, TestConfig.getPath());
		assertTrue(button(frame, "测试").isEnabled());
		assertTrue(menuItem("测试").isEnabled());
	}

	@Test
	public void c_functionTestShowsResponseAndTable() throws Exception {
		later(menuItem("测试"));
		final FunctionTest ft = (FunctionTest) waitWindow(FunctionTest.class);
		// The casts fix the layout the test relies on: request form on top, and a scroll pane
		// whose view holds the response fields below.
		javax.swing.JSplitPane split = (javax.swing.JSplitPane) ft.getContentPane();
		Container request = (Container) split.getTopComponent();
		Container response = (Container) ((javax.swing.JScrollPane) split.getBottomComponent())
				.getViewport().getView();
		// Component 0 of the request panel is the message-code field; 构造请求 then builds that
		// message's fields from the template.
		setText((JTextComponent) request.getComponent(0), "21000");
		click(button(ft, "构造请求"));
		// The new request is prefilled from the user name and password saved in b.
		assertEquals("tester", field(request, "USER_NAME").getText());
		assertEquals("secret", field(request, "PASSWORD").getText());
		setText(field(request, "BANK_NO"), "swing-bank");
		setText(field(request, "ENT_CUST_NAME"), "界面公司");
		click(button(request, "测试"));
		assertEquals("0", field(response, "RESULT").getText());
		assertTrue(field(response, "PROCESS_TIME").getText().length() > 0);

		// The second message pages through records with OFFSET 0 and COUNT 10, and the assertions
		// expect exactly the one customer named in the first request.
		setText((JTextComponent) request.getComponent(0), "23005");
		click(button(ft, "构造请求"));
		setText(field(request, "BANK_NO"), "swing-bank");
		setText(field(request, "OFFSET"), "0");
		setText(field(request, "COUNT"), "10");
		click(button(request, "测试"));
		assertEquals("1", field(response, "RET_COUNT").getText());
		JTable table = find(response, JTable.class);
		assertEquals(1, table.getRowCount());
		assertEquals("界面公司", table.getValueAt(0, table.getColumnModel().getColumnIndex("ENT_CUST_NAME")));
		// the response keeps the rows it is laid out in
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				ft.validate();
			}
		});
		assertTrue(field(response, "RESULT").getY() > field(response, "VERSION").getY());

		// a server that is not there: the failure is shown
		TestConfig.setPort(1);
		later(button(request, "测试"));
		JDialog box = waitOptionPane();
		assertTrue(text(box).contains("测试失败，原因："));
		later(button(box, null));
		waitGone(box);
		// Restores the port saved in b for the tests that follow.
		TestConfig.setPort(6688);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				ft.dispose();
			}
		});
	}

	@Test
	public void d_requestTableFieldKeepsItsTable() throws Exception {
		// a template whose 4000 request carries a table before a plain field
		byte[] shipped = Files.readAllBytes(new File(TEMPLATE).toPath());
		MessageTemplate.init(new ByteArrayInputStream((new String(shipped, "ISO-8859-1")
				+ "\nbody.4000.1=BUSINESS_ID,RECORDS,RECORD_COUNT\n").getBytes("ISO-8859-1")));
		// One-element arrays let the anonymous classes hand their results back to this method.
		final Message[] sent = new Message[1];
		final FunctionTest[] ft = new FunctionTest[1];
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					// dealBusiness is overridden to record the outgoing message and echo it back,
					// so no server is contacted.
					ft[0] = new FunctionTest() {
						protected Message dealBusiness(Message message) {
							sent[0] = message;
							return message;
						}
					};
				}
			});
			Container request = (Container) ((javax.swing.JSplitPane) ft[0].getContentPane())
					.getTopComponent();
			setText((JTextComponent) request.getComponent(0), "4000");
			click(button(request, "构造请求"));
			setText(field(request, "RECORD_COUNT"), "7");
			click(button(request, "测试"));
			// RECORDS must still hold a Table, and the plain field after it must still get its own
			// typed value.
			assertTrue(sent[0].getMessageBody().getFieldValue("RECORDS") instanceof Table);
			assertEquals("7", sent[0].getMessageBody().getFieldValue("RECORD_COUNT"));
		} finally {
			// Reloads the shipped template so later code sees the original message layout again.
			MessageTemplate.init(new ByteArrayInputStream(shipped));
			ft[0].dispose();
		}
	}

	// ---- helpers: find components, act on the event thread ----

	private static JMenuItem menuItem(String text) {
		return (JMenuItem) findButton(frame.getJMenuBar(), text);
	}

	/** a button by its text or tooltip; text null takes the first button */
	private static AbstractButton button(Container c, String text) {
		AbstractButton b = findButton(c, text);
		assertNotNull(text, b);
		return b;
	}

	/**
	 * Depth-first: each child is checked, then a JMenu's popup (not a child of the menu), then the
	 * child's own children; the first match wins. Because JMenu is itself an AbstractButton, null
	 * text can match a menu.
	 */
	private static AbstractButton findButton(Container c, String text) {
		for (Component child : components(c)) {
			if (child instanceof AbstractButton) {
				AbstractButton b = (AbstractButton) child;
				if (text == null || text.equals(b.getText()) || text.equals(b.getToolTipText())) {
					return b;
				}
			}
			if (child instanceof javax.swing.JMenu) {
				AbstractButton b = findButton(((javax.swing.JMenu) child).getPopupMenu(), text);
				if (b != null) {
					return b;
				}
			}
			if (child instanceof Container) {
				AbstractButton b = findButton((Container) child, text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	private static Component[] components(Container c) {
		return c.getComponents();
	}

	/** the text field laid out right after the label with this text */
	private static JTextField field(Container c, String label) {
		// Only direct children of c are scanned; for [JLabel "RESULT", JTextField] it returns that
		// field, and a non-JTextField after the label fails the cast.
		Component[] all = c.getComponents();
		for (int i = 0; i < all.length - 1; i++) {
			if (all[i] instanceof JLabel && label.equals(((JLabel) all[i]).getText())) {
				return (JTextField) all[i + 1];
			}
		}
		throw new AssertionError("no field " + label);
	}

	/**
	 * Depth-first, returning the first component of the type at any depth, or null if there is
	 * none.
	 */
	private static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T t = find((Container) child, type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	private static String text(Container c) {
		JOptionPane pane = find(c, JOptionPane.class);
		return String.valueOf(pane.getMessage());
	}

	private static void setText(final JTextComponent t, final String text) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				t.setText(text);
			}
		});
	}

	/**
	 * Waits until doClick and its listeners have finished, so assertions see the result; not
	 * usable for a click that opens a modal dialog.
	 */
	private static void click(final AbstractButton b) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
	}

	/** clicks without waiting, for a click that opens a modal dialog */
	private static void later(final AbstractButton b) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
	}

	private static Window waitWindow(Class<?> type) throws Exception {
		// Up to 200 rounds of 50 ms, about 10 s.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					// let the window's opening events run first
					Thread.sleep(200);
					// An empty click through invokeAndWait returns only after the events already
					// queued have run.
					click(new javax.swing.JButton());
					return w;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no window " + type.getName());
	}

	private static JDialog waitOptionPane() throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				// Only a showing dialog that contains a JOptionPane counts as a message box.
				if (w instanceof JDialog && w.isShowing() && find((JDialog) w, JOptionPane.class) != null) {
					return (JDialog) w;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no message box");
	}

	private static void waitGone(Window w) throws Exception {
		// Waits up to 10 s, then an empty invokeAndWait flushes the events the close queued.
		for (int i = 0; i < 200 && w.isShowing(); i++) {
			Thread.sleep(50);
		}
		assertFalse(w.isShowing());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}
}
