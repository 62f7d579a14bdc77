/*
 * Adds no behaviour to HashMap, so keys and null values follow HashMap rules.
 */
package com.zentafen.webframe.form;

import java.util.HashMap;

/**
 * 表单数据：字段名到字段值，查询结果中的一行
 */
public class WebForm extends HashMap<String, Object> {
	private static final long serialVersionUID = 1L;
}
