/*
 * Base for per-table, per-field sequence generators, kept as one lazily created shared instance.
 * getInstance builds a NextNumberImpl on the first call. After destroy, the next call creates a
 * fresh instance. Subclasses seed each counter from the column's highest stored value through
 * getMax and name it through getKey.
 */
package embed.dbobj;

import embed.misc.StringUtil;


public   abstract  class  NextNumber
    
{   
   

    static  final String defaultClassHandler = "embed.common.inv.dbobj.NextNumberImpl";

    
    protected static  final  boolean checkParameters  = true;
    
    protected static  NextNumber  theInstance= null ;
    
    public static  synchronized NextNumber  getInstance ()   
        throws DBException
    {
        if  (  theInstance  ==  null )
            {
                theInstance  =  new  NextNumberImpl() ;
            }
       
        return  theInstance;
    }
    
    protected  long  getMax( DBObject callingObject, String oneField )
        throws DBException
    {    
        
        callingObject.obtainPool();
        String value = callingObject.getMax(oneField);
        // A maximum that notNull turns into an empty string seeds the counter at 0, so the first
        // number handed out is 1.
        if (StringUtil.notNull(value).length() == 0)
            return 0;
        try
        {
            return Long.parseLong(value);
        }
        catch(NumberFormatException nfe)
        {
            throw new DBException("Error converting max values for field: " + oneField, nfe);
        }
    }
    
    public  abstract long  getNext( DBObject callingDBObject, String fieldName )  throws DBException; 
    
    public   abstract    void reset();
    
    public   abstract    void reset(DBObject callingObject);
    
    public   synchronized void destroy() {
        theInstance = null;
    }
    
     protected   String  getKey( DBObject callingDBObject, String fieldName ) throws DBException   
     {
        
        // The key is the target table and the field joined by a dot; for example, table orders and
        // field id give "orders.id".
        StringBuffer  result  =  new  StringBuffer( 25 );
        
        result.append( callingDBObject.getTargetTable( ) );
        result.append( "." );
        result.append( fieldName );

        return( result.toString( ) );
            
    }
    
}
