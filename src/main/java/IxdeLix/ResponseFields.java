/*
 * Holds shared key names for the type, message and timestamp fields.
 */
package IxdeLix;

class ResponseFields
{
  public static String typeKey = "type";
  public static String messageKey = "message";
  public static String timestampKey = "timestamp";
}
