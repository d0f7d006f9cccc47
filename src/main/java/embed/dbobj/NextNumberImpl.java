/*
 * Keeps one in-memory counter per auto-inc field, keyed by table.field, and hands out increasing
 * values from it. getNext goes through getNextNumberWithParamCheck. On a missing key, that method
 * calls initialize, which seeds every auto-inc field of the calling object from the column's
 * current maximum. The counter is then incremented under its own lock. The reset methods drop
 * counters, either all of them or one object's, so the next request reseeds them from the
 * database.
 */
package embed.dbobj;

import embed.misc.ReusableLong;

import java.util.HashMap;
import java.util.Iterator;

/**
    Generates and provides the next number for each auto-inc field,
    keyed by table and field name.
*/
public  class NextNumberImpl extends NextNumber
{
    
    /**
     * Shared map from table.field key to its ReusableLong counter. Lookups happen outside any
     * lock, while inserts and removals lock the map itself.
     */
    protected  volatile   HashMap   contextMap = new  HashMap(); 
    
    public    void   initialize(  DBObject callingObject  )   throws  DBException
    {
        initialize( callingObject,  false );
    }
    
    public  void initialize
        (
            DBObject callingObject, 
            boolean  force
        ) throws  DBException
    {
        String   hashKey;  
        callingObject.obtainPool();
        HashMap nextNumMap = contextMap; 
        if ( nextNumMap == null )
            throw new DBException("Unitialized nextnumber context map");
        // Locking the calling object stops two threads from walking the same object's fields at
        // once. Another object for the same table is not covered by this lock, which is why the
        // map lock below is also needed.
        synchronized( callingObject )
        {
            for( Iterator i = callingObject.getAllFieldsIterator();
                        i.hasNext(); )
            {
                DBField dbf = (DBField) i.next();
                if ( dbf.getTypeString().equals( "auto-inc" ) )
                {
                    String fieldName = dbf.getName();
                    // cath again with multi thread
                    hashKey = getKey(  callingObject, fieldName  );
                    // The unlocked check skips fields that are already seeded. The check is
                    // repeated under the map lock so that two threads that both pass the first
                    // test do not both seed, and an existing counter is never replaced by a fresh
                    // maximum.
                    if ( nextNumMap.containsKey( hashKey )  )
                         continue;
                    synchronized( nextNumMap )
                    {
                        if ( nextNumMap.containsKey( hashKey )  )
                             continue;
                        // The seed is the column maximum: a maximum of 41 stores 41, so the next
                        // getNext returns 42.
                        nextNumMap.put( hashKey, new ReusableLong( getMax( callingObject, fieldName ) ));
                    }
                }
            }
        }
    }
    
    private  ReusableLong  getNextNumberObject(   
            DBObject  callingDBObject,
            String    fieldName
       ) throws DBException
    {
        ReusableLong rl = (ReusableLong) contextMap.get( getKey( callingDBObject,fieldName ) );
        // A miss seeds all of the object's auto-inc fields. The result can still be null when
        // fieldName is not an auto-inc field.
        if (rl == null)
        {
            initialize( callingDBObject );
            rl = (ReusableLong) contextMap.get( getKey( callingDBObject,fieldName ) );
        }
        return rl;
        
    }
    
    protected ReusableLong getNextNumberWithParamCheck(
            DBObject  callingObject,
            String    fieldName
       ) throws DBException
    {
        String  myName = "NextNumber.checkParams() ";
        if( callingObject  ==  null  )    
              throw new DBException(
                     myName + "parameter 'callingDBOBject' must not be null" );  
        if( fieldName  ==  null  )    
              throw new DBException(
                     myName  + "parameter 'fieldName' must not be null"  );
        HashMap objMap = contextMap;  
        ReusableLong theNextNumber = (ReusableLong)objMap.get( getKey(callingObject,fieldName) );
        // A miss triggers seeding of all the object's auto-inc fields. A second miss means
        // fieldName is not one of them, so the method fails rather than return null.
        if (theNextNumber == null)
        {
            initialize( callingObject  );
            theNextNumber = (ReusableLong)objMap.get( getKey(callingObject,fieldName) );
            if (theNextNumber == null)
                throw new DBException("Unable to locate nextnumber entry for key: " + 
                                getKey(callingObject,fieldName));        
        }    
        return theNextNumber;
    }
    
    public  long  getNext( DBObject callingDBObject, String fieldName )  
        throws DBException
    {
        ReusableLong   theNextNumberObject  =   getNextNumberWithParamCheck(
                                         callingDBObject,fieldName );
        long  nextNumber;
        // Read, add one and store all happen under the counter's own lock, so concurrent callers
        // each get a distinct value; a counter at 41 gives 42 to one caller and 43 to the next.
        synchronized( theNextNumberObject )
        {
            nextNumber = theNextNumberObject.longValue( );
            nextNumber++;
            theNextNumberObject.setLong( nextNumber );
        }
        return( nextNumber );
    }
    
    public    void               reset()
    {
        // Clearing everything makes every table's counters reseed from the database on their next
        // use.
        HashMap hm = contextMap;
        if (hm != null)
        {
             synchronized( hm )
             {
                hm.clear();
             }
        }
    }
    
    public    void  reset(DBObject callingObject)
    {
        HashMap hm = contextMap;
        try
        {
            if (hm != null)
            {
                 synchronized( callingObject )
                 {
                    for( Iterator i = callingObject.getAllFieldsIterator();
                                 i.hasNext(); )
                    {
                        DBField dbf = (DBField) i.next();
                        if ( dbf.getTypeString().equals( "auto-inc" ) )
                        {
                            String fieldName = dbf.getName();
                            String hashKey = getKey(  callingObject, fieldName  );
                            // Only the keys of this object's auto-inc fields are removed, and the
                            // check is repeated under the map lock as in initialize.
                            if ( hm.containsKey( hashKey )  )
                            {
                                 synchronized( hm )
                                 {
                                     if ( hm.containsKey( hashKey )  )
                                         hm.remove(hashKey);
                                 }
                            }
                        }
                    }
                }
            }
        }
        catch(DBException dbe)
        {
            // If listing the fields fails, the whole map is cleared so that no counter for this
            // object can survive.
            if (hm != null)
            {
                 synchronized( hm )
                 {
                     hm.clear();
                 }
            }
        }
    }
           

}
