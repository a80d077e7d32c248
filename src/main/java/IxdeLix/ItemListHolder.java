/*
 * Mutable holder pairing a name with an array of ListItem entries.
 */
package IxdeLix;

public class ItemListHolder {
  private ListItem[] items;

  private java.lang.String name;

  public ListItem[] getItems() {
    return items;
  }

  /**
   * Keeps the caller's array itself, not a copy, so later edits show through getItems.
   */
  public void setItems(ListItem[] items) {
    this.items = items;
  }

  public java.lang.String getName() {
    return name;
  }

  public void setName(java.lang.String name) {
    this.name = name;
  }
}
