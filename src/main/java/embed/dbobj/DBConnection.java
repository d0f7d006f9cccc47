/*
 * Wraps one JDBC Connection taken from a DataSource, with at most one plain Statement, its
 * ResultSet and one PreparedStatement, and turns SQLException into DBException. The usual order is
 * connect, then setSQL and execute (or execute(String)) for queries or executeUpdate for changes.
 * Then come next and the getString/getInt/getLong/getDouble readers on the current row. Last comes
 * clear, which closes the result set and statement and disconnects. Each execute closes the
 * previous result set and statement first, so only the latest query can be read. Static
 * beginTrans, commitTrans and rollbackTrans drive a container UserTransaction, separate from the
 * instance commit and rollback.
 */
package embed.dbobj;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.naming.InitialContext;
import javax.sql.DataSource;
import javax.transaction.UserTransaction;

public class DBConnection
{
	   private int 		recordCount=0;
	   /**
	    * Current plain Statement, replaced by execute, executeUpdate and createStatement and
	    * closed by clear.
	    */
	   private Statement 	stmnt=null;
	   /**
	    * Count from the last execute or executeUpdate, returned by getUpdateCount.
	    */
	   private int		lastUpdateCount=0;
	   /**
	    * Set by connect and cleared by disconnect. execute and executeUpdate refuse to run while
	    * it is false, and disconnect closes the connection only while it is true.
	    */
	   private boolean	isConnected=false;
	   private Connection	myConnection;
	   private ResultSet 	myResultSet;
	   /**
	    * SQL text run by execute; set by setSQL and executeUpdate and quoted in error messages.
	    */
	   private String	strSQL;
	   /**
	    * Metadata of the last query's result set; null until the first execute.
	    */
	   private ResultSetMetaData lastMeta=null;
	   private PreparedStatement preparedStatement=null;
	   private static String uniqueRowKeyword="DISTINCT";

	   public DBConnection(){}

	   /**
	    * Closes in dependency order: result set, then statement, then connection; the prepared
	    * statement is not closed here.
	    */
	   public synchronized void clear() throws DBException{
		try{
			if(myResultSet!=null){
				myResultSet.close();
				myResultSet=null;
			}
			if(stmnt!=null){
				stmnt.close();
				stmnt=null;
			}

                       disconnect();
		}catch(SQLException se){
			throw new DBException(se.getMessage());
		}
	   }

	   public synchronized void commit()
	  	throws DBException{

		String myName="commit()";
		try{
			myConnection.commit();
		}catch(SQLException se){
			throw new DBException(myName+":Could not commit",se.getMessage());
		}
	   }
        /**
         * newLogin and newPassword are not used, so the DataSource's own credentials apply. A
         * SQLException or a null connection leaves isConnected false.
         */
        public synchronized void connect(DataSource ds,String newLogin, String newPassword)throws DBException{
        try {
            myConnection = ds.getConnection();
        }
        catch (SQLException e) {
            throw new DBException(e.toString());
        }
        if (myConnection == null)
	      {
		throw new DBException(":Cant get connection to database via driver '"
				      +"':JDBC returned a null connection. ");
	      }
             isConnected = true;
       }





	   /**
	    * Returns null when there is no connection or the driver fails. The statement is kept in
	    * stmnt, so the next execute() or clear() closes it.
	    */
	   public Statement createStatement(){
		try {
		   if(myConnection==null)
			{
			   return null;
			}
			stmnt=myConnection.createStatement();
		}
		catch (SQLException e) {
			return null;
		}

		return stmnt;
	   }
	   /**
	    * The previous prepared statement is closed first, so one instance keeps at most one open.
	    * Errors from that close are ignored. Returns null when the new statement cannot be prepared.
	    */
	   public PreparedStatement createPreparedStatement(String sqlString){
		try {
		   if(myConnection==null)
			{
			   return null;
			}
			if(preparedStatement!=null){
                           try {
				preparedStatement.close();
			   }catch (SQLException e) {
			   }
			}    
			
			preparedStatement=myConnection.prepareStatement(sqlString);
		}
		catch (SQLException e) {
			preparedStatement=null;
		}

		return preparedStatement;
	   }
          



