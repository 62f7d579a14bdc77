/*
 * Adapts a Table to a Swing table model. Columns come from the table's field names and rows from
 * its records, read on each call, so the model shows the table's current state.
 */
package com.zentafen.ra.utils.monitor;

import com.zentafen.ra.tcp.message.InvalidFieldException;
import com.zentafen.ra.tcp.message.Table;

import javax.swing.table.AbstractTableModel;

/**
 * 把数据集显示为表格：每个记录字段一列，每条记录一行
 */
public class RecordSetTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;

	private Table table = null;

	public RecordSetTableModel(Table table) {
		this.table = table;
	}

	public int getColumnCount() {
		return table.getFieldNames().length;
	}

	public String getColumnName(int column) {
		return table.getFieldNames()[column];
	}

	public int getRowCount() {
		return table.getRecordCount();
	}

	/**
	 * Cells whose field cannot be read show null instead of throwing.
	 */
	public Object getValueAt(int row, int column) {
		try {
			return table.getRecord(row).getFieldValue(column);
		} catch (InvalidFieldException e) {
			return null;
		}
	}
}
