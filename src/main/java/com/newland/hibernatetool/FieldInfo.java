package com.newland.hibernatetool;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * 字段实体类
 *
 */
public class FieldInfo {

	String fieldName;// 字段原名称

	String objectName;
	boolean isNullable = true;
	boolean PRI;

	int typeInt;
	String typeStr;
	String comment;

	boolean checked;
	JCheckBox cbx;
	JTextField ftext;

	public String getObjectName(boolean isOrgColumnName) {
		// Text typed in the field always wins. Otherwise the derived name is written into the
		// field, so later calls return it unchanged.
		if (!ftext.getText().equals("")) {
			objectName = ftext.getText();
		} else {
			if (isOrgColumnName)
				objectName = fieldName;
			else {
				objectName = fieldName.toLowerCase();
				int index = objectName.indexOf("_", 1);
				// Each underscore after the first character and before the last is dropped and the
				// next letter is upper-cased. For example, USER_NAME becomes user_name, then userName.
				while (index > 0 && index < objectName.length() - 1) {
					objectName = objectName.substring(0, index) + objectName.substring(index + 1, index + 2).toUpperCase()
							+ objectName.substring(index + 2);
					index = objectName.indexOf("_", 1);
				}
			}
			ftext.setText(objectName);
		}
		return objectName;
	}

	@Override
	public String toString() {
		return fieldName;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof FieldInfo)
			return ((FieldInfo) obj).fieldName.equals(this.fieldName);
		else
			return false;
	}
}
