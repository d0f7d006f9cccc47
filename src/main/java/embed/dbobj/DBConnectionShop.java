/*
 * Hands out DBConnection objects backed by one DataSource, looked up by JNDI under jdbc/ORCLCDC
 * and cached in a static field, so the lookup runs on the first getConnection and is reused
 * afterwards. getInstance builds a new shop on every call and passes the static login and password
 * to setParams, which marks it initialized. Callers return connections through release, which
 * clears them and ignores errors.
 */
package embed.dbobj;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class DBConnectionShop {

    private String  dbLogin=null;
	private String  dbPassword=null;

	private static Hashtable env=null;	
	private static InitialContext ctx;
	/**
	 * Shared by all instances; set on the first successful lookup and kept after that.
	 */
	private static DataSource myDataSource=null;
        private static String jndiName="jdbc/ORCLCDC";
        private static String userName="DBCDC";
	private static String password="<DB_PASSWORD>";
	private boolean initialized=false;
	private ArrayList wildCards=null;
	private static String uniqueRowKeyword="DISTINCT";

	public DBConnection getConnection() throws DBException{
		if(myDataSource==null){
			try{
			  ctx=new InitialContext();
			  myDataSource=(DataSource)ctx.lookup(jndiName);
                        }catch(NamingException e){
				throw new DBException("not find the datasource:"+jndiName);
		        }
			
		}
		DBConnection oneConnection=new DBConnection();
		// The login and password are passed on, but DBConnection.connect takes credentials from
		// the DataSource.
		oneConnection.connect(myDataSource,dbLogin,dbPassword);
		
		if(oneConnection==null)
			throw new DBException("Newly allocated connection is null");
		return(oneConnection);
		
	}
        public static synchronized  DBConnectionShop getInstance() throws DBException
	{
		DBConnectionShop newPool=new DBConnectionShop();
		try{
			newPool.setParams(userName,password);
		}catch(DBException de){
			throw new DBException("Unable to initialize pool for configuration '"
									    +":"+de.getMessage(),de);
		}
		
		return(newPool);
	}
		
	
	  /**
	   * Built on the first call and cached per instance; unlike DBConnection.getWildCardsList it
	   * also includes *.
	   */
	  public ArrayList getWildCardsList()
	  {
		if(wildCards==null)
		{
			wildCards=new ArrayList(2);
			wildCards.add("%");			
			wildCards.add("*");			
		}
		
		return(wildCards);		
	  }

	  public boolean isInitialized(){
		return(initialized);
	  }

	
	   public void release(DBConnection connectionToRelease) {
		   if(connectionToRelease==null)
			return;		   
		   try{
			// The result is discarded; if this throws, for example on a closed connection, clear
			// is skipped.
			connectionToRelease.getAutoCommit();
			connectionToRelease.clear();
		   }catch(DBException e){}
	   }  
	   
	   private synchronized void setParams(String newDBLogin, String newDBPassword)
	    throws DBException{
  	
	
		this.dbLogin=newDBLogin;
		this.dbPassword=newDBPassword;
		
		
		// The checks run after assignment, so a failure leaves the fields set while initialized
		// stays false.
		if(dbLogin==null)
			throw new DBException(":Database login cannot be null");
		if(dbPassword==null)
			throw new DBException(":Database password cannot be null");
		initialized=true;
	}
	

}
