/*
 * Builds the Java source of an entity class from a class name, table name and column list, writes
 * it to a file named after the simple class name, and returns the same text. Two checkbox states
 * are read from the main frame's result panel. One keeps column names as they are: it adds
 * camelToUnderline=false and is passed to getObjectName. The other turns plain comments into
 * @DbColumn titles. Sections are appended in a fixed order: package, imports, @DbTable, name
 * constants, fields, accessors, toString.
 */
package com.newland.hibernatetool;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * 生成对象java代码   
 */
public class CreateObjectCodeUtil {

	/**
	 * 生成java文件
	 * @param className
	 * @param tableName
	 * @param flist
	 * @param encoding
	 * @throws Exception
	 */
	public String createClass(String className,String tableName,List<FieldInfo> flist,String encoding)throws Exception{
		boolean titlecbxSelected = MainFrame.me.getResultPanel().isTitleCbxSelected();
		boolean orgColumnName =MainFrame.me.getResultPanel().isCbxOrgColumnNameSelected();
		TableInfoUtil tableutil=TableInfoUtil.getInstance();

		String ENTER="\n";
		String BLANK="    ";
		StringBuffer sb=new StringBuffer();
		String packagestr=null,objectName=null;
		// Splits at the last dot, so "a.b.User" gives package "a.b" and class "User"; with no dot
		// no package line is written.
		int index=className.lastIndexOf(".");
		if(index!=-1){
			packagestr=className.substring(0,index);
			objectName=className.substring(index+1);
		}else{
			objectName=className;
		}
		
		if(packagestr!=null){
			sb.append("package "+packagestr+";"+ENTER);
			sb.append(ENTER);
		}
		
		
		sb.append(tableutil.getObjectImportStr(flist));
		sb.append("import net.fxft.common.jdbc.DbTable;"+ENTER);
		sb.append("import net.fxft.common.jdbc.DbId;"+ENTER);
		sb.append("import net.fxft.common.jdbc.DbColumn;"+ENTER);
		sb.append(ENTER);
		
		String camelToUnderline="";
		if(orgColumnName){
			camelToUnderline=", camelToUnderline=false";
		}
		sb.append(String.format("@DbTable(value=\"%s\"%s)", tableName,camelToUnderline));
		sb.append(ENTER);
		sb.append("public class "+objectName+" implements java.io.Serializable {"+ENTER);
		
		sb.append(ENTER);
		sb.append(BLANK+"private static final long serialVersionUID = 1L;"+ENTER);
		sb.append(ENTER);
		
		//列名常量
		for(FieldInfo finfo:flist){
			sb.append(BLANK+String.format("public static final String F_%s = \"%s\";",
					finfo.getObjectName(orgColumnName),finfo.getObjectName(orgColumnName))+ENTER);
		}
		sb.append(ENTER);
		//字段定义
		for(FieldInfo finfo:flist){
			if(finfo.comment!=null && finfo.comment.length()>0){
				String[] title=parseTitle(finfo.comment, titlecbxSelected);
				if(title!=null){
					String s1=title[0];
					// An empty first element comes from parseTitle when a whole comment without a
					// marker was promoted to a title, so no doc comment is written.
					if(s1.length()>0){
						sb.append(BLANK+"/**  "+s1+"  */"+ENTER);
					}
					sb.append(BLANK+String.format("@DbColumn(title=\"%s\")", title[1])+ENTER);
				}else{
					sb.append(BLANK+"/**  "+finfo.comment+"  */"+ENTER);
				}
			}
			if(finfo.PRI){
				sb.append(BLANK+"@DbId"+ENTER);
			}
			sb.append(BLANK+"private "+tableutil.getObjectTypeClass(finfo.typeInt)+" "
					+finfo.getObjectName(orgColumnName)+";"+ENTER);
		}
		
		sb.append(ENTER);
		for(FieldInfo finfo:flist){
			String objectTypeClass=tableutil.getObjectTypeClass(finfo.typeInt);
			
			String fieldName=finfo.getObjectName(orgColumnName);
			String getmethod=getMethodName("get",fieldName);
			String getParamstr="()";
			String getbodystr="return this."+fieldName+";";

			String setmethod=getMethodName("set",fieldName);
			String setParamstr="("+objectTypeClass+" "+fieldName+")";
			String setbodystr="this."+fieldName+"="+fieldName+";";		
			
			sb.append(BLANK+"public "+objectTypeClass+" "+getmethod+getParamstr+"{"+ENTER);
			sb.append(BLANK+BLANK+getbodystr+ENTER);
			sb.append(BLANK+"}"+ENTER);
			sb.append(ENTER);
			
			sb.append(BLANK+"public void "+setmethod+setParamstr+"{"+ENTER);
			sb.append(BLANK+BLANK+setbodystr+ENTER);
			sb.append(BLANK+"}"+ENTER);
			sb.append(ENTER);
		}
		sb.append(BLANK+"@Override"+ENTER);
		sb.append(BLANK+"public String toString() {"+ENTER);
		sb.append(BLANK+BLANK+"StringBuilder sb = new StringBuilder();"+ENTER);
		sb.append(BLANK+BLANK+String.format("sb.append(\"%s\").append(\" [\");", objectName)+ENTER);
		// The index loop puts ", " before every field but the first, producing e.g. User [id=1,
		// name=x].
		for(int i=0;i<flist.size();i++){
			FieldInfo finfo=flist.get(i);
			String pre="";
			if(i>0){
				pre=", ";
			}
			sb.append(BLANK+BLANK+String.format("sb.append(\"%s%s=\").append(%s);", pre,
					finfo.getObjectName(orgColumnName),finfo.getObjectName(orgColumnName))+ENTER);
		}
		sb.append(BLANK+BLANK+"sb.append(\"]\");"+ENTER);
		
		sb.append(BLANK+BLANK+"return sb.toString();"+ENTER);
		sb.append(BLANK+"}"+ENTER);
		sb.append("}"+ENTER);
		String restr=sb.toString();
		// The path is relative to the working directory, so an existing file with that name is
		// overwritten; the bytes use the caller's encoding.
		File f=new File(objectName+".java");
		try(FileOutputStream fos=new FileOutputStream(f)){
			fos.write(restr.getBytes(encoding));
			fos.flush();
		}
		return restr;
	}
	

	/**
	 * Returns {comment without marker, text inside marker}, e.g. "名称#title{Name}" gives {"名称",
	 * "Name"}; i+7 skips the seven characters of "#title{". Without a closing brace it returns
	 * null. Without a marker it returns the whole comment as title only when titlecbxSelected is
	 * set.
	 */
	private String[] parseTitle(String comment, boolean titlecbxSelected){
		if(comment!=null){
			int i=comment.indexOf("#title{");
			if(i!=-1){
				int j=comment.indexOf("}",i);
				if(j!=-1){
					return new String[]{comment.replace(comment.substring(i, j+1),""),
							comment.substring(i+7,j)};
				}
			}else if(titlecbxSelected){
				return new String[]{"", comment};
			}
		}
		return null;
	}
	
	/**
	 * 获得 getXX/setXX方法名
	 * @param prefix
	 * @param fieldName
	 * @return
	 */
	private String getMethodName(String prefix, String fieldName){
		// When the second letter is uppercase the name is kept, so "aName" gives "getaName";
		// otherwise "name" gives "getName" and "x" gives "getX". An empty name fails in substring.
		if(fieldName.length()>1 && Character.isUpperCase(fieldName.charAt(1))) {
			return prefix+fieldName;
		}else {
			return prefix+fieldName.substring(0, 1).toUpperCase() 
					+fieldName.substring(1);
		}
	}

}
