package embed.dbobj;

import embed.misc.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Internal representation of a Database Object Definition
 *
 */
class DBObjectDef implements Serializable {
    /**
     * Keyed by lower-cased field name, so lookups ignore case. fieldNamesInOrder keeps the names
     * as given and in the order added.
     */
    private HashMap allFields = new HashMap(); 
    /**
     * Static and shared by every definition. It caches each name's lower-case form, keyed by the
     * name as given, and grows with every distinct spelling looked up.
     */
    private static Hashtable conversion = new Hashtable();
    private ArrayList fieldNamesInOrder=new ArrayList() ;
    /**
     * Keyed by the key field name as passed to addKey, not lower-cased, unlike allFields.
     */
    private HashMap allKeys=new HashMap();
    /**
     * Keeps key names in the order addKey was called. allKeys alone has no order.
     */
    private ArrayList keyList=new ArrayList();
    /**
     * Keyed by the name exactly as passed to setDefaultValue, so getDefaultValue must use the same
     * case.
     */
    private HashMap defaultValues=new HashMap();

    private String objectDescription = "";

    private Hashtable detailObjsLocal=new Hashtable();
    //Map for foreign keys
    private Hashtable detailObjsForeign=new Hashtable();

    /**
     * Stays empty until setTargetTable is called. getName falls back to it.
     */
    private String tableName = ""; // DB Table Associated
    private String charSet = "gb2312"; // character set
    /**
     * Sentinel that getName treats, in any case, as "not assigned".
     */
    private String objectName = "NOT ASSIGNED"; 
    private boolean checkZeroUpdate=true; // whether to check
    /**
     * For example, "CustName" is lower-cased once to "custname" and later served from the cache.
     */
    private final String toLowerCase(String fieldName) {
	String fieldNameL = (String)conversion.get(fieldName);
	if (fieldNameL == null) {
	    fieldNameL = fieldName.toLowerCase();
	    conversion.put(fieldName,fieldNameL);
	}
	return fieldNameL;
    }
    /**
     * Creates a new database object definition.
     *
     */
    DBObjectDef() throws DBException {
    }


    /**
     * Adds a field to the object
     *
     * @param fieldName Name of the Field
     * @param fieldType Type of Field Expresso calls internally
     * @param fieldSize Internal field size or field count
     * @param fieldPrecision precision of field (usually numeric)
     * @param allowNull Do we permit null in this field?
     * @param fieldDescription Human-readable description
     *
     * @exception DBException is thrown on error
     */
    synchronized void addField(String fieldName,
			       String fieldType,
			       int fieldSize,
			       int fieldPrecision,
			       boolean allowNull,
			       String fieldDescription) throws DBException {
	// Adding an existing name again replaces its DBField in the map but appends a second entry to
	// fieldNamesInOrder.
	allFields.put(toLowerCase(fieldName), new DBField(fieldName,
						fieldType,
						fieldSize,
						fieldPrecision,
						allowNull,
						fieldDescription));
	fieldNamesInOrder.add(fieldName);
    }
    /** 
     * setDefaultValue
     *
     * Set a default value for a field (optional feature)
     *
     * @param fieldName name of field involved
     * @param fieldValue default string value
     * @exception DBException if field is not part of object
     */
    synchronized void setDefaultValue(String fieldName, String fieldValue)
		throws DBException {
	// Existence is checked without regard to case, yet the value is stored under the name exactly
	// as given.
	if (!isField(fieldName))
	    throw new DBException("No such field as '" + fieldName + "' in db object '" + getName() + "'");
	defaultValues.put(fieldName,fieldValue);
    }
    /** 
     * getDefaultValue
     *
     * Get a default value for a field (optional feature)
     * It's up to the developer to handle processing
     * defaultValue
     *
     * @param fieldName name of field involved
     * @return String default value, or null if nothing
     */
    String getDefaultValue(String fieldName) {
	return (String)defaultValues.get(fieldName);
    }
    /**
     * addDetail
     *             
     * Adds a detail object to this master object
     *
     * @param objName name of the object
     * @param keyFieldsThis key fields in master object, |-separated
     * @param keyFieldsDetail key fields in foreign object, |-separated
     * @exception DBException if detail object not defined properly
     */
    synchronized void addDetail(String objName,
				String keyFieldsThis,
				String keyFieldsDetail) throws DBException {
	// Both maps use the detail name as key. A second call with the same name overwrites both
	// entries.
	detailObjsLocal.put(objName,keyFieldsThis);
	detailObjsForeign.put(objName,keyFieldsDetail);
    }
    /**
     * getDetails
     *
     * Return the names of the detail (child) objects
     *
     * @return Enumeration detail object names 
     */
    Enumeration getDetails() {
	return detailObjsLocal.keys();
    }
    /**
     * getDetailFieldsLocal
     *
     * Given a detail object name, get the appropriate name fields in
     * the local (master) object.
     *
     * @param detailName name of detail object
     * @return String fields, |-separated.
     */
    String getDetailFieldsLocal(String detailName) {
	return (String)detailObjsLocal.get(detailName);
    }
    /**
     * getDetailFieldsForeign
     *
     * Given a detail object name, get the appropriate name fields in
     * the foreign object.  If this field is absent, return null.
     *
     * @param detailName name of detail object
     * @return String fields, |-separated.
     */
    String getDetailFieldsForeign(String detailName) {
	return (String)detailObjsForeign.get(detailName);
    }

