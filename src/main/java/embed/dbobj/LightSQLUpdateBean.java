/*
 * Lets a caller hand a finished SQL update statement to the SQLUpdateBean machinery: setSqlString
 * stores the text, and buildUpdateString returns it unchanged when execute runs.
 */
package embed.dbobj;

public   class  LightSQLUpdateBean  extends SQLUpdateBean
{   
    private String sqlString = "";
    public    LightSQLUpdateBean()  throws DBException
    {super();}
     
    public void setSqlString(String sqlString)  {
        this.sqlString=sqlString;
    }
    
    protected  String buildUpdateString()  throws DBException  
    {
        // If the string was never set it stays empty, so execute fails with a DBException before
        // any statement reaches the connection.
        if (sqlString.equals(""))
        {
            System.out.println();
            throw new DBException("在LightSQLUpdateBean文件函数buildUpdateString中，sqlString为空");
            
        }
        else
        {    
            System.out.println("在LightSQLUpdateBean文件中，将显示修改语句");
            System.out.println(sqlString);
            return  sqlString;
        }
    }
    
    
    
}
