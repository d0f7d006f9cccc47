/*
 * Base for read-only queries. A subclass supplies the SQL through buildQueryString, and
 * getResultValue runs it on a pooled connection, copying each row into a ResultSetValue as a map
 * from column name to string. The pool is fetched once and shared by all beans through a static
 * field. Each query borrows a connection, and the finally block clears and drops it, so the next
 * call borrows a new one. next walks the rows of the most recent result.
 */
package embed.dbobj;

import embed.common.ResultSetValue;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;

public  abstract  class  SQLQueryBean
{   
	
	/**
	 * Null between queries: getConnection fills it and the finally block of each getResultValue
	 * empties it.
	 */
	private  DBConnection               conn          =  null;
    
    private  static  DBConnectionShop   myPool        =  null;
    
    /**
     * The rows of the last getResultValue call on this bean; each call starts a new one.
     */
    private ResultSetValue result = new ResultSetValue();
    protected    SQLQueryBean() throws DBException
    {
        super();
    }
    
    public  void  execute( )  throws DBException
    {
    }
    
    private  void  getConnection( )  throws DBException
    {
   
        // A connection already held is reused; otherwise one is borrowed, and the shared pool is
        // created on first use.
        if(  this.conn  ==  null  )
        {  
            if(  myPool  ==  null  )
            {
               myPool = DBConnectionShop.getInstance();
               if(  myPool  ==  null  )
                   throw new DBException("无法创建连接池");
            }
            this.conn  =  myPool.getConnection();
        }

    }
    
    protected  abstract  String  buildQueryString()  throws DBException;
    
    public    boolean   next()    throws  SQLException
    {
        return  result.next();
    }
    
    public    void      release()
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
    
    public ResultSetValue getResultValue()
    throws DBException
{
    result = new ResultSetValue();
    try
    {
    	getConnection();
        conn.setSQL(buildQueryString());
        conn.execute();

        ResultSetMetaData rmd = conn.getMetaData();
        int recordCount = 0;
        while(conn.next())
        {
            recordCount++;
            HashMap rowMap = new HashMap();
            // JDBC numbers columns from 1, so the loop runs from 1 to getColumnCount inclusive.
            for(int i = 1; i <= rmd.getColumnCount(); i++)
            {
                String fieldName = rmd.getColumnName(i);
                String fieldValue = conn.getString(fieldName);
                // Keys are lower-cased, so callers can look values up regardless of how the driver
                // cases column names.
                rowMap.put(fieldName.toLowerCase(), fieldValue);
            }

            result.addRow(rowMap);
        }

        result.setTotalRowCount(recordCount);
    }
    catch(SQLException se)
    {
        throw new DBException(new StringBuffer("获得结果集出错,msg=").append(se.getMessage()).toString());
    }
    finally
    {
        try
        {
            if(conn != null)
            {
                conn.clear();
                conn = null;
            }
        }
        catch(DBException ex) { }
        
    }
    return result;
}
    
    public ResultSetValue getResultValue(int start, int rowNum)
    throws DBException
    {
        // A rowNum of -1 means no limit, and every row is returned through the unpaged method.
        if(rowNum == -1)
            return getResultValue();
        result = new ResultSetValue();
        try
        {
        	getConnection();
        	
            conn.setSQL(buildQueryString());
            conn.execute();
            ResultSetMetaData rmd = conn.getMetaData();
            int recordCount = 0;
            int curRow = 0;
            int n = 0;
            // Every row is still read so that recordCount holds the full total, but only rows
            // whose index lies in [start, start+rowNum) are copied; for example, start 10 and
            // rowNum 5 keep rows 10 to 14, counting from 0.
            for(; conn.next(); recordCount++)
            {
                if(curRow >= start && curRow < start + rowNum)
                {
                    HashMap rowMap = new HashMap();
                    for(int i = 1; i <= rmd.getColumnCount(); i++)
                    {
                        String fieldName = rmd.getColumnName(i);
                        String fieldValue = conn.getString(fieldName);
                        // Here keys keep the column name's case as the metadata reports it, unlike
                        // in the unpaged method.
                        rowMap.put(fieldName, fieldValue);
                    }

                    result.addRow(rowMap);
                }
                curRow++;
            }

            result.setTotalRowCount(recordCount);
        }
        catch(SQLException se)
        {
            throw new DBException(new StringBuffer("获得结果集出错,msg=").append(se.getMessage()).toString());
        }
        finally
        {
            try
            {
                if(conn != null)
                {
                    conn.clear();
                    conn = null;
                }
            }
            catch(DBException ex) { }
         
        }
        return result;
    }
}