    /**
     * Method addField
     *
     * @param fieldName Name of the Field
     * @param fieldType Type of Field Expresso calls internally
     * @param fieldSize Internal field size or field count
     * @param allowNull Do we permit null in this field?
     * @param fieldDescription Human-readable description
     *
     * @throws DBException is thrown on error
     */
    synchronized void addField(String fieldName, String fieldType,
					int fieldSize,
					boolean allowNull,
					String fieldDescription) throws DBException {

	// The null literal selects the six-argument overload with a String descriptionKey, which fixes
	// precision at 0.
	addField(fieldName, fieldType, fieldSize, allowNull, null,
		 fieldDescription);
    }


    /**
     * Method addField
     *
     * @param fieldName Name of the Field
     * @param fieldType Type of Field Expresso calls internally
     * @param fieldSize Internal field size or field count
     * @param allowNull - Do we permit null in this field?
     * @param descriptionKey not used
     * @param fieldDescription - Human-readable description
     *
     * @throws DBException is thrown on error
     */
    synchronized void addField(String fieldName, String fieldType, 
							int fieldSize,
							boolean allowNull,
							String descriptionKey,
							String fieldDescription) throws DBException {

	// Precision is always 0 on this path. Use the overload that takes a precision for numeric
	// fields.
	allFields.put(toLowerCase(fieldName),new DBField(fieldName,
						fieldType,
						fieldSize,
						0, // not numeric
						allowNull,
						fieldDescription
				));
	fieldNamesInOrder.add(fieldName);
    }

    /**
     * allowsNull
     *
     * Tests if field allows Nulls to appear
     *
     * @param fieldName field name
     * @return true if nulls allowed, false otherwise
     * @exception DBException if field not found by name
     */
    boolean allowsNull(String fieldName) throws DBException {
	DBField oneField = (DBField)allFields.get(toLowerCase(fieldName));

	if (oneField == null)
	    throw new DBException("(" + objectName + ") Field " + 
		fieldName + 
		" is not defined as a field in this DBObject");

	return oneField.allowsNull();
    }

    /**
     * setMask
     *
     * Sets an input mask to apply to a field
     *
     * @param fieldName field name
     * @param newMask - new mask to be applied
     * @exception DBException if field not found by name
     */
    void setMask(String fieldName, String newMask) throws DBException {
	DBField oneField = (DBField)allFields.get(toLowerCase(fieldName));

	if (oneField == null)
	    throw new DBException("(" + objectName + ") Field " + 
		fieldName + 
		" is not defined as a field in this DBObject");

	oneField.setMask(newMask);
    }

