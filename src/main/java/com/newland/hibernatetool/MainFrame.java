/*
 * Builds the main window, with the field-selection panel on the left and the result panel filling
 * the centre, and exposes both panels through lazily created getters. main creates the frame on
 * the Swing event thread and publishes it in the static me field, which callers on other threads
 * must wait on until the window is showing.
 */
package com.newland.hibernatetool;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * 主窗口：左边选择表字段，右边显示生成结果
 */
public class MainFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Set only inside main's event-thread task, so it stays null until that task has run.
	 */
	public static MainFrame me;

	private FieldSelectPanel fieldSelectPanel = null;
	private ResultPanel resultPanel = null;

	public MainFrame() {
		super("实体类与Yapi接口参数生成工具");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		getContentPane().add(getFieldSelectPanel(), BorderLayout.WEST);
		getContentPane().add(getResultPanel(), BorderLayout.CENTER);
		setSize(1400, 700);
	}

	public FieldSelectPanel getFieldSelectPanel() {
		if (fieldSelectPanel == null) {
			fieldSelectPanel = new FieldSelectPanel();
			// BorderLayout uses only the preferred width for the west side and stretches the
			// height, so the 0 height has no effect.
			fieldSelectPanel.setPreferredSize(new Dimension(520, 0));
		}
		return fieldSelectPanel;
	}

	public ResultPanel getResultPanel() {
		if (resultPanel == null) {
			resultPanel = new ResultPanel();
		}
		return resultPanel;
	}

	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				me = new MainFrame();
				me.setLocationRelativeTo(null);
				me.setVisible(true);
			}
		});
	}
}
