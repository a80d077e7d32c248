/*
 * Mutable holder for a parameter's name, value, data type and required flag; the type defaults to
 * null while the name and value start as empty strings.
 */
package IxdeLix;

class ParameterInfo 
{
   String name = "";
   String value = "";
   DataType type = null;
   boolean required = false;
}
