package com.newland.hibernatetool;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal dialog for adding, editing and deleting the named connection settings that DbConfigManger
 * keeps.
 */
public class DbConfigDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JPanel jPanel = null;
	private JLabel jLabel = null;
	private JLabel jLabel1 = null;
	private JLabel jLabel2 = null;
	private JLabel jLabel3 = null;
	private JTextField txtIp = null;
	private JTextField txtuser = null;
	private JTextField txtpass = null;
	private JPanel jPanel1 = null;
	private JButton btnOk = null;
	private JButton btnclose = null;
	private JLabel label;
	private JComboBox cbxDbName;
	private JComboBox cbxDbType;
	private JLabel lblNewLabel;
	private JTextField txtPort;
	private JLabel lblDbname;
	private JTextField txtDbName;
	private JButton btnDel;

	public DbConfigDialog(Frame owner) {
		super(owner, "配置数据库连接信息", true);
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setSize(574, 396);
		// The content pane must be built first, because it creates both combo boxes that the loops
		// below fill.
		this.setContentPane(getJContentPane());
		// Types are added before the names on purpose. Adding the first name selects it, which
		// fires the name listener, and that listener selects a type by its text. So the type items
		// must already be there.
		for (DbConfigManger.DbType type : DbConfigManger.DbType.values())
			this.getCbxDbType().addItem(type.toString());
		// The combo gets its own copy of the names here. Names saved or deleted later only show up
		// through the addItem and removeItem calls in this class.
		Collection<String> names = DbConfigManger.getInstance().getConfigNames();
		for (String name : names)
			getCbxDbName().addItem(name);
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getJPanel(), java.awt.BorderLayout.CENTER);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.gridx = 0;
			gridBagConstraints11.gridwidth = 2;
			// Row 7, under the six label and input rows, holds the button bar across both columns.
			gridBagConstraints11.gridy = 7;
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.fill = java.awt.GridBagConstraints.BOTH;
			gridBagConstraints7.gridy = 6;
			gridBagConstraints7.weightx = 1.0;
			gridBagConstraints7.insets = new Insets(5, 20, 5, 20);
			gridBagConstraints7.gridx = 1;
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.fill = java.awt.GridBagConstraints.BOTH;
			gridBagConstraints6.gridy = 5;
			gridBagConstraints6.weightx = 1.0;
			gridBagConstraints6.insets = new Insets(5, 20, 5, 20);
			gridBagConstraints6.gridx = 1;
			GridBagConstraints gbc_txtIp = new GridBagConstraints();
			gbc_txtIp.fill = GridBagConstraints.BOTH;
			gbc_txtIp.gridy = 2;
			gbc_txtIp.weightx = 1.0;
			gbc_txtIp.insets = new Insets(5, 20, 5, 20);
			gbc_txtIp.gridx = 1;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.anchor = GridBagConstraints.EAST;
			gridBagConstraints3.insets = new Insets(0, 10, 5, 5);
			gridBagConstraints3.gridy = 6;
			jLabel3 = new JLabel();
			jLabel3.setText("密码");
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.anchor = GridBagConstraints.EAST;
			gridBagConstraints2.insets = new Insets(0, 10, 5, 5);
			gridBagConstraints2.gridy = 5;
			jLabel2 = new JLabel();
			jLabel2.setText("用户名");
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.anchor = GridBagConstraints.EAST;
			gridBagConstraints1.insets = new Insets(0, 10, 5, 5);
			gridBagConstraints1.gridy = 2;
			jLabel1 = new JLabel();
			jLabel1.setText("Ip");
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.anchor = GridBagConstraints.EAST;
			gridBagConstraints.insets = new Insets(0, 10, 5, 5);
			gridBagConstraints.gridy = 1;
			jLabel = new JLabel();
			jLabel.setText("数据库类型");
			jPanel = new JPanel();
			GridBagLayout gbl_jPanel = new GridBagLayout();
			// Only column 1, the input column, takes extra width when the dialog grows. The label
			// column stays at its preferred width.
			gbl_jPanel.columnWeights = new double[] { 0.0, 1.0 };
			jPanel.setLayout(gbl_jPanel);
			GridBagConstraints gbc_label = new GridBagConstraints();
			gbc_label.anchor = GridBagConstraints.EAST;
			gbc_label.insets = new Insets(0, 10, 5, 5);
			gbc_label.gridx = 0;
			gbc_label.gridy = 0;
			jPanel.add(getLabel(), gbc_label);
			GridBagConstraints gbc_cbxDbName = new GridBagConstraints();
			gbc_cbxDbName.insets = new Insets(5, 20, 5, 20);
			gbc_cbxDbName.fill = GridBagConstraints.HORIZONTAL;
			gbc_cbxDbName.gridx = 1;
			gbc_cbxDbName.gridy = 0;
			jPanel.add(getCbxDbName(), gbc_cbxDbName);
			jPanel.add(jLabel, gridBagConstraints);
			GridBagConstraints gbc_cbxDbType = new GridBagConstraints();
			gbc_cbxDbType.insets = new Insets(5, 20, 5, 20);
			gbc_cbxDbType.fill = GridBagConstraints.HORIZONTAL;
			gbc_cbxDbType.gridx = 1;
			gbc_cbxDbType.gridy = 1;
			jPanel.add(getCbxDbType(), gbc_cbxDbType);
			jPanel.add(jLabel1, gridBagConstraints1);
			GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
			gbc_lblNewLabel.anchor = GridBagConstraints.EAST;
			gbc_lblNewLabel.insets = new Insets(0, 0, 5, 5);
			gbc_lblNewLabel.gridx = 0;
			gbc_lblNewLabel.gridy = 3;
			jPanel.add(getLblNewLabel(), gbc_lblNewLabel);
			GridBagConstraints gbc_txtPort = new GridBagConstraints();
			gbc_txtPort.insets = new Insets(5, 20, 5, 20);
			gbc_txtPort.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtPort.gridx = 1;
			gbc_txtPort.gridy = 3;
			jPanel.add(getTxtPort(), gbc_txtPort);
			GridBagConstraints gbc_lblDbname = new GridBagConstraints();
			gbc_lblDbname.anchor = GridBagConstraints.EAST;
			gbc_lblDbname.insets = new Insets(0, 0, 5, 5);
			gbc_lblDbname.gridx = 0;
			gbc_lblDbname.gridy = 4;
			jPanel.add(getLblDbname(), gbc_lblDbname);
			GridBagConstraints gbc_txtDbName = new GridBagConstraints();
			gbc_txtDbName.insets = new Insets(5, 20, 5, 20);
			gbc_txtDbName.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtDbName.gridx = 1;
			gbc_txtDbName.gridy = 4;
			jPanel.add(getTxtDbName(), gbc_txtDbName);
			jPanel.add(jLabel2, gridBagConstraints2);
			jPanel.add(jLabel3, gridBagConstraints3);
			jPanel.add(getTxtIp(), gbc_txtIp);
			jPanel.add(getTxtuser(), gridBagConstraints6);
			jPanel.add(getTxtpass(), gridBagConstraints7);
			jPanel.add(getJPanel1(), gridBagConstraints11);
		}
		return jPanel;
	}

	/**
	 * This method initializes txtIp
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getTxtIp() {
		if (txtIp == null) {
			txtIp = new JTextField();
		}
		return txtIp;
	}

	/**
	 * This method initializes txtuser
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getTxtuser() {
		if (txtuser == null) {
			txtuser = new JTextField();
			txtuser.setFocusable(true);
		}
		return txtuser;
	}

	/**
	 * This method initializes txtpass
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getTxtpass() {
		if (txtpass == null) {
			txtpass = new JTextField();
		}
		return txtpass;
	}

	/**
	 * This method initializes jPanel1
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel1() {
		if (jPanel1 == null) {
			jPanel1 = new JPanel();
			jPanel1.setLayout(new FlowLayout());
			jPanel1.add(getBtnOk(), null);
			jPanel1.add(getBtnDel());
			jPanel1.add(getBtnclose(), null);
		}
		return jPanel1;
	}

	/**
	 * This method initializes btnOk
	 * 
	 */
	private JButton getBtnOk() {
		if (btnOk == null) {
			btnOk = new JButton();
			btnOk.setText("保存");
			btnOk.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					saveConnection();
				}
			});
		}
		return btnOk;
	}

	private void deleteConnection() {
		// On an editable combo this is the text in the edit field, so it names the entry to
		// delete. It is null while nothing is saved and nothing typed, and then there is nothing
		// to delete.
		if (this.getCbxDbName().getSelectedItem() == null)
			return;
		String confName = this.getCbxDbName().getSelectedItem().toString().trim();
		if (JOptionPane.showConfirmDialog(this, "确定要删除吗？", "提示", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			try {
				DbConfigManger.getInstance().deleteDbConfig(confName);
				// Removing the selected item makes the combo select another one. That fires the name
				// listener and refills the fields with that entry.
				getCbxDbName().removeItem(confName);
			} catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(this, "删除出错！", "提示", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	private void saveConnection() {
		// The name comes from the editable combo, so typing a new name here creates a new entry.
		// An existing name replaces that entry. Nothing is selected while nothing is saved and
		// nothing typed.
		if (this.getCbxDbName().getSelectedItem() == null) {
			JOptionPane.showMessageDialog(this, "请填写配置名称！", "提示", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		String confName = this.getCbxDbName().getSelectedItem().toString().trim();
		DbConfigManger.DbConfig conf = new DbConfigManger.DbConfig();
		conf.confName = confName;
		// The type items are the DbType constants' own strings, so valueOf reads them back without
		// failing.
		conf.dbType = DbConfigManger.DbType.valueOf(this.getCbxDbType().getSelectedItem().toString());
		conf.ip = getTxtIp().getText().trim();
		// IP and database name are required. The port may be left empty, because getDbUrl then
		// uses 3306 for Mysql. User and password may also be empty.
		if (conf.ip.length() == 0) {
			JOptionPane.showMessageDialog(this, "请填写Ip地址！", "提示", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// The port is kept as text and is not checked to be a number.
		conf.port = getTxtPort().getText().trim();
		conf.dbName = getTxtDbName().getText().trim();
		if (conf.dbName.length() == 0) {
			JOptionPane.showMessageDialog(this, "请填写DbName！", "提示", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		conf.user = getTxtuser().getText().trim();
		conf.pwd = getTxtpass().getText().trim();
		try {
			DbConfigManger.getInstance().saveDbConfig(conf);
			if (((DefaultComboBoxModel) getCbxDbName().getModel()).getIndexOf(confName) < 0)
				getCbxDbName().addItem(confName);
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "保存出错！", "提示", JOptionPane.ERROR_MESSAGE);
		}
		this.closeDialog();
	}

	/**
	 * This method initializes btnclose
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBtnclose() {
		if (btnclose == null) {
			btnclose = new JButton();
			btnclose.setText("关闭");
			btnclose.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					closeDialog();
				}
			});
		}
		return btnclose;
	}

	private void closeDialog() {
		this.setVisible(false);
	}

	private JLabel getLabel() {
		if (label == null) {
			label = new JLabel("配置名称");
		}
		return label;
	}

	private JComboBox getCbxDbName() {
		if (cbxDbName == null) {
			cbxDbName = new JComboBox();
			cbxDbName.addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {
					// A selection change also sends a DESELECTED event for the old item. Only the
					// new selection is handled.
					if (e.getStateChange() == ItemEvent.SELECTED) {
						String confName = e.getItem().toString();
						DbConfigManger.DbConfig conf = DbConfigManger.getInstance().getDbConfigByName(confName);
						// A typed name with no saved entry gives null here. The fields then keep
						// their current values, so they can serve as a starting point for a new
						// entry.
						if (conf != null) {
							getCbxDbType().setSelectedItem(conf.dbType.toString());
							getTxtIp().setText(conf.ip);
							getTxtPort().setText(conf.port);
							getTxtDbName().setText(conf.dbName);
							getTxtuser().setText(conf.user);
							getTxtpass().setText(conf.pwd);
						}
					}
				}
			});
			// Editable so a new configuration name can be typed in, not just picked.
			cbxDbName.setEditable(true);
		}
		return cbxDbName;
	}

	private JComboBox getCbxDbType() {
		if (cbxDbType == null) {
			cbxDbType = new JComboBox();
		}
		return cbxDbType;
	}

	private JLabel getLblNewLabel() {
		if (lblNewLabel == null) {
			lblNewLabel = new JLabel("Port");
		}
		return lblNewLabel;
	}

	private JTextField getTxtPort() {
		if (txtPort == null) {
			txtPort = new JTextField();
			// The 10 columns only set the preferred width. The HORIZONTAL fill still stretches the
			// field.
			txtPort.setColumns(10);
		}
		return txtPort;
	}

	private JLabel getLblDbname() {
		if (lblDbname == null) {
			lblDbname = new JLabel("DbName");
		}
		return lblDbname;
	}

	private JTextField getTxtDbName() {
		if (txtDbName == null) {
			txtDbName = new JTextField();
			txtDbName.setColumns(10);
		}
		return txtDbName;
	}

	private JButton getBtnDel() {
		if (btnDel == null) {
			btnDel = new JButton("删除");
			btnDel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					deleteConnection();
				}
			});
		}
		return btnDel;
	}
}
