package embed.misc;

/**
 * A long value that can be changed in place, so one object can be kept in a map and updated.
 */
public class ReusableLong
{
  private long value;

  public ReusableLong(long newValue)
  {
    this.value = newValue;
  }

  public long longValue()
  {
    return value;
  }

  public void setLong(long newValue)
  {
    this.value = newValue;
  }
}
