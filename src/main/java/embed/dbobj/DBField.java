package embed.dbobj;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Holds the definition of a field in a database
 *
 */
public class DBField implements Serializable {
protected String fieldName;	// Name of the field
    protected String expressoFieldTypeString;	// Expresso Type string
    protected boolean allowNull;		// Permit the field to be null?
    protected String Description;	// Human-readable name
    protected int fieldSize;		// Maximum length
    protected boolean isVirtual=false;      // virtual (not in DB field?)
    protected String mask=null;		// Input mask to apply (e.g. phone)
    /**
     * Created on the first setAttribute and null until then, so readers must handle null. Being a
     * Hashtable, it rejects a null attribute name or value with a NullPointerException.
     */
    protected Hashtable attributes=null;	// Places to store your goodies
    protected boolean isMultiValued=false;  // Does field hold multiple
					// values (e.g. assigned users)
    protected boolean isReadOnly=false;	// Does field update DB directly?
    protected String lookupObject;	// Object used for validation
    protected boolean isKey=false;		// Is field part of key?
					// false for no key, true if key
					// field
    protected String filterMethod="standardFilter"; // filter to use
					// in testing
    private boolean autoIncremented = false; // sequence generated field
    protected boolean encrypted=false;	// Does field hold encrypted data?
    protected boolean hashed=false;	// Does field hold hashed data?
					// hashed data should never be
					// converted back to a string


    protected int precision;


    /**
     * Create a new DBField        
     *
     * @param myName field name
     * @param myType Internal Expresso field type
     * @param mySize field size, zero means not relevant
     * @param newPrecision precision of a numeric field
     * @param myAllowNull Specify true to allow NULL in this field
     * @param myDescrip Human-readable description of the field
     */

    public DBField(String myName,		
    		String  myType,		
    		int    mySize,		
    		int     newPrecision,        
    		boolean myAllowNull,	
    		String  myDescrip)	
	throws DBException {
	// Fails with a NullPointerException on a null name
	myName.length();
	
	// Values are stored as given. Size and precision are not range-checked, and the type string is
	// not validated here.
	fieldName=myName;
	expressoFieldTypeString=myType;
	allowNull=myAllowNull;
	Description=myDescrip;
	fieldSize=mySize;
	precision = newPrecision;
    }

    /**
     * Method allowsNull
     *
     * @return returns true if NULLs allowed in this column
     */
    public boolean allowsNull() {
	return allowNull;
    }

    /**
     * Gets Description
     *
     * @return Description of the Field
     */
    public String getDescription() {
	return Description;
    }

    /**
     * Method getFilterMethod
     *
     * @return Filter method name to use
     */
    public String getFilterMethod() {
	return filterMethod;
    }

    /**
     * Method getLength
     *
     * @return length of the field, as a string
     */
    public String getLength() {
	// A size of 40 gives "40". DBObjectDef.getLengthInt parses this string back into an int.
	return String.valueOf(fieldSize);
    }

    /**
     * Method getLengthInt
     *
     * @return length of the field
     */
    public int getLengthInt() {
	return fieldSize;
    }

    /**
     * Method getLookupObject
     *
     * @return returns lookup object, as a string
     */
    public String getLookupObject() {
	return lookupObject;
    }

    /**
     * Method getName
     *
     * @return returns field name, as a string
     */
    public String getName() {
	return fieldName;
    }

    /**
     * Method getPrecision
     *
     * @return returns precision
     */
    public int getPrecision() {
	return precision;
    }

    /**
     * Method getTypeString
     *
     * @return returns expresso field type, as a string
     */
    public String getTypeString() {
	return expressoFieldTypeString;
    }
    /**
     * Is this field a key field?
     *
     * @return returns true or false if field is a key
     */
    public boolean isKey() {
	return isKey;
    }

    /**
     * Does this field hold multiple items?
     *
     * @return returns true if this field is multi-valued
     */
    public boolean isMultiValued() {
	return isMultiValued;
    }

    /**
     * Is this field read-only?
     *
     * @return returns true if field is read-only
     */
    public boolean isReadOnly() {
	return isReadOnly;
    }

    /**
     * Does field hold a hashed string (and NEVER convert to a 
     * string?
     *
     * @return returns true if this field contains a hashed string
     */
    public boolean isHashed() {
	return hashed;
    }

    /**
     * Does field hold an encrypted string?
     *
     * @return returns true if this field contains an encrypted string
     */
    public boolean isEncrypted() {
	return encrypted;
    }

    /**
     * Is this a virtual field?
     *
     */
    public boolean isVirtual() {
	return isVirtual;
    }