           /**
            * isConnected is cleared only after a successful close; if close throws, it stays true.
            */
           public synchronized void disconnect()	throws DBException{
		String myName="disconnect()";
		try{
			if(isConnected)
				myConnection.close();
		}catch(SQLException se){
			throw new DBException(myName+":Could not commit/close:" + " (" + ")",se.getMessage());
		}


		   isConnected=false;
	   }
	   public synchronized void execute() throws DBException{

		if(!isConnected)
		   throw new DBException("Not connected to database - called connect method first (" + ", db/context '"+"')");
	
		try{
		
		   if(myConnection==null){
		   	throw new DBException("No current connection - connect to database failed: Unable to execute query:"+strSQL+" (" + ", db/context '"+"')");
		   }
		   // Closing the old result set and statement before creating a new one means rows from
		   // the previous query can no longer be read.
		   if(myResultSet!=null){
			myResultSet.close();
			myResultSet=null;
		   }
		   if(stmnt!=null){
			stmnt.close();
			stmnt=null;
		   }

		   stmnt=myConnection.createStatement();
                   if(stmnt==null)
                   {
			throw new DBException("createStatement() returned null statement - unable to execute query:"+strSQL+" (" + ", db/context '"+"')");
                    }

		   // Requires strSQL to have been set by setSQL or execute(String).
		   myResultSet=stmnt.executeQuery(strSQL);
		   // For a query JDBC getUpdateCount returns -1, so after execute lastUpdateCount is
		   // normally -1.
		   lastUpdateCount=stmnt.getUpdateCount();
		   lastMeta=myResultSet.getMetaData();

		   
		}catch(SQLException se){
			throw new DBException("Unable to execute statement: "+strSQL+" (" + ", db/context '"+"')",se.getMessage());
		}

                
	   }

	        /**
	         * Stores theSQL first, so getSQL and error messages show it.
	         */
	        public synchronized void execute(String theSQL)	throws DBException{
		this.setSQL(theSQL);
		this.execute();
	   }
	   public synchronized void executeUpdate (String theSQL)
	   	throws DBException {

		if(!isConnected)
		   throw new DBException("Not connected - please call connect method first " + " (" + ", db/context '"+"')");
		// strSQL is replaced even if the update then fails.
		strSQL=theSQL;
		if(myConnection==null)
			throw new DBException("Not connected (null connection) " + " (" + ", db/context '"+"')");

		try{
		   if(myResultSet!=null)
			myResultSet.close();
		   myResultSet=null;
		   if(stmnt!=null)
			stmnt.close();

		   stmnt=myConnection.createStatement();
		   if(stmnt==null)
                   {
                       throw new DBException("Null statement returned from createStatement call" + " (" + ", db/context '"+"')");
                    }
                    // No result set remains after an update, so next() throws until another query
                    // runs.
                    lastUpdateCount=stmnt.executeUpdate(strSQL);
		}catch(SQLException se){
			throw new DBException("Unable to execute statement: "+strSQL   +  "("+ ", db/context '"+"')",
											se.getMessage());
		}
	   }
	   /**
	    * Runs on garbage collection and closes only the connection, swallowing any error;
	    * statements are left to clear.
	    */
	   public synchronized void finalize() {
		try{
			if(isConnected)
				this.disconnect();
		}catch(DBException e){}
	    }
	    /**
	     * Same as next(): just after execute it moves to the first row, but it does not rewind a
	     * cursor already advanced.
	     */
	    public synchronized boolean first() throws DBException
	    {
		return(this.next());
	    }
	
	    public  boolean getAutoCommit() throws DBException
	   {
		String myName="setAutoCommit(boolean)";
		try{
			return(myConnection.getAutoCommit());
		}catch(SQLException se){
			throw new DBException(myName+":Could not get auto commit setting" + " (" + ")",se.getMessage());
		}
	   }	
	    public String getCatalog() throws DBException
	   {
		String myName="getCatalog()";
		try{
			return(myConnection.getCatalog());
		}catch(SQLException se){
			throw new DBException(myName+":Unable to retrieve catalog " +" for this connection",se.getMessage());
		}
	   }	
	 	
		
	   		
