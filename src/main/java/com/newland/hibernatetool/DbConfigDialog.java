/*
 * A modal Swing dialog for creating, editing and deleting named database connection settings held
 * by DbConfigManger. The constructor builds the form through lazy getters, each of which creates
 * its widget once and caches it in a field, so the getters can be called in any order. It then
 * fills the type combo from DbType and the name combo from the saved names. Picking a saved name
 * copies that entry into the form. Save turns the form into a DbConfig and hands it to the
 * manager, and Delete removes the named entry from both the manager and the combo.
 */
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

public class DbConfigDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JPanel jPanel = null;
	private JLabel lblDbType = null;
	private JLabel lblIp = null;
	private JLabel lblUser = null;
	private JLabel lblPwd = null;
	private JTextField txtIp = null;
	private JTextField txtuser = null;
	private JTextField txtpass = null;
	private JPanel jPanel1 = null;
	private JButton btnOk = null;
	private JButton btnclose = null;
	private JLabel lblConfName;
	private JComboBox cbxConfName;
	private JComboBox cbxDbType;
	private JLabel lblPort;
	private JTextField txtPort;
	private JLabel lblDbname;
	private JTextField txtDbName;
	private JButton btnDel;

	public DbConfigDialog(Frame owner) {
		// The true flag makes the dialog modal, so a caller's setVisible(true) blocks until
		// closeDialog hides it.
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
		this.setContentPane(getJContentPane());
		// The types must be added before the names. The first addItem on the empty name combo
		// selects that name and fires its item listener, which selects the entry's type by its
		// string. That string only matches if the type items already exist. DbType does not
		// override toString, so these strings are the constant names that valueOf in
		// saveConnection parses back.
		for (DbConfigManger.DbType type : DbConfigManger.DbType.values())
			this.getCbxDbType().addItem(type.toString());
		// The names come in the map's iteration order, not sorted. Adding the first one also loads
		// its settings into the fields through the item listener.
		Collection<String> names = DbConfigManger.getInstance().getConfigNames();
		for (String name : names)
			getCbxConfName().addItem(name);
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
		// The grid uses column 0 for right-anchored labels and column 1 for inputs. Rows run 0
		// name, 1 type, 2 ip, 3 port, 4 db name, 5 user, 6 password, 7 buttons. Components are
		// added in a different order from their rows, so only gridx and gridy decide where each
		// one appears.
		if (jPanel == null) {
			GridBagConstraints gbc_jPanel1 = new GridBagConstraints();
			gbc_jPanel1.gridx = 0;
			// Spanning both columns keeps the button row under the whole form rather than only
			// under the label column.
			gbc_jPanel1.gridwidth = 2;
			gbc_jPanel1.gridy = 7;
			GridBagConstraints gbc_txtpass = new GridBagConstraints();
			gbc_txtpass.fill = java.awt.GridBagConstraints.BOTH;
			gbc_txtpass.gridy = 6;
			gbc_txtpass.weightx = 1.0;
			gbc_txtpass.insets = new Insets(5, 20, 5, 20);
			gbc_txtpass.gridx = 1;
			GridBagConstraints gbc_txtuser = new GridBagConstraints();
			gbc_txtuser.fill = java.awt.GridBagConstraints.BOTH;
			gbc_txtuser.gridy = 5;
			gbc_txtuser.weightx = 1.0;
			gbc_txtuser.insets = new Insets(5, 20, 5, 20);
			gbc_txtuser.gridx = 1;
			GridBagConstraints gbc_txtIp = new GridBagConstraints();
			gbc_txtIp.fill = GridBagConstraints.BOTH;
			gbc_txtIp.gridy = 2;
			gbc_txtIp.weightx = 1.0;
			gbc_txtIp.insets = new Insets(5, 20, 5, 20);
			gbc_txtIp.gridx = 1;
			GridBagConstraints gbc_lblPwd = new GridBagConstraints();
			gbc_lblPwd.gridx = 0;
			gbc_lblPwd.anchor = GridBagConstraints.EAST;
			gbc_lblPwd.insets = new Insets(0, 10, 5, 5);
			gbc_lblPwd.gridy = 6;
			lblPwd = new JLabel();
			lblPwd.setText("密码");
			GridBagConstraints gbc_lblUser = new GridBagConstraints();
			gbc_lblUser.gridx = 0;
			gbc_lblUser.anchor = GridBagConstraints.EAST;
			gbc_lblUser.insets = new Insets(0, 10, 5, 5);
			gbc_lblUser.gridy = 5;
			lblUser = new JLabel();
			lblUser.setText("用户名");
			GridBagConstraints gbc_lblIp = new GridBagConstraints();
			gbc_lblIp.gridx = 0;
			gbc_lblIp.anchor = GridBagConstraints.EAST;
			gbc_lblIp.insets = new Insets(0, 10, 5, 5);
			gbc_lblIp.gridy = 2;
			lblIp = new JLabel();
			lblIp.setText("Ip");
			GridBagConstraints gbc_lblDbType = new GridBagConstraints();
			gbc_lblDbType.gridx = 0;
			gbc_lblDbType.anchor = GridBagConstraints.EAST;
			gbc_lblDbType.insets = new Insets(0, 10, 5, 5);
			gbc_lblDbType.gridy = 1;
			lblDbType = new JLabel();
			lblDbType.setText("数据库类型");
			jPanel = new JPanel();
			GridBagLayout gbl_jPanel = new GridBagLayout();
			// Only the input column has weight, so extra width from resizing goes to the fields
			// and the labels keep their preferred width.
			gbl_jPanel.columnWeights = new double[] { 0.0, 1.0 };
			jPanel.setLayout(gbl_jPanel);
			GridBagConstraints gbc_lblConfName = new GridBagConstraints();
			gbc_lblConfName.anchor = GridBagConstraints.EAST;
			gbc_lblConfName.insets = new Insets(0, 10, 5, 5);
			gbc_lblConfName.gridx = 0;
			gbc_lblConfName.gridy = 0;
			jPanel.add(getLblConfName(), gbc_lblConfName);
			GridBagConstraints gbc_cbxConfName = new GridBagConstraints();
			gbc_cbxConfName.insets = new Insets(5, 20, 5, 20);
			gbc_cbxConfName.fill = GridBagConstraints.HORIZONTAL;
			gbc_cbxConfName.gridx = 1;
			gbc_cbxConfName.gridy = 0;
			jPanel.add(getCbxConfName(), gbc_cbxConfName);
			jPanel.add(lblDbType, gbc_lblDbType);
			GridBagConstraints gbc_cbxDbType = new GridBagConstraints();
			gbc_cbxDbType.insets = new Insets(5, 20, 5, 20);
			gbc_cbxDbType.fill = GridBagConstraints.HORIZONTAL;
			gbc_cbxDbType.gridx = 1;
			gbc_cbxDbType.gridy = 1;
			jPanel.add(getCbxDbType(), gbc_cbxDbType);
			jPanel.add(lblIp, gbc_lblIp);
			GridBagConstraints gbc_lblPort = new GridBagConstraints();
			gbc_lblPort.anchor = GridBagConstraints.EAST;
			gbc_lblPort.insets = new Insets(0, 0, 5, 5);
			gbc_lblPort.gridx = 0;
			gbc_lblPort.gridy = 3;
			jPanel.add(getLblPort(), gbc_lblPort);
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
			jPanel.add(lblUser, gbc_lblUser);
			jPanel.add(lblPwd, gbc_lblPwd);
			jPanel.add(getTxtIp(), gbc_txtIp);
			jPanel.add(getTxtuser(), gbc_txtuser);
			jPanel.add(getTxtpass(), gbc_txtpass);
			jPanel.add(getJPanel1(), gbc_jPanel1);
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
		if (this.getCbxConfName().getSelectedItem() == null)
			return;
		String confName = this.getCbxConfName().getSelectedItem().toString().trim();
		// Only a YES answer deletes. Closing the prompt or choosing NO leaves both the manager and
		// the combo unchanged.
		if (JOptionPane.showConfirmDialog(this, "确定要删除吗？", "提示", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			try {
				// The manager entry is removed and its file rewritten first. The combo item is
				// removed only if that succeeds, so a failure leaves the name visible. A typed
				// name that was never saved finds no map entry and no combo item, so both removals
				// do nothing.
				DbConfigManger.getInstance().deleteDbConfig(confName);
				getCbxConfName().removeItem(confName);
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
		if (this.getCbxConfName().getSelectedItem() == null) {
			JOptionPane.showMessageDialog(this, "请填写配置名称！", "提示", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		String confName = this.getCbxConfName().getSelectedItem().toString().trim();
		DbConfigManger.DbConfig conf = new DbConfigManger.DbConfig();
		conf.confName = confName;
		// The type combo is not editable and holds only DbType constant names, so valueOf always
		// finds a match here.
		conf.dbType = DbConfigManger.DbType.valueOf(this.getCbxDbType().getSelectedItem().toString());
		conf.ip = getTxtIp().getText().trim();
		// The IP and the database name are required, and each failed check returns before anything
		// is saved, leaving the dialog open. The port is not checked, because DbConfig.getDbUrl
		// falls back to 3306 when it is empty.
		if (conf.ip.length() == 0) {
			JOptionPane.showMessageDialog(this, "请填写Ip地址！", "提示", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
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
			// Saving an existing name replaces its map entry. This check keeps the combo from
			// gaining a second copy of that name. The cast holds because a JComboBox built without
			// a model uses a DefaultComboBoxModel.
			if (((DefaultComboBoxModel) getCbxConfName().getModel()).getIndexOf(confName) < 0)
				getCbxConfName().addItem(confName);
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "保存出错！", "提示", JOptionPane.ERROR_MESSAGE);
		}
		// The dialog hides after the save attempt even when the save reported an error. Only the
		// validation returns above keep it open.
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
		// Hiding instead of disposing keeps this instance and its widgets, so the same dialog can
		// be shown again with its current contents.
		this.setVisible(false);
	}

	private JLabel getLblConfName() {
		if (lblConfName == null) {
			lblConfName = new JLabel("配置名称");
		}
		return lblConfName;
	}

	private JComboBox getCbxConfName() {
		if (cbxConfName == null) {
			cbxConfName = new JComboBox();
			cbxConfName.addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {
					// Changing the selection fires DESELECTED for the old item and SELECTED for
					// the new one. Only the new item is handled.
					if (e.getStateChange() == ItemEvent.SELECTED) {
						String confName = e.getItem().toString();
						DbConfigManger.DbConfig conf = DbConfigManger.getInstance().getDbConfigByName(confName);
						// A typed name that is not saved yet returns null, and the form keeps its
						// current values. Those values can then be saved under the new name.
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
			// Editable lets the user type a new configuration name. On an editable combo,
			// getSelectedItem returns the typed text.
			cbxConfName.setEditable(true);
		}
		return cbxConfName;
	}

	private JComboBox getCbxDbType() {
		if (cbxDbType == null) {
			cbxDbType = new JComboBox();
		}
		return cbxDbType;
	}

	private JLabel getLblPort() {
		if (lblPort == null) {
			lblPort = new JLabel("Port");
		}
		return lblPort;
	}

	private JTextField getTxtPort() {
		if (txtPort == null) {
			txtPort = new JTextField();
			// Ten columns only sets the preferred width. The HORIZONTAL fill in the grid still
			// stretches the field across its cell.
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
