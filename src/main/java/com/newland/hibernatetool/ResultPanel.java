/*
 * Swing panel that turns the fields chosen elsewhere into generated output: a Java class source
 * text or YApi JSON parameter structures. Each of the six buttons reads the current selection from
 * MainFrame.me's field select panel at click time. It hands that selection to CreateObjectCodeUtil
 * (class source, in UTF-8 or GBK) or to CreateYapiFieldUtil (a Map that JacksonUtil prints as
 * indented JSON), and puts the result in the central text area. Components are built lazily by
 * getters that cache them in fields, so repeated calls return the same instance. MainFrame.me must
 * be set before any button is pressed.
 */
package com.newland.hibernatetool;

import com.newland.hibernatetool.util.JacksonUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class ResultPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Both generators are created once per panel and reused for every click; objutil produces
	 * class source and yapi produces the JSON maps.
	 */
	private CreateObjectCodeUtil objutil = new CreateObjectCodeUtil();
	private CreateYapiFieldUtil yapi = new CreateYapiFieldUtil();
	/**
	 * The component fields below start null and are filled on the first call to their getter,
	 * which then returns the cached instance.
	 */
	private JPanel jPanel = null;
	private JButton btnCreateUtf8 = null;
	private JPanel jPanel1 = null;
	private JScrollPane jScrollPane1 = null;
	private JTextArea txtObject = null;
	private JLabel labelclassname = null;
	private JTextField txtClassName = null;
	private JButton btnCreateGbk;
	private Box verticalBox;
	private Box horizontalBox;
	private Component horizontalStrut;
	private Box horizontalBox_1;
	private Component horizontalStrut_1;
	private Component horizontalStrut_2;
	private Component horizontalStrut_3;
	private Component horizontalStrut_4;
	private JButton btnyapi;
	private Box horizontalBox_2;
	private JCheckBox titlecbx;
	private Component horizontalStrut_5;
	private Component horizontalStrut_6;
	private JCheckBox cbxOrgColumnName;
	private Component horizontalStrut_7;
	private Component horizontalStrut_8;
	private JButton btnYapiRespTable;
	private Component horizontalStrut_9;
	private JButton btnYapiSingleRow;
	private Component horizontalStrut_10;
	private JButton btnYapiMulti;

	/**
	 * This is the default constructor
	 */
	public ResultPanel() {
		super();
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		// Sets an initial 847x491 size; BorderLayout gives the control rows at the top their
		// preferred height and hands all remaining space to the result area in the center.
		this.setSize(847, 491);
		this.setLayout(new BorderLayout());
		this.add(getJPanel(), BorderLayout.NORTH);
		this.add(getJPanel1(), BorderLayout.CENTER);
	}

	/**
	 * Reads the checkbox state at call time; the box already exists because the constructor builds
	 * it through initialize, getVerticalBox and getHorizontalBox_2.
	 */
	public boolean isTitleCbxSelected() {
		return this.titlecbx.isSelected();
	}

	/**
	 * The box exists for the same reason as above; its state is passed as the second argument to
	 * each of the four YApi generator calls below.
	 */
	public boolean isCbxOrgColumnNameSelected() {
		return this.cbxOrgColumnName.isSelected();
	}

	/**
	 * This method initializes jPanel
	 * 
	 * @return JPanel
	 */
	private JPanel getJPanel() {
		// Lazy-init pattern shared by every getter in this panel: build and wire the component
		// once, then return the cached field.
		if (jPanel == null) {
			jPanel = new JPanel();
			jPanel.setLayout(new BorderLayout(0, 0));
			jPanel.add(getVerticalBox());
		}
		return jPanel;
	}

	/**
	 * This method initializes btnCreateUtf8
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBtnCreateUtf8() {
		if (btnCreateUtf8 == null) {
			btnCreateUtf8 = new JButton();
			btnCreateUtf8.setText("生成（UTF-8）");
			btnCreateUtf8.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The check compares against the empty string only, so a name made of spaces
					// passes; on empty input a dialog is shown over MainFrame.me and no code is
					// generated.
					if (getTxtClassName().getText().equals("")) {
						JOptionPane.showMessageDialog(MainFrame.me, "请输入对象类名!");
						return;
					}
					// Same path as the GBK button; only the encoding string differs.
					createCode("UTF-8");
				}
			});
		}
		return btnCreateUtf8;
	}

	// 生成类对象代码
	private void createCode(String encoding) {
		// Table name, class name and selected fields are all read at click time, so the output
		// follows whatever is selected in the field panel at that moment.
		String tableName = MainFrame.me.getFieldSelectPanel().getTableName();
		String className = getTxtClassName().getText();
		List<FieldInfo> flist = MainFrame.me.getFieldSelectPanel().getSelectedField();
		// 生成Object
		if (flist != null) {
			try {
				// The encoding is handed to createClass unchanged, and its result replaces the
				// whole content of the text area.
				String objectStr = objutil.createClass(className, tableName, flist, encoding);
				getTxtObject().setText(objectStr);
			} catch (Exception e) {
				// On failure the text area keeps its previous content, the trace goes to stderr
				// and the message appears in an error dialog over this panel.
				e.printStackTrace();
				JOptionPane.showMessageDialog(ResultPanel.this, "生成出错！" + e.getMessage(), "提示",
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	// 生成yapi的request参数
	private void createYapiRequest() {
		List<FieldInfo> flist = MainFrame.me.getFieldSelectPanel().getSelectedField();
		if (flist != null) {
			try {
				// Only the column-name checkbox is passed here; the title checkbox is not
				// consulted. The returned Map is rendered as indented JSON before display.
				Map map = yapi.createReqFieldJson(flist, this.isCbxOrgColumnNameSelected());
				getTxtObject().setText(JacksonUtil.toPrettyJsonString(map));
			} catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(ResultPanel.this, "生成出错！" + e.getMessage(), "提示",
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	// 生成yapi的分页返回参数
	private void createYapiRespTable() {
		List<FieldInfo> flist = MainFrame.me.getFieldSelectPanel().getSelectedField();
		if (flist != null) {
			try {
				// Same flow and error handling as createYapiRequest, with a different generator
				// method.
				Map map = yapi.createRespTableJson(flist, this.isCbxOrgColumnNameSelected());
				getTxtObject().setText(JacksonUtil.toPrettyJsonString(map));
			} catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(ResultPanel.this, "生成出错！" + e.getMessage(), "提示",
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	// 生成yapi的多个对象返回参数
	private void createYapiRespMulti() {
		List<FieldInfo> flist = MainFrame.me.getFieldSelectPanel().getSelectedField();
		if (flist != null) {
			try {
				// Same flow and error handling as createYapiRequest, with a different generator
				// method.
				Map map = yapi.createRespMultiRow(flist, this.isCbxOrgColumnNameSelected());
				getTxtObject().setText(JacksonUtil.toPrettyJsonString(map));
			} catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(ResultPanel.this, "生成出错！" + e.getMessage(), "提示",
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	// 生成yapi的单个对象返回参数
	private void createYapiRespSingle() {
		List<FieldInfo> flist = MainFrame.me.getFieldSelectPanel().getSelectedField();
		if (flist != null) {
			try {
				// Same flow and error handling as createYapiRequest, with a different generator
				// method.
				Map map = yapi.createRespSingleRow(flist, this.isCbxOrgColumnNameSelected());
				getTxtObject().setText(JacksonUtil.toPrettyJsonString(map));
			} catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(ResultPanel.this, "生成出错！" + e.getMessage(), "提示",
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * This method initializes jPanel1
	 * 
	 * @return JPanel
	 */
	private JPanel getJPanel1() {
		if (jPanel1 == null) {
			jPanel1 = new JPanel();
			jPanel1.setLayout(new BorderLayout());
			// The scroll pane fills the center, so the text area scrolls when the generated output
			// is larger than the visible area.
			jPanel1.add(getJScrollPane1(), BorderLayout.CENTER);
		}
		return jPanel1;
	}

	/**
	 * This method initializes jScrollPane1
	 * 
	 * @return JScrollPane
	 */
	private JScrollPane getJScrollPane1() {
		if (jScrollPane1 == null) {
			jScrollPane1 = new JScrollPane();
			jScrollPane1.setViewportView(getTxtObject());
		}
		return jScrollPane1;
	}

	/**
	 * This method initializes txtObject
	 * 
	 * @return JTextArea
	 */
	private JTextArea getTxtObject() {
		if (txtObject == null) {
			txtObject = new JTextArea();
			// A tab size of 1 makes each tab character one column wide, which keeps tab-indented
			// output narrow.
			txtObject.setTabSize(1);
		}
		return txtObject;
	}

	/**
	 * This method initializes txtClassName
	 * 
	 * @return JTextField
	 */
	private JTextField getTxtClassName() {
		if (txtClassName == null) {
			// 30 columns sets the field's preferred width inside its horizontal row.
			txtClassName = new JTextField(30);
			txtClassName.setFont(new Font("宋体", Font.PLAIN, 18));
		}
		return txtClassName;
	}

	/**
	 * This method initializes btnCreateGbk
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBtnCreateGbk() {
		if (btnCreateGbk == null) {
			btnCreateGbk = new JButton("生成（GBK）");
			btnCreateGbk.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (getTxtClassName().getText().equals("")) {
						JOptionPane.showMessageDialog(MainFrame.me, "请输入对象类名!");
						return;
					}
					createCode("GBK");
				}
			});
		}
		return btnCreateGbk;
	}

	private Box getVerticalBox() {
		if (verticalBox == null) {
			verticalBox = Box.createVerticalBox();
			// Rows stack top to bottom: the class name, the option checkboxes, then the action
			// buttons; the empty border adds 5 px above and below.
			verticalBox.setBorder(new EmptyBorder(5, 0, 5, 0));
			verticalBox.add(getHorizontalBox());
			verticalBox.add(getHorizontalBox_2());
			verticalBox.add(getHorizontalBox_1());
		}
		return verticalBox;
	}

	private Box getHorizontalBox() {
		if (horizontalBox == null) {
			horizontalBox = Box.createHorizontalBox();
			// Alignment 0 left-aligns this row inside the vertical box; the other two rows use the
			// same value so their left edges line up.
			horizontalBox.setAlignmentX(0.0f);
			horizontalBox.add(getHorizontalStrut());
			// The label is created inside the null check, so like the cached components it is
			// built only once.
			labelclassname = new JLabel();
			horizontalBox.add(labelclassname);
			labelclassname.setText("对象类名：");
			horizontalBox.add(getTxtClassName());
			horizontalBox.add(getHorizontalStrut_7());
		}
		return horizontalBox;
	}

	private Component getHorizontalStrut() {
		if (horizontalStrut == null) {
			// Each strut in this panel is a fixed 20 px horizontal gap that spaces out the items
			// in its row.
			horizontalStrut = Box.createHorizontalStrut(20);
		}
		return horizontalStrut;
	}

	private Box getHorizontalBox_1() {
		if (horizontalBox_1 == null) {
			horizontalBox_1 = Box.createHorizontalBox();
			horizontalBox_1.setAlignmentX(0.0f);
			// Buttons from left to right: UTF-8 class, GBK class, YApi request, then the three
			// YApi response variants, with a 20 px strut before each one.
			horizontalBox_1.add(getHorizontalStrut_2());
			horizontalBox_1.add(getBtnCreateUtf8());
			horizontalBox_1.add(getHorizontalStrut_3());
			horizontalBox_1.add(getBtnCreateGbk());
			horizontalBox_1.add(getHorizontalStrut_4());
			horizontalBox_1.add(getBtnyapi());
			horizontalBox_1.add(getHorizontalStrut_8());
			horizontalBox_1.add(getBtnYapiRespTable());
			horizontalBox_1.add(getHorizontalStrut_9());
			horizontalBox_1.add(getBtnYapiSingleRow());
			horizontalBox_1.add(getHorizontalStrut_10());
			horizontalBox_1.add(getBtnYapiMulti());
		}
		return horizontalBox_1;
	}

	private Component getHorizontalStrut_1() {
		if (horizontalStrut_1 == null) {
			horizontalStrut_1 = Box.createHorizontalStrut(20);
		}
		return horizontalStrut_1;
	}

	private Component getHorizontalStrut_2() {
		if (horizontalStrut_2 == null) {
			horizontalStrut_2 = Box.createHorizontalStrut(20);
		}
		return horizontalStrut_2;
	}

	private Component getHorizontalStrut_3() {
		if (horizontalStrut_3 == null) {
			horizontalStrut_3 = Box.createHorizontalStrut(20);
		}
		return horizontalStrut_3;
	}

	private Component getHorizontalStrut_4() {
		if (horizontalStrut_4 == null) {
			horizontalStrut_4 = Box.createHorizontalStrut(20);
		}
		return horizontalStrut_4;
	}

	private JButton getBtnyapi() {
		if (btnyapi == null) {
			btnyapi = new JButton("Yapi请求参数");
			btnyapi.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Unlike the two class buttons, the YApi buttons need no class name and run at
					// once.
					createYapiRequest();
				}
			});
		}
		return btnyapi;
	}

	private Box getHorizontalBox_2() {
		if (horizontalBox_2 == null) {
			horizontalBox_2 = Box.createHorizontalBox();
			// This row has its own 5 px top and bottom border, which adds extra space between it
			// and the rows above and below.
			horizontalBox_2.setBorder(new EmptyBorder(5, 0, 5, 0));
			horizontalBox_2.setAlignmentX(0.0f);
			horizontalBox_2.add(getHorizontalStrut_6());
			// The column-name option comes first and the title option second.
			horizontalBox_2.add(getCbxOrgColumnName());
			horizontalBox_2.add(getHorizontalStrut_5());
			horizontalBox_2.add(getTitlecbx());
		}
		return horizontalBox_2;
	}

	private JCheckBox getTitlecbx() {
		if (titlecbx == null) {
			// Starts unselected; this panel reads its state only through isTitleCbxSelected.
			titlecbx = new JCheckBox("注释直接当title");
		}
		return titlecbx;
	}

	private Component getHorizontalStrut_5() {
		if (horizontalStrut_5 == null) {
			horizontalStrut_5 = Box.createHorizontalStrut(20);
		}
		return horizontalStrut_5;
	}

	private Component getHorizontalStrut_6() {
		if (horizontalStrut_6 == null) {
			horizontalStrut_6 = Box.createHorizontalStrut(20);
		}
		return horizontalStrut_6;
	}

	private JCheckBox getCbxOrgColumnName() {
		if (cbxOrgColumnName == null) {
			cbxOrgColumnName = new JCheckBox("不改字段名");
		}
		return cbxOrgColumnName;
	}

	private Component getHorizontalStrut_7() {
		if (horizontalStrut_7 == null) {
			horizontalStrut_7 = Box.createHorizontalStrut(20);
		}
		return horizontalStrut_7;
	}

	private Component getHorizontalStrut_8() {
		if (horizontalStrut_8 == null) {
			horizontalStrut_8 = Box.createHorizontalStrut(20);
		}
		return horizontalStrut_8;
	}

	private JButton getBtnYapiRespTable() {
		if (btnYapiRespTable == null) {
			btnYapiRespTable = new JButton("Yapi返回分页");
			btnYapiRespTable.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					createYapiRespTable();
				}
			});
		}
		return btnYapiRespTable;
	}

	private Component getHorizontalStrut_9() {
		if (horizontalStrut_9 == null) {
			horizontalStrut_9 = Box.createHorizontalStrut(20);
		}
		return horizontalStrut_9;
	}

	private JButton getBtnYapiSingleRow() {
		if (btnYapiSingleRow == null) {
			btnYapiSingleRow = new JButton("Yapi返回单条");
			btnYapiSingleRow.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					createYapiRespSingle();
				}
			});
		}
		return btnYapiSingleRow;
	}

	private Component getHorizontalStrut_10() {
		if (horizontalStrut_10 == null) {
			horizontalStrut_10 = Box.createHorizontalStrut(20);
		}
		return horizontalStrut_10;
	}

	private JButton getBtnYapiMulti() {
		if (btnYapiMulti == null) {
			btnYapiMulti = new JButton("Yapi返回多条");
			btnYapiMulti.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					createYapiRespMulti();
				}
			});
		}
		return btnYapiMulti;
	}
}
