/*
 * Swing panel where the user picks a saved database connection, types a table name, reads that
 * table's columns, and ticks which columns to use, with an editable name field beside each column.
 * The Read button calls setFields. It asks TableInfoUtil for the columns of the chosen connection
 * and table, rebuilds a checkbox-and-text-field grid inside the scroll pane, and ticks every row.
 * fieldList holds the columns from the last read. The select, unselect and default-name buttons
 * and getSelectedField all loop over it, and they do nothing (or return null) while it is still
 * null. Components are built lazily by their getters.
 */
package com.newland.hibernatetool;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class FieldSelectPanel extends JPanel{
	private static final long serialVersionUID = 1L;
	
	private JButton btnDbconf = null; 
	private DbConfigDialog dbconfDialog = null;
	
	private JLabel lblTableName = null;
	private JTextField txtTableName = null;
	private JScrollPane scroll = null;
	/**
	 * Filled by setFields. Each entry's cbx and ftext are assigned in setFieldsPanel, which the
	 * checkbox loops elsewhere depend on.
	 */
	private List<FieldInfo> fieldList = null;
	private JButton btnSetFields = null;
	private JButton btnSelectAll = null;
	private JButton btnUnSelectAll = null;
	private JButton btnDefaultObjName = null;
	
	private JComboBox cbxDbConf;
	
	public FieldSelectPanel() {
		initialize();
		// Runs after initialize so the lazily built combo box already sits in the layout when it
		// is filled.
		updateCbxDbconf();
	}
	//更新连接配置下拉框的内容
	public void updateCbxDbconf(){
		// The selection is saved first because removeAllItems clears it. It is restored only if
		// something was selected before the reload.
		Object selobj = getCbxDbConf().getSelectedItem();
		getCbxDbConf().removeAllItems();
		for (String conf : DbConfigManger.getInstance().getConfigNames()) {
			getCbxDbConf().addItem(conf);
		}
		if(selobj != null){
			getCbxDbConf().setSelectedItem(selobj);
		}
	}
	private void initialize(){
		lblTableName = new JLabel();
		lblTableName.setText("表名： ");
		this.setLayout(new BorderLayout());
		Box box1 = Box.createHorizontalBox();
		
		Box box2 = Box.createHorizontalBox();
		box2.setBorder(new EmptyBorder(5,0,5,0));
		box2.add(Box.createHorizontalStrut(30));
		box2.add(lblTableName);
		box2.add(getTxtTableName());
		box2.add(Box.createHorizontalStrut(5));
		box2.add(getBtnSetFields());
		box2.add(Box.createHorizontalStrut(30));
		
		Box box3 = Box.createHorizontalBox();
		box3.add(Box.createHorizontalGlue());
		box3.add(getBtnSelectAll());
		box3.add(Box.createHorizontalGlue());
		box3.add(getBtnUnSelectAll());
		box3.add(Box.createHorizontalGlue());
		box3.add(getBtnDefaultObjName());
		box3.add(Box.createHorizontalGlue());
		
		Box box = Box.createVerticalBox();
		box.setBorder(new EmptyBorder(5,0,5,0));
		box.add(box1);
		box1.add(Box.createHorizontalGlue());
		box1.add(getCbxDbConf());
		box1.add(Box.createHorizontalGlue());
		box1.add(getBtnDbconf());
		box1.add(Box.createHorizontalGlue());
		box.add(box2);
		box.add(box3);
		
		add(box,BorderLayout.NORTH);
		
		add(getJScrollPane(),BorderLayout.CENTER);
		
	}
	//全选按钮
	private JButton getBtnSelectAll(){
		if(btnSelectAll == null){
			btnSelectAll = new JButton();
			btnSelectAll.setText("全选");
			btnSelectAll.addActionListener(new java.awt.event.ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					selectAll();
				}
			});
		} 
		return btnSelectAll;
	}
	/**
	 * Does nothing until a read has produced a column list.
	 */
	private void selectAll(){
		if(fieldList != null){
			for(FieldInfo finfo:fieldList){
				finfo.cbx.setSelected(true);
			}
		}
	}
	//全部不选按钮
	private JButton getBtnUnSelectAll(){
		if(btnUnSelectAll == null){
			btnUnSelectAll = new JButton();
			btnUnSelectAll.setText("全不选");
			btnUnSelectAll.addActionListener(new java.awt.event.ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					unSelectAll();
				}
			});
		} 
		return btnUnSelectAll;
	}
	private void unSelectAll(){
		if(fieldList != null){
			for(FieldInfo finfo:fieldList){
				finfo.cbx.setSelected(false);
			}
		}
	}
	//设置默认的实体属性名按钮
	private JButton getBtnDefaultObjName(){
		if(btnDefaultObjName == null){
			btnDefaultObjName = new JButton();
			btnDefaultObjName.setText("对象字段名");
			btnDefaultObjName.addActionListener(new java.awt.event.ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					setDefaultObjectName();
				}
			});
		} 
		return btnDefaultObjName;
	}
	//设置对象中的属性名
	private void setDefaultObjectName(){
		if(fieldList != null){
			for(FieldInfo finfo:fieldList){
				//如果该字段被选上
				if(finfo.cbx.isSelected()) {
					// Only ticked rows get a derived object name. The call passes whether the
					// result panel's original-column-name checkbox is ticked.
					finfo.getObjectName(MainFrame.me.getResultPanel().isCbxOrgColumnNameSelected());
				}
				//如果该字段没有被选上，则清空对象字段名
				else 	finfo.ftext.setText("");
			}
		}
	}
	
	private JButton getBtnSetFields(){
		if(btnSetFields == null){
			btnSetFields = new JButton();
			btnSetFields.setText("读取");
			btnSetFields.addActionListener(new java.awt.event.ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					setFields();
				}
			});
		} 
		return btnSetFields;
	}
	
	private JButton getBtnDbconf(){
		if(btnDbconf == null){
			btnDbconf = new JButton();
			btnDbconf.setText("设置数据库连接");
			btnDbconf.addActionListener(new java.awt.event.ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					openDbConfDialog();
				}
			});
		} 
		return btnDbconf;
	}
	/**
	 * 打开数据库连接对话框
	 */
	private void openDbConfDialog(){
		// The dialog is created once and reused, so whatever it holds carries over between
		// openings.
		if(dbconfDialog == null){
			dbconfDialog = new DbConfigDialog(MainFrame.me);
		}
		dbconfDialog.setLocationRelativeTo(MainFrame.me);
		dbconfDialog.setVisible(true);
	}
	/**
	 * 数据库连接对话框
	 * @return
	 */
	public DbConfigDialog getDbConfigDialog() {
		return dbconfDialog;
	}
	private JTextField getTxtTableName(){
		if(txtTableName == null){
			txtTableName = new JTextField(); 
			txtTableName.setFont(new Font("宋体", Font.PLAIN, 18));
			txtTableName.setPreferredSize(new Dimension(250, 22));
			
		}
		return txtTableName;
	}
	/**
	 * 该面板的滚动区域
	 * @return
	 */
	public JScrollPane getJScrollPane(){
		if(scroll == null){
			scroll = new JScrollPane();
			// Each scroll-arrow step moves 20 pixels instead of the default.
			scroll.getVerticalScrollBar().setUnitIncrement(20);
		}
		return scroll;
	}
	/**
	 * 获取表名
	 * @return
	 */
	public String getTableName(){
		return getTxtTableName().getText();
	}
	
	private void setFields(){
		String tableName = getTxtTableName().getText();
		// Only an exactly empty name is rejected here. A name of only spaces goes on to the column
		// lookup.
		if(tableName.equals("")){
			JOptionPane.showMessageDialog(MainFrame.me,
					"表名不能为空！","错误",JOptionPane.ERROR_MESSAGE);
			return;
		}
		try {
			Object selobj = getCbxDbConf().getSelectedItem();
			// The selection is null when no connection configuration exists, because the combo box
			// is then empty.
			if(selobj == null){
				JOptionPane.showMessageDialog(this,
						"请先设置数据库连接！","提示",JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			// The new result replaces fieldList. The grid is rebuilt only when the result is
			// non-null.
			fieldList = TableInfoUtil.getInstance().getTableColumns(selobj.toString(),tableName);
			if(fieldList != null){
				setFieldsPanel();
			}
			// Every freshly read column starts ticked.
			selectAll();
		}catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(MainFrame.me,
					e.getMessage(),"错误",JOptionPane.ERROR_MESSAGE);
		}
	 
	}
	
	private void setFieldsPanel(){
		JPanel jPanel = new JPanel();
		jPanel.setLayout(new GridBagLayout());
		// One grid row per column, with row index i as gridy. The checkbox goes in grid column 0
		// and the name field in column 1, each with a 10-pixel bottom gap. For example, three
		// columns fill rows 0, 1 and 2.
		for(int i=0;i < fieldList.size();i++ ){
			FieldInfo fieldInfo = fieldList.get(i);
			
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = i;
			gridBagConstraints.insets = new Insets(0,0,10,0);
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			// New components are made on every read, so ticks and names typed before a re-read are
			// discarded.
			fieldInfo.cbx = new JCheckBox("   " + fieldInfo.fieldName + "   ");
			jPanel.add(fieldInfo.cbx, gridBagConstraints);
			
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 1;
			gridBagConstraints1.gridy = i;
			gridBagConstraints1.insets = new Insets(0,0,10,0);
			gridBagConstraints1.anchor = GridBagConstraints.WEST;
			
			fieldInfo.ftext = new JTextField(10);
			jPanel.add(fieldInfo.ftext, gridBagConstraints1);

		}
		// The old grid is dropped from the viewport before the new panel is installed.
		getJScrollPane().getViewport().removeAll(); 
		getJScrollPane().setViewportView(jPanel);
	}
	/**
	 *  获取选中的列
	 * @return
	 */
	public List<FieldInfo> getSelectedField(){
		// If nothing has been read yet, a read is attempted here. That can pop up the
		// empty-table-name or missing-connection message and leave the list null.
		if(fieldList == null)
			setFields();
		if(fieldList != null){
			// Returns a new list of the ticked columns in table order. It is empty when nothing is
			// ticked.
			List<FieldInfo> relist = new ArrayList<FieldInfo>();
			for(FieldInfo finfo:fieldList){
				if(finfo.cbx.isSelected()){
					relist.add(finfo);
				}
			}
			return relist;
		}
		return null;
	}
	/**
	 * @return  返回数据库配置的下拉框
	 */
	private JComboBox getCbxDbConf() {
		if (cbxDbConf == null) {
			cbxDbConf = new JComboBox();
			// Changing the connection triggers nothing by itself. The selected name is read only
			// when columns are read.
			cbxDbConf.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
				}
			});
		}
		return cbxDbConf;
	}
}
