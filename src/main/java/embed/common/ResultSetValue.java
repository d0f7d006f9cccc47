/*
 * Holds a named result set as a Vector of row HashMaps keyed by lower-cased column names, with a
 * cursor curRow starting at -1. Callers reset, then call next to reach a row before getField reads
 * it. getField lower-cases its argument, so lookups ignore case. totalRowCount is stored apart
 * from the real row count and is not derived from it.
 */
package embed.common;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class ResultSetValue implements Serializable {
	private int curRow = -1;

	private Vector rsVector = new Vector();

	private String rsName = "";

	private int totalRowCount = 0;

	public ResultSetValue() {
	}

	public int getTotalRowCount() {
		return totalRowCount;
	}

	public void setTotalRowCount(int iCnt) {
		totalRowCount = iCnt;
	}

	public int getCurRowIndex() {
		return curRow;
	}

	public void setCurRowIndex(int intVal) {
		curRow = intVal;
	}

	public String getRsName() {
		return rsName;
	}

	public void setRsName(String strVal) {
		rsName = strVal;
	}

	public void reset() {
		setCurRowIndex(-1);
	}

	public boolean next() {
		// With 3 rows, next succeeds while curRow is -1, 0 or 1 and returns false at 2, so curRow
		// never passes the last index.
		if (curRow >= rsVector.size() - 1) {
			return false;
		}
        
		curRow++;

		return true;
	}

	public String getField(String fieldName) {
		// At least one successful next() must come first; at -1 Vector.get throws
		// ArrayIndexOutOfBoundsException.
		HashMap rowMap = (HashMap) rsVector.get(curRow);
		return (String) rowMap.get(fieldName.toLowerCase());
	}

	public boolean addRow(HashMap rowMap) {
		HashMap lowerCaseRow = new HashMap();

		Iterator it = rowMap.keySet().iterator();
		while (it.hasNext()) {
			String keyName = (String) it.next();
			// If two keys differ only in case, whichever the iterator yields last is kept.
			lowerCaseRow.put(keyName.toLowerCase(), rowMap.get(keyName));
		}
		return rsVector.add(lowerCaseRow);
	}

	public HashMap getRow(int i) {
		if (i > this.getRowCount() - 1) {
			return null;
		}
		return (HashMap) rsVector.get(i);
	}

	public int getRowCount() {
		return rsVector.size();
	}

	public Iterator getColumnIterator() {
		// Columns come from row 0 only; on an empty set get(0) throws.
		return ((HashMap) rsVector.get(0)).keySet().iterator();
	}

	/**
	 * Works only on its two arguments, not on this instance.
	 */
	public void mergeRSV(ResultSetValue desRSV, ResultSetValue srcRSV) {
		if (srcRSV == null) {
			return;
		}
		if (desRSV == null) {
			return;
		}

		if (srcRSV.getRowCount() == 0) {
			return;
		}

		for (int i = 0; i < srcRSV.getRowCount(); i++) {
			// Rows pass through addRow again, so each copy is a new map with lower-cased keys,
			// appended after desRSV's rows.
			desRSV.addRow(srcRSV.getRow(i));
		}
	}

	public void addColumnToRow(ResultSetColumn column, int rowIndex) {
		if (column == null) {
			return;
		}

		if (rowIndex < 0) {
			return;
		}

		if (rowIndex > this.getRowCount() - 1) {
			return;
		}

		HashMap hm = this.getRow(rowIndex);

		// The row map is changed in place, so the new column is visible to any holder of that row.
		hm.put(column.getColumnName().toLowerCase(), column.getColumnValue());
	}
}
