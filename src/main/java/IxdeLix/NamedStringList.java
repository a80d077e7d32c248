package IxdeLix;

/**
 * A name together with an array of String values.
 */

class NamedStringList {
  /**
   * The name of the list.
   */
  public java.lang.String name = "";

  /**
   * The number of values, taken from the length of the values array.
   */
  public int count = 0;

  /**
   * The array of values.
   */
  public java.lang.String[] values = new java.lang.String[0];

  /**
   * Construct a new NamedStringList with the given String name and array of
   * Strings.
   *
   * <p>
   * The length of the array is set as the list's count value.
   *
   * @param name
   *          The name of the list.
   * @param values
   *          The array of values.
   */
  NamedStringList(java.lang.String name, java.lang.String[] values) {
    this.name = name;
    this.count = values.length;
    this.values = values;
  }
}
