/*
 * Converts a list of DBObject rows into a ResultSetValue, with one map per row from field name to
 * value.
 */
package embed.dbobj;

import embed.common.ResultSetValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DBOUtils {

	public static ResultSetValue CreateRSVByDboArr(ArrayList dboArr, DBObject dbo){
		try {	
			ResultSetValue rsv = new ResultSetValue();
			for (int i = 0; i < dboArr.size(); i ++){
		     	HashMap rowMap = new HashMap();
		     	// Field names come from dbo, not from each row, so every row needs those fields;
		     	// any DBException in the loop is printed and yields null instead of a partial
		     	// result.
		     	Iterator it = dbo.getAllFieldsIterator();
			     while(it.hasNext()){
			      DBField dbf = (DBField)it.next();
			      DBObject rowObject = (DBObject)dboArr.get(i);
			      rowMap.put(dbf.getName(), rowObject.getField(dbf.getName()));
			     }
			     rsv.addRow(rowMap);
			}
			return rsv;
		} catch (DBException dbe) {
			System.out.println(dbe.getMessage());
			return null;
		}
	}
	
}