    /**
     * setAttribute
     *
     * Sets an attribute for a field (handy for
     * storing some extra object info that you need
     * to store
     *
     * @param fieldName field name
     * @param attribName attribute name
     * @param attribValue Object to store
     * @exception DBException if field not found by name
     */
    void setAttribute(String fieldName, String attribName, Object attribValue) 
	throws DBException {
	DBField oneField = (DBField)allFields.get(toLowerCase(fieldName));

	if (oneField == null)
	    throw new DBException("(" + getName() + ") Field " + 
		fieldName + 
		" is not defined as a field in this DBObject");

	oneField.setAttribute(attribName,attribValue);
    }
    /**
     * getAttribute
     *
     * gets a field-based attribute.   If not set, returns null
     *
     * @param fieldName field name
     * @param attribName attribute to get
     * @return Object object associated with attribute
     * @exception DBException if field not found by name
     */
    Object getAttribute(String fieldName, String attribName) 
	throws DBException {
	DBField oneField = (DBField)allFields.get(toLowerCase(fieldName));

	if (oneField == null)
	    throw new DBException("(" + getName() + ") Field " + 
		fieldName + 
		" is not defined as a field in this DBObject");

	return oneField.getAttribute(attribName);
    }
    /** 
     * Get all attributes for a given field
     *
     * @param fieldName the field in question
     * @return Iterator to attributes, or null if none
     * @exception DBException if field does not exist
     */
    Iterator getAttributesIterator(String fieldName) 
	throws DBException {
	DBField oneField = (DBField)allFields.get(toLowerCase(fieldName));

	if (oneField == null)
	    throw new DBException("(" + getName() + ") Field " + 
		fieldName + 
		" is not defined as a field in this DBObject");

	return oneField.getAttributesIterator();
    }
    /**
     * addKey
     *           
     * Add a key to the Object
     *
     * @param keyFieldName Name of the Field to be added as a key
     * @exception DBException Field not found by name
     */
    synchronized void addKey(String keyFieldName) throws DBException {
	// The lookup ignores case, but the name is recorded in allKeys and keyList as passed.
	DBField oneField = (DBField)allFields.get(toLowerCase(keyFieldName));

	// Check for nulls
	if (oneField == null)
	    throw new DBException("(" + getName() + ") Field " + 
		keyFieldName + 
		" is not defined as a field in this DBObject - " +
		"cannot add to key");
	// Check key field for null
	if (oneField.allowsNull())
	    throw new DBException("(" + getName() + ") Field " + 
		keyFieldName + 
		" allows null - not suitable for inclusion " +
		"in key");
		
	// Make sure field is not virtual
	if (oneField.isVirtual())
	    throw new DBException("(" + getName() + ") Field " + 
		keyFieldName + 
		" is a virtual field - not suitable for " +
		"inclusion in key");
		
	// This marks the shared DBField itself, so getDBField and getAllFields also report it as a
	// key. Calling addKey twice for one field lists it twice in keyList.
	oneField.setKey(true);
	allKeys.put(keyFieldName,oneField);
	// Key list will always be in the order added
	// unless datadef is changed after this event.
	keyList.add(keyFieldName);
    }

    /**
     * Method addVirtualField
     *
     * @param fieldName Name of the Field
     * @param fieldType Type of Field Expresso calls internally
     * @param fieldSize Internal field size or field count
     * @param fieldDescription Human-readable description
     *
     * @throws DBException is thrown on error
     */
    synchronized void addVirtualField(String fieldName, String fieldType,
		       int fieldSize,
		       String fieldDescription) throws DBException {

	// Such virtual fields always allow null and have precision 0, so addKey rejects them at the
	// null check.
	addVirtualField(fieldName, fieldType, fieldSize,
			null,fieldDescription);
    }


    /**
     * Method addVirtualField
     *
     * @param fieldName Name of the Field
     * @param fieldType Type of Field Expresso calls internally
     * @param fieldSize Internal field size or field count
     * @param descriptionKey not used
     * @param fieldDescription Human-readable description
     *
     * @throws DBException is thrown on error
     */
    synchronized void addVirtualField(String fieldName, String fieldType,
							int fieldSize,
						        String descriptionKey,
						        String fieldDescription)
						throws DBException {

	// Virtual fields go into the same map and order list as real ones. Only the virtual flag tells
	// them apart.
	DBField newField=new DBField(fieldName,
						fieldType,
						fieldSize,
						0,
						true,
						fieldDescription
				);

	// Makes it virtual
	newField.setVirtual(true);

	allFields.put(toLowerCase(fieldName),newField);
	fieldNamesInOrder.add(fieldName);
    }

