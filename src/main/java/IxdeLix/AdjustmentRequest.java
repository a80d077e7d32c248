package IxdeLix;

import java.util.Hashtable;
import java.util.Vector;
import org.w3c.dom.Element;

/*
 * Inventory quantity adjustment (qbposXML InventoryQtyAdjustment): header properties and lines,
 * saved with InventoryQtyAdjustmentAddRq (save) or ...ModRq (flush) through the POS transport.
 * The answer's InventoryQtyAdjustmentRet is loaded back into the properties and lines.
 */
public class AdjustmentRequest {
  static final String OBJECT = "InventoryQtyAdjustment";

  boolean initializing;
  private final AdjustmentCallback callback;
  private int adjustmentType, connectionType;
  private String memo = "", refNumber = "", txnId = "", editSequence = "", externalGuid = "", ownerId = "", note = "";
  private String createdTime = "", modifiedTime = "";
  private final Vector items = new Vector();
  private final Hashtable<String, String> fields = new Hashtable<String, String>();
  private final Hashtable<String, String> config = new Hashtable<String, String>();
  private Element ret;

  public AdjustmentRequest(Object bean, AdjustmentCallback cb) throws ComponentException {
    callback = cb;
  }

  public void setModified(boolean b) { }

  public int getAdjustmentType() { return adjustmentType; }
  public void setAdjustmentType(int t) throws ComponentException { adjustmentType = check(t, 2, "AdjustmentType"); }
  public int getConnectionType() { return connectionType; }
  public void setConnectionType(int t) throws ComponentException { connectionType = check(t, 1, "ConnectionType"); }
  public String getMemo() { return memo; }
  public void setMemo(String s) throws ComponentException { memo = s; }
  public String getRefNumber() { return refNumber; }
  public void setRefNumber(String s) throws ComponentException { refNumber = s; }
  public String getTxnId() { return txnId; }
  public void setTxnId(String s) throws ComponentException { txnId = s; }
  public String getEditSequence() { return editSequence; }
  public void setEditSequence(String s) throws ComponentException { editSequence = s; }
  public String getExternalGuid() { return externalGuid; }
  public void setExternalGuid(String s) throws ComponentException { externalGuid = s; }
  public String getOwnerId() { return ownerId; }
  public void setOwnerId(String s) throws ComponentException { ownerId = s; }
  public void setNote(String s) throws ComponentException { note = s; }
  public String getCreatedTime() { return createdTime; }
  public String getModifiedTime() { return modifiedTime; }
  public Vector getItems() { return items; }

  private static int check(int v, int max, String name) {
    if (v < 0 || v > max) throw new ComponentException("The value " + v + " is not valid for " + name + ".");
    return v;
  }

  // other qbposXML fields of the adjustment, sent as <name>value</name>; read from the answer once saved
  public String getField(String name) throws ComponentException {
    Element c = ret == null ? null : child(ret, name);
    return c != null ? c.getTextContent() : fields.get(name);
  }

  public void setField(String name, String value) throws ComponentException { fields.put(name, value); }

  public void clearExtensions() throws ComponentException { fields.clear(); }

  // configuration settings: setAttribute("Name=Value"), getAttribute("Name"); URL is the connector's address
  public String getAttribute(String name) throws ComponentException { return config.getOrDefault(name, ""); }

  public void setAttribute(String setting) throws ComponentException {
    int eq = setting.indexOf('=');
    if (eq < 0) throw new ComponentException("Invalid setting '" + setting + "': expected Name=Value.");
    config.put(setting.substring(0, eq).trim(), setting.substring(eq + 1).trim());
  }

  // an element of the last saved or loaded InventoryQtyAdjustmentRet
  public String getTagValue(String name) throws ComponentException {
    return ret == null ? "" : text(ret, name);
  }

  // loads the adjustment from an InventoryQtyAdjustmentRet
  public void setTag(String xml) throws ComponentException { load(QbxmlRequest.parse(xml).getDocumentElement()); }

  public void save() throws ComponentException { send("Add"); }

  public void flush() throws ComponentException {
    if (txnId.length() == 0) throw new ComponentException("TxnId must be set to update an adjustment.");
    send("Mod");
  }

  public void reset() throws ComponentException {
    resetState();
    adjustmentType = connectionType = 0;
    memo = refNumber = externalGuid = ownerId = note = "";
    items.clear();
    fields.clear();
  }

  public void resetState() throws ComponentException {
    txnId = editSequence = createdTime = modifiedTime = "";
    ret = null;
  }

  public void close() throws ComponentException { ret = null; }

  public void discard() throws ComponentException { items.clear(); }


