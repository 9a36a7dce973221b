/*
 * Builds nested LinkedHashMaps in JSON Schema shape, with type, properties, required and mock
 * rules such as "@integer", describing request and response fields for a table's columns. There is
 * one request builder and three response builders. The response builders wrap "data" in an
 * envelope with "code" and "message" mocked as 10000 and "success"; they differ in whether "data"
 * is a paged table, an array or a single object. All column-derived entries come from
 * setPropertiesAndRequired. Using LinkedHashMap keeps key order equal to insertion and column
 * order.
 */
package com.newland.hibernatetool;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CreateYapiFieldUtil {
	/**
	 * Maps each column's typeInt to a type name string, which setPropertiesAndRequired then turns
	 * into a schema type.
	 */
	private TableInfoUtil tableutil=TableInfoUtil.getInstance();
	
	/**
	 * 生成 req info field 
	 * 只支持一级字段
	 * @param flist
	 * @param isOrgColumnName
	 * @return
	 * @throws Exception
	 */
	public Map createReqFieldJson(List<FieldInfo> flist, boolean isOrgColumnName)throws Exception{
		Map remap = new LinkedHashMap();//root
		remap.put("type", "object");
		remap.put("title", "empty object");
		setPropertiesAndRequired(remap, flist, isOrgColumnName);
		return remap;
	}
	/**
	 * 生成 row code 表格对象  resp field
	 * @param flist
	 * @param isOrgColumnName
	 * @return
	 * @throws Exception
	 */
	public Map createRespTableJson(List<FieldInfo> flist, boolean isOrgColumnName)throws Exception{
		Map remap = new LinkedHashMap();//root
		remap.put("type", "object");
		Map mainProperties = new LinkedHashMap();
		remap.put("properties", mainProperties);
		setTypeMock(mainProperties, "code", "integer", "10000");
		setTypeMock(mainProperties, "message", "string", "success");
		Map datav = new LinkedHashMap();
		mainProperties.put("data", datav);
		datav.put("type", "object");
		Map datapropertiesv = new LinkedHashMap();
		datav.put("properties", datapropertiesv);
		//分页字段-----------
		setTypeMock(datapropertiesv, "totalCount", "integer", "5", "总条数");
		setTypeMock(datapropertiesv, "totalPage", "integer", "1", "总页数");
		setTypeMock(datapropertiesv, "pageIndex", "integer", "1", "第几页");
		setTypeMock(datapropertiesv, "perPage", "integer", "10", "每页条数");
		//分页字段-----------END

		setRowsMapv(datapropertiesv, flist, isOrgColumnName);
		return remap;
	}
	
	/**
	 * 生成 row code 表格行对象 resp field
	 * @param flist
	 * @param isOrgColumnName
	 * @return
	 * @throws Exception
	 */
	public Map createRespMultiRow(List<FieldInfo> flist, boolean isOrgColumnName)throws Exception{
		Map remap = new LinkedHashMap();//root
		remap.put("type", "object");
		Map mainProperties = new LinkedHashMap();
		remap.put("properties", mainProperties);
		setTypeMock(mainProperties, "code", "integer", "10000");
		setTypeMock(mainProperties, "message", "string", "success");
		Map datav = new LinkedHashMap();
		mainProperties.put("data", datav);
		// Here data is an array whose item schema holds the column properties.
		datav.put("type", "array");
		Map itemsv = new LinkedHashMap();
		datav.put("items", itemsv);
		itemsv.put("type", "object");
		setPropertiesAndRequired(itemsv,flist, isOrgColumnName);
		return remap;
	}
	/**
	 * 生成 row code 表格行对象 resp field
	 * @param flist
	 * @param isOrgColumnName
	 * @return
	 * @throws Exception
	 */
	public Map createRespSingleRow(List<FieldInfo> flist, boolean isOrgColumnName)throws Exception{
		Map remap = new LinkedHashMap();//root
		remap.put("type", "object");
		Map mainProperties = new LinkedHashMap();
		remap.put("properties", mainProperties);
		setTypeMock(mainProperties, "code", "integer", "10000");
		setTypeMock(mainProperties, "message", "string", "success");
		Map datav = new LinkedHashMap();
		mainProperties.put("data", datav);
		datav.put("type", "object");
		// Here the data object itself receives properties and required.
		setPropertiesAndRequired(datav, flist, isOrgColumnName);
		return remap;
	}
	
	/**
	 * 表格对象 Json的rows item<br/>
	 * {"rows":{type:"array",items:{"type":"object",...}}} 
	 * @param obj
	 * @param flist
	 * @param isOrgColumnName
	 * @throws Exception
	 */
	private void setRowsMapv(Map obj, List<FieldInfo> flist, boolean isOrgColumnName)throws Exception {
		Map rowsv = new LinkedHashMap();
		obj.put("rows", rowsv);
		rowsv.put("type", "array");
		Map itemsv = new LinkedHashMap();
		rowsv.put("items", itemsv);
		itemsv.put("type", "object");
		setPropertiesAndRequired(itemsv, flist, isOrgColumnName);
	}

	/**
	 * {name:\{type:typeval\}}
	 * @param obj
	 * @param name
	 * @param type
	 */
	private void setTypeMock(Map obj, String name, String type, String mockvalue){
		setTypeMock(obj, name, type, mockvalue, null);
	}
	/**
	 * {name:\{type:typeval, mock:\{mock: mockvalue\}, description:desc \}\}
	 * @param obj
	 * @param name
	 * @param type
	 * @param mockvalue
	 */
	private void setTypeMock(Map obj, String name, String type, String mockvalue, String desc){
		//mock field content
		Map objv = new LinkedHashMap();
		objv.put("type", type);
		if(mockvalue!=null){
			setMockValue(objv, mockvalue);
		}
		// objv is put before the description is added; being the same map, the description still
		// appears, after type and mock.
		obj.put(name, objv);
		if (desc != null) {
			objv.put("description", desc);
		}
	}

	/**
	 * put \{"mock" : \{"mock":"mockvalue"\}\}
	 * @param obj
	 * @param mockvalue
	 */
	private void setMockValue(Map obj, String mockvalue) {
		Map mock = new LinkedHashMap();
		mock.put("mock", mockvalue);
		obj.put("mock", mock);
	}
	
	private void setPropertiesAndRequired(Map remap, List<FieldInfo> flist, boolean isOrgColumnName) throws Exception{
		Map properties = new LinkedHashMap();//properties
		remap.put("properties", properties);
		for(FieldInfo fi:flist){
			Map obj = new LinkedHashMap();
			properties.put(fi.getObjectName(isOrgColumnName), obj);
			
			String objType= tableutil.getObjectTypeClass(fi.typeInt);
			String mock=null;
			if(objType=="Integer" || objType=="Long"){
				obj.put("type", "integer");
				if(fi.PRI){
					mock="@id";
				}else {
					mock="@integer";
				}
			}else if(objType=="Double" || objType=="BigDecimal"){
				obj.put("type", "number");
				mock="@float";
			}else if(objType=="Date"){
				obj.put("type", "string");
				mock="@datetime";
			}else if(objType=="LocalDate"){
				obj.put("type", "string");
				mock="@date";
			}else if(objType=="LocalTime"){
				obj.put("type", "string");
				mock="@time";
			}else{
				obj.put("type", "string");
				mock="@string";
			}
			// Descriptions keep the title text inline, unlike the generated Java comments.
			obj.put("description", parseComment(fi.comment));
			if(mock!=null){
				Map mockvalue=new LinkedHashMap();
				obj.put("mock", mockvalue);
				mockvalue.put("mock", mock);
			}
		}
		//required
		List<String> required = new ArrayList<>();
		remap.put("required", required);
		for(FieldInfo fi:flist){
			if(fi.isNullable==false){
				required.add(fi.getObjectName(isOrgColumnName));
			}
		}
	}
	
	/**
	 * 去掉#title{}
	 * @param comment
	 * @return
	 */
	private String parseComment(String comment){
		// Replaces the marker with its inner text plus a space, so "名称#title{Name}" gives "名称Name
		// ". A null comment or a marker without a closing brace yields "".
		if(comment!=null){
			int i=comment.indexOf("#title{");
			if(i==-1){
				return comment;
			}else{
				int j=comment.indexOf("}",i);
				if(j!=-1){
					return comment.replace(comment.substring(i, j+1),comment.substring(i+7,j)+" ");
				}
			}
		}
		return "";
	}
}
