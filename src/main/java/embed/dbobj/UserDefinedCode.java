/*
 * Produces a field's next code through a class named in the field's user-defined-code attribute.
 * getNext loads that class by name, creates a new instance on every call and delegates to its
 * getNextImpl.
 */
package embed.dbobj;

public  abstract  class  UserDefinedCode
{   
    
    protected  static  final  boolean  checkParameters  = true;
    
    protected  static  UserDefinedCode  theInstance= null;
    
    /**
     * Because the method is static synchronized, code generation runs one call at a time across
     * all fields and tables.
     */
    public  static  synchronized String  getNext(DBObject callingDBObject, String fieldName)  
        throws DBException
    {
        UserDefinedCode  theInstance  =  null  ;  
        String  classHandler = (String)callingDBObject.getAttribute(fieldName,"user-defined-code");
        try
        {
            // The named class needs an accessible no-argument constructor; load and creation
            // failures become DBExceptions naming the class.
            theInstance = (UserDefinedCode) (Class.forName(classHandler)).newInstance();
        }
        catch (ClassNotFoundException cnfe)
        {
            throw new DBException("没有找到用户自定义编码类："+classHandler);
        }
        catch (IllegalAccessException iae)
        {
            throw new DBException("不能访问用户自定义编码类："+classHandler);
        }
        catch (InstantiationException ine)
        {
            throw new DBException("不能实例化用户自定义编码类："+classHandler);
        }
        return theInstance.getNextImpl(callingDBObject, fieldName);
    }
    
    public  abstract  String  getNextImpl(DBObject callingDBObject, String fieldName)  
        throws DBException;
    
}
