/*
 * Splits a value on a delimiter and returns one token, chosen by the second parameter. Positive
 * indexes count from the right and negative ones from the left. The getDescription text is the
 * formatter's metadata.
 */
package IxdeLix;

public class SplitTokenFormatter extends StringFormatterBase implements AttributeFormatter
{
  public String getDescription()
  {
    return "<rsb:info title='[rss:attr | rspit(delimiter, index)]' desc='Splits the string represented by the attribute value into tokens delimited with the first parameter and returns the token at the index specified by the second parameter; counts from the right.'><ns prefix=String         name=http://www.rssbus.com/formatters/string /><input name='delimiter' desc='The string used as a separator for splitting the string into tokens.' required='true' /><input name='index' desc='The index of the token requested where the first token is at index 1.' required='true' /><output desc='The requested token.'/></rsb:info>";
  }
  
  @Override
  public String format(String value, String[] params)
    throws AdoQbposException
  {
    if (params.length < 2) {
      throw new AdoQbposException(CommonUtils.getSourceName(this), "You must set two paramters.");
    }
    int index = CommonUtils.toInt(params[1], 1);
    // Index 0 addresses no token, so it yields an empty string before any splitting.
    if (index == 0) {
      return "";
    }
    if (CommonUtils.isEmpty(value)) {
      return "";
    }
    // An empty delimiter falls back to a single space.
    String[] tokens = CommonUtils.split(value, false, CommonUtils.isEmpty(params[0]) ? " " : params[0]);
    int count = tokens.length;
    int idx;
    // Positive indexes count from the right: with tokens a,b,c, index 1 maps to idx 2 (c) and
    // index 3 to idx 0 (a).
    if ((index >= 1) && (index <= count)) {
      idx = count - index;
    } else {
      // Negative indexes count from the left: -1 maps to idx 0 (a) and -3 to idx 2 (c). Anything
      // past the token count in either direction returns empty.
      if ((index < 0) && (count + index >= 0)) {
        idx = -1 - index;
      } else {
        return "";
      }
    }
    return tokens[idx];
  }
}