    /**
     * Method addVirtualField
     *
     * @param fieldName Name of the Field
     * @param fieldType Type of Field Expresso calls internally
     * @param fieldSize Internal field size or field count
     * @param fieldPrecision precision of field (usually numeric)
     * @param allowNull Do we permit null in this field?
     * @param fieldDescription Human-readable description
     *
     * @throws DBException is thrown on error
     */
    synchronized void addVirtualField(String fieldName, String fieldType, 
			int fieldSize,
			int fieldPrecision,
			boolean allowNull,
			String fieldDescription) 
		throws DBException {

	// The null fills the unused descriptionKey of the seven-argument overload.
	addVirtualField(fieldName,fieldType, fieldSize,fieldPrecision,
			allowNull,null,fieldDescription);
    }


    /**
     * Method addVirtualField
     *
     * @param fieldName Name of the Field
     * @param fieldType Type of Field Expresso calls internally
     * @param fieldSize Internal field size or field count
     * @param fieldPrecision precision of field (usually numeric)
     * @param allowNull Do we permit null in this field?
     * @param descriptionKey not used
     * @param fieldDescription Human-readable description
     *
     * @throws DBException is thrown on error
     */
    synchronized void addVirtualField(String fieldName, 
		String fieldType,
							int fieldSize,
								int fieldPrecision,
								boolean allowNull,
							        String descriptionKey,
							        String fieldDescription)
							throws DBException {

	DBField newField=new DBField(fieldName,
						fieldType,
						fieldSize,
						fieldPrecision,
						allowNull,
						fieldDescription
				);

	// Makes it virtual

	newField.setVirtual(true);

	allFields.put(toLowerCase(fieldName),newField);
	fieldNamesInOrder.add(fieldName);
    }

    /**
     * getAllFields
     *
     * Returns a list of all fields for use in processing this DBObject
     * 
     */
    synchronized Hashtable getAllFields() {
	// Returns a copy, so callers may change it without touching the definition. The DBField
	// objects inside are shared.
	return new Hashtable(allFields);
    }

    boolean isField(String fieldName) {
	// Copies the whole field map on every call. hasField answers the same question with a direct
	// lookup.
	return getAllFields().get(toLowerCase(fieldName)) != null;
    }
    // getAllFieldsMap
    synchronized HashMap getAllFieldsMap() {
	// Shallow clone: the map is new, but the DBField objects are shared.
	return (HashMap)allFields.clone();
    }
    // same as getAllFieldsMap, alternate name
    synchronized HashMap getAllDBFields() {
	return (HashMap)allFields.clone();
    }
    
    Iterator getAllFieldsIterator() {
	// Iterates the live map without locking, in hash order rather than the order added. Use
	// getFieldList for the order added. A concurrent addField can make this iterator fail.
	return allFields.values().iterator();
    }
    Iterator getKeyFieldListIterator() {
        // Returns key names in hash order. getKeyFieldList gives them in the order added.
        return this.allKeys.keySet().iterator();
    }
    /**
     * getAllKeys
     *
     * Returns a list of keys
     *
     */
    synchronized Hashtable getAllKeys() {
	return new Hashtable(allKeys);
    }
    //getAllKeysMap
    synchronized HashMap getAllKeysMap() {
	return (HashMap)allKeys.clone();
    }

    // all keys iterator
    Iterator getAllKeysIterator() {
	return allKeys.values().iterator();
    }
    // getCharset
    synchronized String getCharset() {
	return charSet;
    }
    // setCharset
    synchronized void setCharset(String newCharSet) throws DBException {
	charSet=newCharSet;
    }
    /**
     * Method Description
     *
     * @return The Description String
     */
    String getDescription() {
		// An empty description, the initial value, falls back to the object name, which may in
		// turn fall back to the table name.
		if (StringUtil.notNull(objectDescription).equals("")) {
		    return getName();
		} else {
		    return objectDescription;
		}
    }
    /**
     * Method getDescription
     *
     * @param fieldName name of field
     *
     * @return description of field
     *
     * @exception DBException if field not found
     */
    String getDescription (String fieldName) throws DBException {
	// Check for nulls
	DBField oneField = (DBField)allFields.get(toLowerCase(fieldName));

	if (oneField == null)
	    throw new DBException("No such field '" + fieldName + "'" +
				  " in object '" + objectName + "'");
	return oneField.getDescription();
    }

