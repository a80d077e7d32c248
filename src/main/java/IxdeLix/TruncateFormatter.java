/*
 * Shortens a value to its first count characters, where count comes from the first parameter.
 */
package IxdeLix;

public class TruncateFormatter extends StringFormatterBase implements AttributeFormatter
{
  public String getDescription()
  {
    return "<rsb:info title='[rss:attr | truncate(count)]' desc='Truncates the attribute value to the number of characters specified by the parameter.'><ns prefix=String         name=http://www.rssbus.com/formatters/string /><input name='count' desc='The number of characters in the resulting string.' required='true' /><output desc='The truncated string.'/></rsb:info>";
  }
  
  @Override
  public String format(String value, String[] params)
    throws AdoQbposException
  {
    // At least one parameter is required; any extra ones are ignored.
    if (params.length < 1) {
      throw new AdoQbposException(CommonUtils.getSourceName(this), "You must set one parameter.");
    }
    int count = CommonUtils.toInt(params[0], 1);
    // A negative count leaves the value unchanged, as does a count at or above its length; count 3
    // turns hello into hel.
    if ((count >= 0) && 
      (value.length() > count)) {
      value = value.substring(0, count);
    }
    return value;
  }
}
