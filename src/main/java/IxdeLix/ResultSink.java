/*
 * Declares twelve callbacks, each passing one kind of result as plain fields and arrays, so
 * implementations decide how each kind is stored or shown.
 */
package IxdeLix;

public interface ResultSink
{
  /**
   * Gets names and types both as comma-separated strings and as separate arrays, alongside three
   * boolean arrays and two int arrays.
   */
  void onFieldSet(String namesCsv, String typesCsv, boolean[] flags, boolean[] flags2, boolean[] flags3, String[] labels, String[] types, int[] sizes, int[] sizes2);

  void onStringTable(String primary, String[] values, String[] values2, String[] values3);

  void onValues(String name, String[] values);

  void onNamedValues(String appType, String styleId, String multiplicity, String[] values);

  /**
   * The only callback here that carries no array.
   */
  void onIndexed(int index, String managedBy);

  void onList(String name, String[] values);

  void onFlags(String dataFilePath, boolean[] flags, boolean[] flags2, String[] values);

  void onTable(String name, String[] values);

  void onPair(String softwareVersion, String languagePrefix, String[] values);

  void onRecord(String softwareName, String code, String state, String options, boolean showReport, int[] values);

  void onDetail(String regId, String platform, String s, String procName, String ss, String prefixName, int i, int i2, String[] values);

  void onRoot(String[] values);
}
