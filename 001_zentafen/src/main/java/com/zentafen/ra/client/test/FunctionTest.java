/*
 * A Swing dialog for trying out a message service by hand. The user types a business id and
 * presses 构造请求 to build a request, whose header and body fields appear as label/text-field pairs.
 * The user edits them and presses 测试. The test button copies the text fields back into the message
 * in component order, sends it through a new WyraClient built from TestConfig, and lays out the
 * response in the lower scroll pane. Both buttons share the message field, so a request must be
 * built before it can be tested. main loads the message template and points TestConfig at
 * localhost before showing the dialog.
 */
package com.zentafen.ra.client.test;

import com.zentafen.ra.WyraException;
import com.zentafen.ra.client.RaClientException;
import com.zentafen.ra.client.WyraClient;
import com.zentafen.ra.tcp.message.Field;
import com.zentafen.ra.tcp.message.InvalidFieldException;
import com.zentafen.ra.tcp.message.Message;
import com.zentafen.ra.tcp.message.MessageBody;
import com.zentafen.ra.tcp.message.MessageHeader;
import com.zentafen.ra.tcp.message.MessageType;
import com.zentafen.ra.tcp.message.Table;
import com.zentafen.ra.tcp.message.template.MessageTemplate;
import com.zentafen.ra.utils.Path;
import com.zentafen.ra.utils.monitor.RecordSetTableModel;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.catalina.startup.Embedded;