    /**
     * Set key status of this field?
     *
     * @param newKey set field as key (if true)
     */
    public void setKey(boolean newKey) {
	isKey=newKey;
    }

    /**
     * Method setLookupObject
     *              
     * @param objectName object to use as a lookup table
     */
    public synchronized void setLookupObject(String objectName) {
	lookupObject=objectName;
    }

    /**
     * Method setMultiValued
     *              
     * @param newMulti set to true to make field hold multi values
     */
    public synchronized void setMultiValued(boolean newMulti) {
	isMultiValued=newMulti;
    }


    /**
     * setHashed
     * Set a field as hashed.   Field must
     * hold text.   NOTE This method
     * does not do the hashing for you.
     * It tells Expresso that the field
     * contains a one-way hashed field.
     *
     * @param newValue not used; the field is always set as hashed
     * @exception Exception not implemented on this field value
     */
    public synchronized void setHashed(boolean newValue) throws Exception {
	// The comparison is exact and case-sensitive: only "text", "varchar" and "char" pass, so
	// "VARCHAR" is rejected. A null type string fails with a NullPointerException.
	String curType=getTypeString();
	if ((curType.equals("text")) || (curType.equals("varchar")) ||
	    (curType.equals("char"))) {
	    // Set to true whatever newValue is. No method here clears the hashed flag once set.
	    hashed=true;
	} else {
	    throw new Exception(fieldName + " Field needs to be a string data type field");
	}
    }
    /**
     * setEncrypted
     * Set a field as encrypted.   Field must
     * hold text.
     *
     * @param newValue not used; the field is always set as encrypted
     * @exception Exception not implemented on this field value
     */
    public synchronized void setEncrypted(boolean newValue) throws Exception {
	// Same string-type check as setHashed. The encrypted flag can only be turned on here, never
	// off.
	String curType=getTypeString();
	if ((curType.equals("text")) || (curType.equals("varchar")) ||
	    (curType.equals("char"))) {
	    encrypted=true;
	} else {
	    throw new Exception ("Field needs to be a string data type field");
	}
    }
    /**
     * Set field as read-only.
     */
    public synchronized void setReadOnly() {
	// One-way: no method here clears the read-only flag.
	isReadOnly=true;
    }
    /**
     * Set field as autoIncremented (sequence populated)
     */
    public synchronized void setAutoIncremented(boolean newAutoIncremented) {
	autoIncremented=newAutoIncremented;
    }
    /**
     * Is field autoIncremented (sequence populated)?
     * @return true if autoIncremented, otherwise false
     */
    public boolean isAutoIncremented() {
	return autoIncremented;
    }
    /**
     * Set virtual status of this field
     *
     * @param newVirtual true or false
     */
    public synchronized void setVirtual(boolean newVirtual) {
	isVirtual=newVirtual;
    }
    /**
     * Sets an input mask to use (if a display mask
     * is desired)
     * 
     * @param newMask mask to use
     */
    public void setMask(String newMask) {
	mask=newMask;
    }
    /**
     * Gets the input mask to use
     *
     * @return mask to use
     */
    public String getMask() {
	return mask;
    }

    /**
     * Set an attribute of object.  A place for
     * field based info you need to keep and
     * don't want to extend from the class.
     * Note:   Not persistent - this is supplied
     * for you only.
     *
     * @param attribName - name of attribute storage
     * @param attribValue object to store
     */
    public synchronized void setAttribute(String attribName, Object attribValue) {
	if (attributes == null)
	    attributes=new Hashtable();
	// Stored values go with the field when it is serialized, so they must be Serializable at that
	// point.
	attributes.put(attribName,attribValue);
    }
    /**
     * Retrieve an attribute
     *
     * @param attribName attribute to retrieve
     * @return Object the object associated with attribName
     */
    public Object getAttribute(String attribName) {
	if (attributes == null)
	    return null;
	return attributes.get(attribName);
    }

    /** 
     * Get Iterator for all attributes
     *
     * @return all attributes as an iterator, or null if none
     */
    public Iterator getAttributesIterator() {
	if (attributes == null)
	    return null;
	// Iterates a copy of the key set. Attributes added or removed during iteration do not affect
	// it and raise no ConcurrentModificationException.
	return new HashMap(attributes).keySet().iterator();
    }
    /**
     * Handle read of a serialized object.
     * 
     * @param s stream to read from
     *
     * @exception IOException input/output problem
     * @exception ClassNotFoundException class not found
     */
    private void readObject(ObjectInputStream s)
 	throws IOException, ClassNotFoundException {
	// Restores the fields by default only. An attributes table that was null comes back null and
	// is still created on the first setAttribute.
	s.defaultReadObject();
    }
}