	    public DatabaseMetaData getDBMetaData() throws DBException
	    {
		String myName="getDBMetaData()";
		try{
			return(myConnection.getMetaData());
		}catch(SQLException se){
			throw new DBException(myName+":Unable to retrieve meta-data " +" for this connection",se.getMessage());
		}
	    }	
	    /**
	     * The live ResultSet, closed by the next execute, executeUpdate or clear.
	     */
	    public ResultSet getResultSet() throws DBException
	    {
		return(myResultSet);
	    }
	    
	    public boolean supportsTransactions() throws DBException
	   {
		try{
			return(myConnection.getMetaData().supportsTransactions());
		}catch(SQLException se){
			throw new DBException("Unable to retrieve meta-data " + " for this connection", se);
		}
	    }
	 	
	/**
	 * fieldNum is 1-based as in JDBC and needs a prior next() that returned true; an SQL NULL
	 * reads as 0.0.
	 */
	public double getDouble(int fieldNum)
	    throws DBException
	{
		 String myName="getDouble(int)";
		try {			
			return(myResultSet.getDouble(fieldNum));
		}catch(SQLException se){
			throw new DBException(myName+":Error fetching double field "+ fieldNum, se.getMessage());
		}
	 }
 
	public synchronized HashMap getFieldsMap(String tableName)
	throws DBException{
			HashMap allfields=new HashMap();
			

			try {
				// Catalog null and schema "%" match any. JDBC getColumns column 4 is COLUMN_NAME and
				// column 6 is TYPE_NAME, so the map goes from column name to type name, and
				// same-named columns overwrite each other.
				ResultSet rs = myConnection.getMetaData().getColumns(null, "%", tableName, "%");
				while(rs.next())
				{
				      allfields.put(rs.getString(4),rs.getString(6));							
				}
				rs.close();
			} catch (SQLException se) {
					throw new DBException(":Unable to retrieve column information" + " (" + ")",se.getMessage());
			}						
			return allfields;
	}		
	
	/**
	 * Same rules as getDouble; an SQL NULL reads as 0.
	 */
	public int getInt(int fieldNum) throws DBException
	{
            String myName="getInt(int)";
		try {
			return(myResultSet.getInt(fieldNum));
		}catch(SQLException se){
			throw new DBException(myName+":Error fetching int field "+ fieldNum + " (" + ")",se.getMessage());
		}
	 }

 	/**
 	 * Same rules as getDouble; an SQL NULL reads as 0.
 	 */
 	public long getLong(int fieldNum) throws DBException
	{
                String myName="getLong(int)";
		try {
			return(myResultSet.getLong(fieldNum));
		}catch(SQLException se){
                
			throw new DBException(myName+":Error fetching field "+ fieldNum+ " (" + ")",se.getMessage());
		}
	 }
	 
	 	  

	   public ResultSetMetaData getMetaData(){
		return(lastMeta);
	    }


	   public String getSQL()
	   {
		return strSQL;
	   }	

	   /**
	    * An SQL NULL comes back as an empty string and other values are trimmed. On error an unset
	    * strSQL is replaced by the text null, which getSQL then returns.
	    */
	   public String getString(int fieldNum)
	   	throws DBException
	   {
			if(myResultSet==null){
				throw new DBException("[2]Null ResultSet object " + " (" + ")");
			}
			
			try{				
				
				String resultValue=myResultSet.getString(fieldNum);
				
				if(resultValue==null){					
					return "";		
				}else {
					return(resultValue.trim());
				}
			}catch(SQLException se){
				if(strSQL==null)
					strSQL="null";
				throw new DBException("Error fetching string field "+ fieldNum +":Last SQL was:"+strSQL + 
											     " (" + ")",se.getMessage()); 
			}
		}
	   /**
	    * Same as getString(int), but by column label.
	    */
	   public String getString(String fieldName)
	   	throws DBException
	   {
			if(myResultSet==null){
				throw new DBException("[2]Null ResultSet object " + " (" + ")");
			}
			
			try{				
				
				String resultValue=myResultSet.getString(fieldName);
				
				if(resultValue==null){					
					return "";		
				}else {
					return(resultValue.trim());
				}
			}catch(SQLException se){
				if(strSQL==null)
					strSQL="null";
				throw new DBException("Error fetching string field "+ fieldName +":Last SQL was:"+strSQL + 
											     " (" + ")",se.getMessage()); 
			}
		}
	   /**
	    * Keeps leading and trailing spaces; only NULL is mapped to an empty string.
	    */
	   public String getStringNoTrim(int fieldNum)
	   	throws DBException
	   {
			if(myResultSet==null)
				throw new DBException("Null ResultSet object " + " (" + ")");
			
			try{
				String resultValue=myResultSet.getString(fieldNum);
				
				if(resultValue==null)
					return "";
				else 
					return(resultValue);
			}catch(SQLException se){
				throw new DBException("Error fetching string field "+ fieldNum+" (" + ")",se.getMessage()); 
			}
		}
	   public int getUpdateCount(){
		return(lastUpdateCount);
	    }

	

