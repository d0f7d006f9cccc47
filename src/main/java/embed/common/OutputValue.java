/*
 * Holds an int return code and named ResultSetValue objects in a HashMap keyed by trimmed set
 * name. It gives cursor access either to a named set or, through the overloads without a name, to
 * whichever set the map's value iterator yields first.
 */
package embed.common;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

public class OutputValue implements Serializable {
	private int returnInt;

	private HashMap resultsMap = new HashMap();

	public void setReturnInt(int val) {
		returnInt = val;
	}

	public int getReturnInt() {
		return returnInt;
	}

	public Iterator getResultSetKeyIterator() {
		return resultsMap.keySet().iterator();
	}

	public boolean addResultSetValue(ResultSetValue rsv) {
		if (rsv == null) {
			return false;
		}

		String rsvName = rsv.getRsName().trim();

		// A blank name is accepted only while the map is empty, and is then stored as default. A
		// non-blank name already present replaces the earlier set.
		if (rsvName.equals("")) {
			if (resultsMap.size() != 0) {
				return false;
			}
			rsv.setRsName("default");
			rsvName = "default";
		}

		resultsMap.put(rsvName, rsv);

		return true;
	}

	public String getField(String resultName, String fieldName) {
		String resValue = null;

		ResultSetValue rsv = (ResultSetValue) resultsMap.get(resultName);

		if (rsv != null) {
			resValue = rsv.getField(fieldName);
		}

		return resValue;
	}

	public String getField(String fieldName) {
		String resValue = null;

		// HashMap order is unspecified, so this picks a predictable set only when exactly one is
		// stored; the same holds for next() and reset().
		Iterator it = resultsMap.values().iterator();
		if (it.hasNext()) {
			ResultSetValue rsv = (ResultSetValue) it.next();
			resValue = rsv.getField(fieldName);
		}

		return resValue;
	}

	public boolean next(String resultName) {
		boolean resValue = false;

		ResultSetValue rsv = getResultSetValue(resultName);
		if (rsv != null) {
			resValue = rsv.next();
		}

		return resValue;
	}

	public boolean next() {
		boolean resValue = false;

		Iterator it = resultsMap.values().iterator();
		if (it.hasNext()) {
			ResultSetValue rsv = (ResultSetValue) it.next();
			resValue = rsv.next();
		}

		return resValue;
	}

	public ResultSetValue getResultSetValue(String resultName) {
		return (ResultSetValue) resultsMap.get(resultName);
	}

	public void reset() {
		Iterator it = resultsMap.values().iterator();
		if (it.hasNext()) {
			ResultSetValue rsv = (ResultSetValue) it.next();
			rsv.reset();
		}
	}

	/**
	 * resultName must name a stored set; otherwise rsv is null and reset throws
	 * NullPointerException.
	 */
	public void reset(String resultName) {
		ResultSetValue rsv = getResultSetValue(resultName);
		rsv.reset();
	}
}