public class FunctionTest extends JDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * Pixel sizes for each label/text-field pair: a pair spans 140 + 10 gap + 170 = 320 px, which
	 * fits inside the 350 px column step used by addMessageComponent.
	 */
	private static final int COMPONENT_HEIGHT = 22;
	private static final int INPUT_COMPONENT_WIDTH = 170;
	private static final int LABEL_COMPONENT_WIDTH = 140;

	private JSplitPane jSplitPane = null; // @jve:decl-index=0:visual-constraint="119,43"

	private JPanel jpRequest = null;

	private JScrollPane jspResult = null;

	private JPanel jpResponse = null;

	private JTextField jtfBusinessId = null;

	private JButton jbTest = null;

	private JLabel jLabel = null;

	/**
	 * The request built by showInputFields and filled from the text fields by the test button; it
	 * stays null until the first build.
	 */
	private Message message = null;

	/**
	 * Text fields created by the latest addMessageComponent call, in creation order; each call
	 * clears it first.
	 */
	private ArrayList al = new ArrayList(); // @jve:decl-index=0:

	private JButton jbShowRequestField = null;

	/**
	 * Creates the dialog with the given owner and modality
	 */
	public FunctionTest(java.awt.Frame owner, boolean modal) {
		super(owner, modal);
		initialize();
	}

	public FunctionTest() {
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setSize(786, 733);
		this.setContentPane(getJSplitPane());
		this.setTitle("功能测试");
	}

	/**
	 * This method initializes jSplitPane
	 * 
	 * @return javax.swing.JSplitPane
	 */
	private JSplitPane getJSplitPane() {
		if (jSplitPane == null) {
			jSplitPane = new JSplitPane();
			jSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
			// The top 300 px hold the request panel; the response scroll pane takes the rest.
			jSplitPane.setDividerLocation(300);
			jSplitPane.setTopComponent(getJpRequest());
			jSplitPane.setBottomComponent(getJspResult());
			jSplitPane.setDividerSize(1);
		}
		return jSplitPane;
	}

	/**
	 * This method initializes jpRequest
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJpRequest() {
		if (jpRequest == null) {
			jLabel = new JLabel();
			jLabel.setBounds(new java.awt.Rectangle(30, 20, 64, 22));
			jLabel.setText("业务标识：");
			jpRequest = new JPanel();
			jpRequest.setLayout(null);
			// These are added in this order so the fixed controls sit at indices 0 to 3 (business
			// id field, test button, label, build button). resetJPRequest keeps exactly these
			// four, and the test button starts scanning at index 2.
			jpRequest.add(getJtfBusinessId(), null);
			jpRequest.add(getJbTest(), null);
			jpRequest.add(jLabel, null);
			jpRequest.add(getJbShowRequestField(), null);
		}
		return jpRequest;
	}

	/**
	 * This method initializes jspResult
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJspResult() {
		if (jspResult == null) {
			jspResult = new JScrollPane();
			jspResult.setViewportView(getJpResponse());
		}
		return jspResult;
	}

	/**
	 * This method initializes jpResponse
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJpResponse() {
		if (jpResponse == null) {
			jpResponse = new JPanel();
			// addMessageComponent places every field by its bounds
			jpResponse.setLayout(null);
		}
		return jpResponse;
	}

	/**
	 * This method initializes jtfBusinessId
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJtfBusinessId() {
		if (jtfBusinessId == null) {
			jtfBusinessId = new JTextField();
			jtfBusinessId.setBounds(new java.awt.Rectangle(100, 20, 120, 22));
		}
		return jtfBusinessId;
	}

	/**
	 * 重置请求息面板
	 */
	public void resetJPRequest() {
		JPanel jp = getJpRequest();
		int count = jp.getComponentCount();
		// Removes from the end down to index 4, keeping the four fixed controls added in
		// getJpRequest, so only generated field components are dropped.
		for (int i = count - 1; i > 3; i--) {
			jp.remove(i);
		}
		jp.repaint();
	}

	/**
	 * 重置返回面板
	 */
	public void resetJPResponse() {
		JPanel jp = getJpResponse();
		int count = jp.getComponentCount();
		// Removes every component, because the response panel holds only generated ones.
		for (int i = count - 1; i >= 0; i--) {
			jp.remove(i);
		}
		jp.repaint();
	}

	protected Message createMessage(int messageType, String businessId) {
		Message message = new Message(messageType, businessId);
		// An InvalidFieldException skips the remaining assignments and is swallowed, so the
		// message comes back with only the fields set before it.
		try {
			message.getMessageHeader().setFieldValue("BUSINESS_ID", businessId);
			message.getMessageHeader().setFieldValue("VERSION", "1.0");
			// Each built request takes the next number from Sn, so MESSAGE_ID runs 1, 2, 3...
			// within one run of the program.
			message.getMessageHeader().setFieldValue("MESSAGE_ID",
					"" + Sn.nextSn());
			message.getMessageBody().setFieldValue("BUSINESS_ID", businessId);
			message.getMessageHeader().setFieldValue("USER_NAME",
					TestConfig.getUserName());
			message.getMessageHeader().setFieldValue("PASSWORD",
					TestConfig.getPasswd());
		} catch (InvalidFieldException e) {
		}
		return message;
	}

	public void showInputFields() {
		String businessId = this.getJtfBusinessId().getText();

		// This replaces any earlier request; the old fields are removed and the new ones start at
		// y = 70, below the fixed row at y = 20.
		message = createMessage(MessageType.MESSAGE_REQUEST, businessId);
		this.resetJPRequest();
		this.addMessageComponent(30, 70, this.getJpRequest(), message);
	}

	/**
	 * 把一个消息加入到指定面板的指定像素位置，一行两个字段，字段值为Table时，
	 * 会开始一个新表格
	 * @param pixX 起始点 x像素
	 * @param pixY 起始点y像素
	 * @param p 要加入的面板
	 * @param msg 要显示的消息
	 */
	public void addMessageComponent(int pixX, int pixY, JPanel p, Message msg) {
		// Fields go two per row: an odd count shifts x right by 350 for the second column, then x
		// is restored and y moves down 25. From (30, 70), fields 0 and 1 sit at x 30 and 380 on y
		// 70, and field 2 at x 30 on y 95; each text field starts 150 px right of its label.
		int initX = pixX;
		MessageHeader mh = msg.getMessageHeader();
		Iterator it = mh.getParameters();
		int count = 0;
		al.clear();
		while (it.hasNext()) {
			if (count % 2 == 1) {
				pixX += 350;
			}
			Field f = (Field) it.next();
			JLabel label = new JLabel(f.getFieldName());
			label.setBounds(new java.awt.Rectangle(pixX, pixY,
					LABEL_COMPONENT_WIDTH, COMPONENT_HEIGHT));
			JTextField jtf = new JTextField();
			jtf.setText((String) f.getFieldValue());
			jtf.setBounds(new java.awt.Rectangle(pixX
					+ LABEL_COMPONENT_WIDTH + 10, pixY, INPUT_COMPONENT_WIDTH,
					COMPONENT_HEIGHT));
			p.add(label);
			p.add(jtf);
			al.add(jtf);
			if (count % 2 == 1) {
				pixX -= 350;
				pixY += 25;
			}
			count++;
		}

		count = 0;
		// The body starts in the left column, 45 px below the last header row position.
		pixX = initX;
		pixY += 45;
		MessageBody mb = msg.getMessageBody();
		it = mb.getParameters();
		while (it.hasNext()) {
			Field f = (Field) it.next();

			Object fieldValue = f.getFieldValue();
			// A table field gets a 600×600 scroll pane holding a table view instead of a label and
			// text field. count resets so the next plain field starts in the left column, and y
			// ends 110 px below where it was before the table.
			if (fieldValue instanceof Table) {
				pixY += 25;
				count = 0;
				// 数据集
				RecordSetTableModel recordSet = new RecordSetTableModel(
						(Table) fieldValue);
				JTable recSetTable = new JTable(recordSet);
				JScrollPane jRecsetScrollPane = new JScrollPane();
				jRecsetScrollPane.setBounds(new java.awt.Rectangle(pixX, pixY,
						600, 600));
				jRecsetScrollPane.setBorder(new javax.swing.border.TitledBorder(
						"数据集"));
				jRecsetScrollPane.setViewportView(recSetTable);
				p.add(jRecsetScrollPane);
				pixY += 85;
				continue;
			}

			if (count % 2 == 1) {
				pixX += 350;
			}

			JLabel label = new JLabel(f.getFieldName());
			label.setBounds(new java.awt.Rectangle(pixX, pixY,
					LABEL_COMPONENT_WIDTH, COMPONENT_HEIGHT));
			JTextField jtf = new JTextField();
			jtf.setText((String) f.getFieldValue());
			jtf.setBounds(new java.awt.Rectangle(pixX
					+ LABEL_COMPONENT_WIDTH + 10, pixY, INPUT_COMPONENT_WIDTH,
					COMPONENT_HEIGHT));
			p.add(label);
			p.add(jtf);
			al.add(jtf);
			if (count % 2 == 1) {
				pixX -= 350;
				pixY += 25;
			}
			count++;
		}

		// 面板大小取所有字段所占的范围, 放在滚动面板中时可以滚动查看
		java.awt.Rectangle bounds = new java.awt.Rectangle();
		// Starting from an empty rectangle at the origin, the union grows to the farthest right
		// and bottom edges, so the preferred size also covers the starting offset.
		for (int i = 0; i < p.getComponentCount(); i++) {
			bounds = bounds.union(p.getComponent(i).getBounds());
		}
		p.setPreferredSize(bounds.getSize());
		p.revalidate();
		p.repaint();
	}

	/**
	 * This method initializes jbTest
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJbTest() {
		if (jbTest == null) {
			jbTest = new JButton();
			jbTest.setBounds(new java.awt.Rectangle(325, 20, 67, 22));
			jbTest.setEnabled(true);
			jbTest.setText("测试");
			jbTest.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// 还没有构造请求
					if (message == null) {
						return;
					}
					// 按顺序把输入框的值反填到字段
					// 将请求数据设置入message
					int j = 2;
					
					Iterator it = message.getMessageHeader().getFields();
					while (it.hasNext()) {
						Field field = (Field) it.next();
						while (j < getJpRequest().getComponentCount()) {

							if (getJpRequest().getComponent(j) instanceof JTextField) {// 找到组件
								JTextField comp = (JTextField) getJpRequest()
										.getComponent(j);

								field.setFieldValue(comp.getText());
								j++;
								break;
							}
							j++;
						}
					}

					// j carries on from the header, so body fields take the text fields that
					// follow the header ones. A table field has no text field (it is shown as a
					// table), so it keeps its table.
					it = message.getMessageBody().getFields();
					while (it.hasNext()) {
						Field field = (Field) it.next();
						if (field.getFieldValue() instanceof Table) {
							continue;
						}
						while (j < getJpRequest().getComponentCount()) {

							if (getJpRequest().getComponent(j) instanceof JTextField) {// 找到组件
								JTextField comp = (JTextField) getJpRequest()
										.getComponent(j);
								field.setFieldValue(comp.getText());
								j++;
								break;
							}
							j++;
						}
					}
					
					

					try {
						// The response panel is cleared only after dealBusiness returns, so on
						// failure the previous response stays shown and a dialog gives the reason.
						Message respMsg = dealBusiness(message);
						resetJPResponse();
						boolean show = true ;
						// 是否显示处理结果
						if(show){
							addMessageComponent(30, 33, getJpResponse(),respMsg);
						}
					} catch (RaClientException e1) {
						// getMainDlg supplies the dialog as parent, because inside the listener
						// this refers to the listener itself.
						JOptionPane.showMessageDialog(getMainDlg(),
						"测试失败，原因：" + e1.getMessage());
					}
					// Printed whether or not the call succeeded, showing the values just copied in
					// from the text fields.
					System.out.println(message.toString());
				}
			});
		}
		return jbTest;
	}

	/**
	 * @param message
	 * @throws RaClientException
	 */
	protected Message dealBusiness(Message message)
			throws RaClientException {
		// Builds a new client on every call from the IP, port and template currently held in
		// TestConfig, which main sets.
		WyraClient client = new WyraClient(TestConfig.getIp(), TestConfig.getPort(),
				TestConfig.loadTemplate());
		return client.dealBusiness(message);
	}

	/**
	 * This method initializes jbShowRequestField
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJbShowRequestField() {
		if (jbShowRequestField == null) {
			jbShowRequestField = new JButton();
			jbShowRequestField.setBounds(new java.awt.Rectangle(230, 20, 85, 22));
			jbShowRequestField.setText("构造请求");
			jbShowRequestField.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					showInputFields();
				}
				
			});
		}
		return jbShowRequestField;
	}

	public static void main(String[] args) {

		try {
			// Resolves the webapps directory relative to where Tomcat's Embedded class is loaded
			// from. That class must be on the classpath, or a NoClassDefFoundError is thrown that
			// the catches below do not handle.
			String raHome = Path.getFullPathRelateClass("../../webapps",
					Embedded.class);

			// The template file is read once into MessageTemplate and its path is also stored in
			// TestConfig; the finally block closes the stream even if init throws.
			FileInputStream fis = new FileInputStream(raHome
					+ "/WEB-INF/config/message-template.properties");
			try {
				MessageTemplate.init(fis);
			} finally {
				fis.close();
			}
			TestConfig.setIp("127.0.0.1");
			TestConfig.setPort(6688);
			TestConfig.setPath(raHome
					+ "/WEB-INF/config/message-template.properties");

		} catch (WyraException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// This runs even if setup failed, since the catches only print. The dialog is created and
		// shown on the event dispatch thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				FunctionTest thisClass = new FunctionTest();
				thisClass
						.setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
				thisClass.setVisible(true);
			}
		});
	}

	/**
	 * Gives anonymous listeners a reference to the dialog, where this would be the listener.
	 */
	public JDialog getMainDlg() {
		return this;
	}
}  //  @jve:decl-index=0:visual-constraint="108,261"
