/*
 * Formatter that returns random digits and letters: 8 characters by default, or the count given as
 * its single parameter.
 */
package IxdeLix;

import java.util.Random;

public class RandomTextFormatter extends StringFormatterBase implements AttributeFormatter
{
  private static final Random random = new Random();
  
  public String getDescription()
  {
    return "<rsb:info title='[ rss:attr | randomtext([count])]' desc='Returns random text for the specified amount of characters. If empty, the default is 8.'><ns prefix=Miscellaneous    name=http://www.rssbus.com/formatters/misc /><input name='count' desc='The number of characters to return. The default is 8.' default='8'/><output desc='The random text.'/></rsb:info>";
  }
  
  @Override
  public String format(String value, String[] params)
    throws AdoQbposException
  {
    int length = 8;
    // The count is read only when exactly one parameter is given; a parse failure keeps 8, and a
    // count of 0 or less yields an empty string.
    if (params.length == 1) {
      try
      {
        length = CommonUtils.toInt(params[0], 8);
      }
      catch (Exception e) {}
    }
    String text = "";
    for (int i = 0; i < length; i++) {
      // Even positions get a digit, odd positions divisible by 3 get an uppercase letter, and the
      // other odd positions get a lowercase letter, so a count of 6 gives digit, lower, digit,
      // upper, digit, lower.
      if (i % 2 == 0) {
        text = text + (char)(48 + RandomTextFormatter.random.nextInt(10));
      } else if (i % 3 == 0) {
        text = text + (char)(65 + RandomTextFormatter.random.nextInt(26));
      } else {
        text = text + (char)(97 + RandomTextFormatter.random.nextInt(26));
      }
    }
    return text;
  }
}