  String buildXml(String op) throws ComponentException {
    if (items.size() == 0) throw new ComponentException("An inventory adjustment must have at least one item line.");
    StringBuilder sb = new StringBuilder("<" + OBJECT + op + "Rq><" + OBJECT + op + ">");
    if (op.equals("Mod")) {
      tag(sb, "TxnID", txnId);
      tag(sb, "EditSequence", editSequence);
    }
    tag(sb, "RefNumber", refNumber);
    tag(sb, "Comments", memo);
    tag(sb, "Reason", note);
    tag(sb, "IsAdjustment", adjustmentType == 0 ? "" : String.valueOf(adjustmentType == 1));
    if (op.equals("Add")) tag(sb, "ExternalGUID", externalGuid);
    tag(sb, "OwnerID", ownerId);
    for (String name : fields.keySet()) tag(sb, name, fields.get(name));
    for (int i = 0; i < items.size(); i++) {
      AdjustmentItem item = (AdjustmentItem) items.get(i);
      if (item.getName().length() == 0 && item.getCode().length() == 0)
        throw new ComponentException("Item line " + (i + 1) + " must have a name or a code.");
      sb.append("<" + OBJECT + "Item" + op + ">");
      if (op.equals("Mod") && item.getLineNumber() > 0) tag(sb, "TxnLineID", String.valueOf(item.getLineNumber()));
      tag(sb, "ALU", item.getCode());
      tag(sb, "Desc1", item.getName());
      tag(sb, "Desc2", item.getDescription());
      tag(sb, "UnitOfMeasure", item.getUnit());
      tag(sb, "NewQuantity", String.valueOf(item.getQuantity()));
      tag(sb, "Price", item.getPrice());
      tag(sb, "Amount", item.getAmount());
      tag(sb, "TxnDate", item.getDate());
      tag(sb, "Note", item.getNote());
      tag(sb, "ItemType", item.getType());
      tag(sb, "SerialNumber", item.getSerial());
      tag(sb, "LotNumber", item.getLot());
      sb.append("</" + OBJECT + "Item" + op + ">");
      if (callback != null) callback.notifyLine(i + 1, item.getName().length() > 0 ? item.getName() : item.getCode());
    }
    return sb.append("</" + OBJECT + op + "></" + OBJECT + op + "Rq>").toString();
  }

  private void send(String op) throws ComponentException {
    ConnectionSettings settings = new ConnectionSettings();
    settings.url = config.get("URL");
    QbxmlRequest request = settings.request(this, "stopOnError", buildXml(op));
    request.startRequest();
    if (request.getErrorCode() != 0) {
      if (callback != null) callback.notifyError(request.getMessage());
      throw new ComponentException(request.getErrorCode(), request.getMessage());
    }
    if (callback != null) callback.notifyStatus(request.getMessage());
    load(QbxmlRequest.firstChild(QbxmlRequest.firstChild(QbxmlRequest.firstChild(QbxmlRequest.parse(request.getResponseXml()).getDocumentElement()))));
  }

  private void load(Element r) throws ComponentException {
    ret = r;
    txnId = text(r, "TxnID");
    editSequence = text(r, "EditSequence");
    createdTime = text(r, "TimeCreated");
    modifiedTime = text(r, "TimeModified");
    refNumber = text(r, "RefNumber");
    memo = text(r, "Comments");
    note = text(r, "Reason");
    String adj = text(r, "IsAdjustment");
    adjustmentType = adj.length() == 0 ? 0 : adj.equals("true") ? 1 : 2;
    externalGuid = text(r, "ExternalGUID");
    ownerId = text(r, "OwnerID");
    items.clear();
    for (Element line = QbxmlRequest.firstChild(r); line != null; line = QbxmlRequest.next(line)) {
      if (!line.getTagName().equals(OBJECT + "ItemRet")) continue;
      AdjustmentItem item = new AdjustmentItem();
      item.setLineNumber(CommonUtils.toInt(text(line, "TxnLineID"), 0));
      item.setCode(text(line, "ALU"));
      item.setName(text(line, "Desc1"));
      item.setDescription(text(line, "Desc2"));
      item.setUnit(text(line, "UnitOfMeasure"));
      item.setQuantity(CommonUtils.toInt(text(line, "NewQuantity"), 0));
      item.setPrice(text(line, "Price"));
      item.setAmount(text(line, "Amount"));
      item.setDate(text(line, "TxnDate"));
      item.setNote(text(line, "Note"));
      item.setType(text(line, "ItemType"));
      item.setSerial(text(line, "SerialNumber"));
      item.setLot(text(line, "LotNumber"));
      items.add(item);
      if (callback != null) callback.notifyItem(items.size() - 1, item.getName());
    }
  }

  private static void tag(StringBuilder sb, String name, String value) {
    if (value != null && value.length() > 0) sb.append('<').append(name).append('>').append(CommonUtils.escapeXml(value)).append("</").append(name).append('>');
  }

  private static Element child(Element e, String name) {
    for (Element c = QbxmlRequest.firstChild(e); c != null; c = QbxmlRequest.next(c)) {
      if (c.getTagName().equals(name)) return c;
    }
    return null;
  }

  private static String text(Element e, String name) {
    Element c = child(e, name);
    return c == null ? "" : c.getTextContent();
  }
}
