/*
 * Base for statements that change data. The constructor borrows a pooled connection right away,
 * execute runs the SQL a subclass builds, getUpdateCount reports affected rows from that
 * connection, and release clears it.
 */
package embed.dbobj;

public  abstract  class  SQLUpdateBean
{   
    private  DBConnection               conn;
    private  static  DBConnectionShop   myPool;
    
    
    protected    SQLUpdateBean() throws DBException
    {
        super();  
        // The pool is created once and kept in a static field shared by all update beans.
        if(  this.myPool  ==  null  )
        {
            this.myPool = DBConnectionShop.getInstance();
            if(  this.myPool  ==  null  )
                throw new DBException("无法创建连接池");
        }    
        this.conn  =  myPool.getConnection();
    }
    
    public  void  execute( )  throws DBException
    {
        this.conn.executeUpdate( buildUpdateString() );
    }
    
    protected  abstract  String  buildUpdateString()  throws DBException ;
    
    
    public  int getUpdateCount()  
    {
        return  this.conn.getUpdateCount();
    }
    
    public  void      release()
    {
        try
        {
            if(  this.conn  !=  null  )
                this.conn.clear();
        }
        catch(DBException dbe)
        { 
        }
    }

    
}