    /** 
     * Method getDBField
     *
     * @param fieldName name of field
     *
     * @exception DBException if field not found
     */
    DBField getDBField (String fieldName) throws DBException {

    // Check for null, blank
    	StringUtil.assertNotBlank(fieldName,"Field name may not be blank");
	DBField oneField = (DBField)allFields.get(toLowerCase(fieldName));

	if (oneField == null)
	    throw new DBException("No such field as '" + fieldName + "'" +
				  " in object '" + objectName + "'");
	return oneField;
    }

    /**
     * Method getFieldList
     *
     * Returns a list of field names as an Enumeration
     *
     * @exception DBException is thrown for any database problems
     * @return List of Fields (in an Enumeration)
     */
    synchronized Enumeration getFieldList() throws DBException {
	// Snapshot in the order added. Later addField calls do not show up in the returned
	// Enumeration.
	Vector nameVector=new Vector(fieldNamesInOrder);

	return nameVector.elements();
    }
    /**
     * Method getFieldListArray
     *
     * Returns a list of field names as an ArrayList
     *
     * @exception DBException is thrown for any database problems
     * @return List of Fields (in an ArrayList)
     */
    synchronized ArrayList getFieldListArray() throws DBException {
	return (ArrayList)fieldNamesInOrder.clone();
    }
    // Utility method to return field list in an iterator
    Iterator getFieldListIterator() throws DBException {
	// Live iterator over the ordered list, unlike getFieldListArray, which returns a copy.
	return fieldNamesInOrder.iterator();
    }
    /**
     * Method getKeyFieldList
     *           
     * Returns a list of KEY field names
     *
     * @return List of Keys (in an Enumeration)
     */
    Enumeration getKeyFieldList() {
	Vector nameVector=new Vector(keyList); // Keylist is always ordered

	return nameVector.elements();
    }
    /**
     * Method getKeyFieldListArray
     *           
     * Returns a list of KEY field names
     *
     * @return List of Keys in an ArrayList
     */
    ArrayList getKeyFieldListArray() {
	// Copy in the order added. Changing it does not affect the definition.
	return (ArrayList)keyList.clone();
    }
    // Get a length of a field
    String getLength (String fieldName) throws DBException {
	DBField oneField = getDBField(fieldName);
	return oneField.getLength();
    }

    int getLengthInt(String fieldName) throws DBException {
	// Round-trips through the string form: a size of 40 becomes "40" and then 40 again.
	return Integer.parseInt(getLength(fieldName));
    }
    //get precision
    int getPrecision(String fieldName) throws DBException {
	DBField oneField = getDBField(fieldName);
	return oneField.getPrecision();
    }
    // Get Lookup Object
    String getLookupObject(String fieldName) throws DBException {
	DBField oneField = getDBField(fieldName);
	return oneField.getLookupObject();
    }
    /**
     * Method getName
     *
     * @return Name of the Object, or the table name if none assigned
     */
    String getName() {
	// Falls back when the name is null, empty or "NOT ASSIGNED" in any case. With neither name
	// set, both start empty, so "" is returned.
	if (objectName == null || objectName.equalsIgnoreCase("NOT ASSIGNED") ||
	    "".equals(objectName))
	    return tableName;		// For now, if not assigned
    	    				// Assume table name
	return objectName;
    }
    /**
     * getTargetTable
     *           
     * Returns the actual table name
     *
     */
    String getTargetTable() throws DBException {
	// Only null is rejected. The initial empty table name is returned as is.
	if (tableName == null)
	    throw new DBException("No table name supplied");

	return tableName;
    }
    /**
     * Method getType
     *
     * @param fieldName field for which you want the type
     *
     * @exception DBException if field not found
     * @return Expresso Internal Type
     */
    String getType(String fieldName) throws DBException {
	DBField oneField = getDBField(fieldName);
	return oneField.getTypeString();
    }

