/*
 * Turns any object into indented JSON through one shared static ObjectMapper, and lets Jackson's
 * serialization errors reach the caller.
 */
package com.newland.hibernatetool.util;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON 工具类
 */
public class JacksonUtil {
	private static final ObjectMapper mapper = new ObjectMapper();

	// 转成带缩进的JSON字符串
	public static String toPrettyJsonString(Object obj) throws Exception {
		return mapper.writerWithDefaultPrettyPrinter().writeValueAsString(obj);
	}
}
