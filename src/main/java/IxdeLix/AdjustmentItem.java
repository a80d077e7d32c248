package IxdeLix;

/*
 * One line of an inventory adjustment.
 */
public class AdjustmentItem {
  private String name = "", description = "", unit = "", price = "", amount = "", date = "", note = "", code = "", type = "", serial = "", lot = "";
  private int quantity, lineNumber;

  public String getName() { return name; }
  public void setName(String v) throws ComponentException { name = v; }

  public String getDescription() { return description; }
  public void setDescription(String v) throws ComponentException { description = v; }

  public String getUnit() { return unit; }
  public void setUnit(String v) throws ComponentException { unit = v; }

  public int getQuantity() { return quantity; }
  public void setQuantity(int v) throws ComponentException { quantity = v; }

  public String getPrice() { return price; }
  public void setPrice(String v) throws ComponentException { price = v; }

  public String getAmount() { return amount; }
  public void setAmount(String v) throws ComponentException { amount = v; }

  public String getDate() { return date; }
  public void setDate(String v) throws ComponentException { date = v; }

  public String getNote() { return note; }
  public void setNote(String v) throws ComponentException { note = v; }

  public String getCode() { return code; }
  public void setCode(String v) throws ComponentException { code = v; }

  public int getLineNumber() { return lineNumber; }
  public void setLineNumber(int v) throws ComponentException { lineNumber = v; }

  public String getType() { return type; }
  public void setType(String v) throws ComponentException { type = v; }

  public String getSerial() { return serial; }
  public void setSerial(String v) throws ComponentException { serial = v; }

  public String getLot() { return lot; }
  public void setLot(String v) throws ComponentException { lot = v; }
}