	   /**
	    * Holds only %, the SQL LIKE wildcard; the capacity of 4 is just an initial size.
	    */
	   public Enumeration getWildCards()
	   {
		Vector newChars=new Vector(4);		
		newChars.addElement("%");
		return(newChars.elements());
	   }

	   public ArrayList getWildCardsList()	   {
		ArrayList newChars=new ArrayList(4);		
		newChars.add("%");
		return(newChars);
	   }   
	   public boolean isClosed()
	     throws DBException
	   {
		String myName="isClosed()";
		try{
			return(myConnection.isClosed());
		}catch(SQLException se){
			throw new DBException(myName+":Cant access connection to "
				   		+ "database via driver '"+"' (" + ")",se.getMessage());	
		}
	   }	
	  

	   /**
	    * Returns false once the cursor passes the last row; throws DBException if no query has run
	    * on this instance.
	    */
	   public synchronized boolean next() throws DBException{
		
		String myName="next()";
		try{
			if(myResultSet==null)
			{
				throw new DBException(myName+":No result set established - "
								+"cannot select next record for statement '"+strSQL+"'");
			}
			if(!myResultSet.next()){				
				return false;
			}
			return(true);
		}catch(SQLException se){
			throw new DBException( myName+":Error retrieving next row for "
						+"statement "+strSQL + " (" + ")",se.getMessage());
		}
	    }
	     public synchronized void rollback() 
	  	throws DBException{

		String myName="rollback()";
		try{
			myConnection.rollback();
		}catch(SQLException se){
			throw new DBException(myName+":Could not rollback" +" (" + ")",se.getMessage());
		}
	   }

	     /**
	      * With auto-commit on, each executeUpdate is committed by the driver, so it must be
	      * turned off before commit and rollback have any effect.
	      */
	     public synchronized void setAutoCommit(boolean b) throws DBException
	   {
		String myName="setAutoCommit(boolean)";
		try{
			myConnection.setAutoCommit(b);
		}catch(SQLException se){
			throw new DBException(myName+":Could not set auto commit" + " (" + ")",se.getMessage());
		}
		   
	   }	
	   public synchronized void setSQL(String SQLStatement)
	   {
		strSQL=SQLStatement;
	   }

    /**
     * Looks up the container UserTransaction under the standard name java:comp/UserTransaction,
     * with a new InitialContext on each call.
     */
    private static UserTransaction lookupUserTrans() throws DBException {
        try {
            InitialContext initContext = new InitialContext();
            return (UserTransaction)initContext.lookup("java:comp/UserTransaction");
        }
        catch (Exception e) {
            throw new DBException("UserTransacation错误" + e.toString());
        }
    }
    
    /**
     * Each static call looks the UserTransaction up again. Under JTA the transaction is bound to
     * the calling thread, so begin and its commit or rollback must run on the same thread.
     */
    public static void beginTrans() throws DBException {
        UserTransaction ut = lookupUserTrans();
        try {
            ut.begin();
        }
        catch (Exception e) {
            throw new DBException("UserTransacation错误" + e.toString());
        }
    }
    
    public static void commitTrans() throws DBException {
        UserTransaction ut = lookupUserTrans();
        try {
            ut.commit();
        }
        catch (Exception e) {
            throw new DBException("UserTransacation错误" + e.toString());
        }
    }
    
    public static void rollbackTrans() throws DBException {
        UserTransaction ut = lookupUserTrans();
        try {
            ut.rollback();
        }
        catch (Exception e) {
            throw new DBException("UserTransacation错误" + e.toString());
        }
    }

  
}