    /**
     * hasField
     *
     * Tests for existence of a field based on a name
     * @param fieldName field to search for
     * @return true if field exists, false otherwise
     */
    boolean hasField(String fieldName) {
	// Same check as isField, without copying the field map.
	return allFields.containsKey(toLowerCase(fieldName));
    }

    /**
     * isMultiValued
     *
     * Does field store a list of key values?
     *
     * @param fieldName name of field
     * @return true if field stores keys, false otherwise
     */
    synchronized boolean isMultiValued(String fieldName) throws DBException {
	DBField oneField = getDBField(fieldName);
	return oneField.isMultiValued();
    }

    /**
     * isReadOnly
     *
     * Is the field readonly?
     *
     * @param fieldName name of field
     * @exception DBException if field not found
     * @return true if field is read-only, false otherwise
     */
    boolean isReadOnly(String fieldName) throws DBException {
	DBField oneField = getDBField(fieldName);

	if (oneField == null)
	    throw new DBException("No such field '" + fieldName + "'" +
				  "' in object '" + objectName + "'");

	return oneField.isReadOnly();
    }

    /**
     * isVirtual
     *
     * Is field a virtual (not a real field) field?
     * Returns true or false as appropriate
     *
     * @param fieldName name of field
     * @exception DBException if field not found
     * @return True or false
     */
    boolean isVirtual(String fieldName) throws DBException {
	DBField oneField = getDBField(fieldName);

	return oneField.isVirtual();
    }
    synchronized void setCheckZeroUpdate(boolean newFlag) {
	checkZeroUpdate=newFlag;
    }
    boolean checkZeroUpdate() {
	return checkZeroUpdate;
    }
    /**
     * Method setDescription
     *
     * @param newDescription new descrpition for the object
     */
    synchronized void setDescription(String newDescription) {
	objectDescription=newDescription;
    }
    /**
     * Method setLookupObject for a field
     *           
     * Set object to do lookups against for this type of field
     *
     * @param fieldName Name of the Field where lookups occur
     * @param objectName Object that does the lookup
     * @exception DBException Field not found by name
     */
    synchronized void setLookupObject(String fieldName, String objectName)
		throws DBException {
	DBField oneField = getDBField(fieldName);
	oneField.setLookupObject(objectName);
    }

    /**
     * Method setMultiValued 
     *           
     * Set a field to hold multiple key values
     *
     * @param fieldName Name of the Field where lookups occur
     * @exception DBException Field not found by name
     */
    synchronized void setMultiValued(String fieldName) throws DBException {
	DBField oneField = getDBField(fieldName);
	// Only non-virtual fields can be made multi-valued.
	if (oneField.isVirtual())
	    throw new DBException("(" + objectName + ") Field '" + 
		    		fieldName + 
		    		"' is a virtual field - not suitable for " +
				"setting as multi-valued");
	oneField.setMultiValued(true);
    }
    /**
     * Method setName
     *
     * @param theName the name you wish to set
     */
    synchronized void setName(String theName) {
	objectName=theName;
    }

    /**
     * Method setReadOnly
     *           
     * Permit field to not be updated in DB directly
     *
     * @param fieldName Name of the Field where lookups occur
     * @exception DBException Field not found by name
     */
    synchronized void setReadOnly(String fieldName) throws DBException {
	DBField oneField = getDBField (fieldName);
	oneField.setReadOnly();
    }
    synchronized void setAutoIncremented(String fieldName) throws DBException {
	DBField oneField = getDBField (fieldName);
	oneField.setAutoIncremented(true);
    }
    /**
     * setTargetTable
     *           
     * Set target table for the DBOBject
     *
     * @param theTable Name of the actual DB table this
     * object refers to
     */
    synchronized void setTargetTable(String theTable) throws DBException {
		tableName=theTable;
    }
	String[] getFields()
	{
		// Copy in the order added, including any name added more than once.
		int N=fieldNamesInOrder.size();
		String[] arr=new String[N];
		for(int j=0;j<N;j++){
			arr[j]=(String)fieldNamesInOrder.get(j);
		}
		return arr;
	}
    
    
    
}
