/*
 * Name/value pair that ResultSetValue.addColumnToRow puts into an existing row under the
 * lower-cased name; both fields default to the empty string.
 */
package embed.common;

import java.io.Serializable;

public class ResultSetColumn implements Serializable {
	private String columnName = "";

	private String columnValue = "";

	public ResultSetColumn() {
		super();
	}

	public ResultSetColumn(String columnName, String columnValue) {
		this.columnName = columnName;
		this.columnValue = columnValue;
	}
	public void setColumnName(String value) {
		columnName = value;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnValue(String value) {
		columnValue = value;
	}

	public String getColumnValue() {
		return columnValue;
	}
}
