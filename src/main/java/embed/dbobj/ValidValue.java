/*
 * Immutable pair of a value and its description, with each input passed through
 * StringUtil.notNull; getKey returns the same string as getValue.
 */
package embed.dbobj;

import embed.misc.StringUtil;

public class  ValidValue
{
    private  String  value;

    private  String  description;


    public    ValidValue( String  newValue,    String  newDescrip )
    {
        this.value = StringUtil.notNull( newValue );
        this.description = StringUtil.notNull( newDescrip );
    }


    public    String  getDescription()
    {
        return( description );
    }


    public    String  getKey()
    {
        // 应用
        // 将对key和value进行一致的应用
        return( this.getValue() );
    }


    public    String  getValue()
    {
        return( value );
    }

}
