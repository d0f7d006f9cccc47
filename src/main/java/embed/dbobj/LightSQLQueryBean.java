/*
 * Runs a caller-supplied SQL string unchanged as a SQLQueryBean query, overriding buildQueryString
 * to print and return it. setSqlString must come before buildQueryString or getResult, as each
 * throws DBException while the string is empty.
 */
package embed.dbobj;

import embed.common.ResultSetValue;

/**
 * 简单的SQLQueryBean类，直接用传过来的SQL语句作查询，不执行附加操作 
 */
public class LightSQLQueryBean extends SQLQueryBean {
    
    /**
     * Empty means not yet set; a null passed to setSqlString would make the equals checks throw
     * NullPointerException.
     */
    private String sqlString = "";

    public LightSQLQueryBean() throws DBException {
        super();
    }
    
    public void setSqlString(String sqlString) {
        this.sqlString = sqlString;
    }
    
    protected String buildQueryString() throws DBException {
        if (this.sqlString.equals(""))
        {
            System.out.println();
            throw new DBException("在LightSQLQueryBean文件函数buildQueryString中，sqlString为空");
        }
        System.out.println("在LightSQLQueryBean文件中，将显示查询语句");
        System.out.println(this.sqlString);
        return this.sqlString;
    }
    
    public String getResult(String fieldName) throws DBException
    {
        if (this.sqlString.equals(""))
        {
            System.out.println("在LightSQLQueryBean文件函数getResult中，sqlString为空");
            throw new DBException("在LightSQLQueryBean文件函数getResult中，sqlString为空");
        }
        ResultSetValue rows = getResultValue();
        // Only the first row is read; when no row comes back a DBException is thrown rather than
        // returning null.
        if (rows.next()) return rows.getField(fieldName);
            else {
            System.out.println("在LightSQLQueryBean文件函数getResult中，无值");
            throw new DBException("在LightSQLQueryBean文件函数getResult中，无值");
        }
            
    }
    
    
    
    
}
