/*
 * Exposes an AdjustmentRequest through plain getters and setters, so callers deal with unchecked
 * exceptions and with integer or string forms of two enumerations. The constructor builds the
 * request with this wrapper as both arguments and applies defaults. Every later call delegates to
 * that one request, and the item accessors reach into its item list by zero-based index. A checked
 * ComponentException from the request is rethrown wrapped in ComponentRuntimeException. Because
 * the wrapper implements AdjustmentCallback, its notify methods receive events and pass them to
 * the current AdjustmentListener, dropping them when none is set.
 */
package IxdeLix;

public class InventoryAdjustmentWrapper implements AdjustmentCallback {
  /**
   * Adjustment-type codes. getAdjustmentTypeName and setAdjustmentTypeName map 0, 1 and 2 to
   * NOT_SET, IS_ADJUSTMENT and IS_NOT_ADJUSTMENT and back.
   */
  public static final int ADJUSTMENT_NOT_SET = 0;

  public static final int ADJUSTMENT_IS_ADJUSTMENT = 1;

  public static final int ADJUSTMENT_IS_NOT_ADJUSTMENT = 2;

  /**
   * Connection-type codes, mapped to and from ONLINE and OFFLINE by the name accessors.
   * CONNECTION_ONLINE shares the value 0 with ADJUSTMENT_NOT_SET, so each set of codes must go
   * only to its own setter.
   */
  public static final int CONNECTION_ONLINE = 0;

  public static final int CONNECTION_OFFLINE = 1;

  /**
   * Created once in the constructor and not reassigned here. All adjustment data, items included,
   * lives in this object.
   */
  private AdjustmentRequest request = null;

  /**
   * May stay null. Each notify method checks it before forwarding.
   */
  private AdjustmentListener listener = null;

  public InventoryAdjustmentWrapper() {
    // With no listener, events reaching the notify methods are discarded until setCallback
    // supplies one.
    this(null);
  }

  public InventoryAdjustmentWrapper(AdjustmentListener l) {
    listener = l;
    try {
      // The wrapper is passed for both constructor parameters, so the request's callback side is
      // this object.
      request = new AdjustmentRequest(this, this);
      // The defaults below are applied while the request's initializing flag is set, and
      // setModified(false) starts the request unmodified. Because the catch is empty, the flag is
      // cleared afterwards whether or not one of these setters threw.
      request.initializing = true;
      request.setModified(false);
      request.setAdjustmentType(ADJUSTMENT_NOT_SET);
      request.setMemo("");
      request.setConnectionType(CONNECTION_ONLINE);
      request.setNote("");
      request.setOwnerId("");
    } catch (ComponentException err) {
    }
    request.initializing = false;
  }

  public void setCallback(AdjustmentListener l) {
    this.listener = l;
  }

  public int getAdjustmentType() {
    return request.getAdjustmentType();
  }

  /**
   * Reads the stored code and names it, so 1 yields IS_ADJUSTMENT. A code outside 0 to 2 raises a
   * ComponentException, which reaches the caller as ComponentRuntimeException.
   */
  public java.lang.String getAdjustmentTypeName() {
    try {
      int val = getAdjustmentType();

      switch (val) {

      case(ADJUSTMENT_NOT_SET): {
        return "NOT_SET";
      }

      case(ADJUSTMENT_IS_ADJUSTMENT): {
        return "IS_ADJUSTMENT";
      }

      case(ADJUSTMENT_IS_NOT_ADJUSTMENT): {
        return "IS_NOT_ADJUSTMENT";
      }

      default: {
        throw new ComponentException("The Enum value '" +val+ "' is invalid.");
      }
      }
    } catch (ComponentException err) {
      throw new ComponentRuntimeException(err);
    }
  }

  /**
   * The code is not range-checked here. Any rejection comes from the request and surfaces as
   * ComponentRuntimeException, so callers need no throws clause.
   */
  public void setAdjustmentType(int adjustmentType) {
    try {
      request.setAdjustmentType(adjustmentType);
    } catch (ComponentException err) {
      throw new ComponentRuntimeException(err);
    }
  }

  /**
   * Matching ignores case, so is_not_adjustment sets code 2. A null or unknown name throws before
   * any setter runs, leaving the type unchanged.
   */
  public void setAdjustmentTypeName(java.lang.String val) {
    try {
      if (val == null) {
        throw new ComponentException("The Enum string value can't be null.");
      }
      else if (val.equalsIgnoreCase("NOT_SET")) {
        setAdjustmentType(ADJUSTMENT_NOT_SET);
      }
      else if (val.equalsIgnoreCase("IS_ADJUSTMENT")) {
        setAdjustmentType(ADJUSTMENT_IS_ADJUSTMENT);
      }
      else if (val.equalsIgnoreCase("IS_NOT_ADJUSTMENT")) {
        setAdjustmentType(ADJUSTMENT_IS_NOT_ADJUSTMENT);
      }
      else {
        throw new ComponentException("The Enum string value '" +val+ "' is invalid.");
      }
    } catch (ComponentException err) {
      throw new ComponentRuntimeException(err);
    }
  }

  /**
   * Item accessors take a zero-based position in the request's item list and cast the element at
   * that position to AdjustmentItem.
   */
  public void removeItem(int index) {
    request.getItems().removeElementAt(index);
  }

  public void clearItems() {
    request.getItems().clear();
  }

  /**
   * Appends a fresh AdjustmentItem. After clearItems and two addItem calls, the new items sit at
   * indexes 0 and 1 and getItemCount returns 2.
   */
  public void addItem() {
    request.getItems().add(new AdjustmentItem());
  }

  public int getItemCount() {
    return request.getItems().size();
  }

  public java.lang.String getItemName(int index) {
    return ((AdjustmentItem) request.getItems().elementAt(index)).getName();
  }

  /**
   * Item setters wrap a ComponentException thrown by the item in ComponentRuntimeException. The
   * item getters read values directly without a try block.
   */
  public void setItemName(int index, java.lang.String name) {
    try {
      ((AdjustmentItem) request.getItems().elementAt(index)).setName(name);
    } catch (ComponentException err) {
      throw new ComponentRuntimeException(err);
    }
  }

  public java.lang.String getItemDescription(int index) {
    return ((AdjustmentItem) request.getItems().elementAt(index)).getDescription();
  }

  public void setItemDescription(int index, java.lang.String description) {
    try {
      ((AdjustmentItem) request.getItems().elementAt(index)).setDescription(description);
    } catch (ComponentException err) {
      throw new ComponentRuntimeException(err);
    }
  }

  public java.lang.String getItemUnit(int index) {
    return ((AdjustmentItem) request.getItems().elementAt(index)).getUnit();
  }

  public void setItemUnit(int index, java.lang.String unit) {
    try {
      ((AdjustmentItem) request.getItems().elementAt(index)).setUnit(unit);
    } catch (ComponentException err) {
      throw new ComponentRuntimeException(err);
    }
  }

  /**
   * Quantity and line number are ints, while price, amount and date travel as strings.
   */
  public int getItemQuantity(int index) {
    return ((AdjustmentItem) request.getItems().elementAt(index)).getQuantity();
  }

  public void setItemQuantity(int index, int quantity) {
    try {
      ((AdjustmentItem) request.getItems().elementAt(index)).setQuantity(quantity);
    } catch (ComponentException err) {
      throw new ComponentRuntimeException(err);
    }
  }

  public java.lang.String getItemPrice(int index) {
    return ((AdjustmentItem) request.getItems().elementAt(index)).getPrice();
  }

  public void setItemPrice(int index, java.lang.String price) {
    try {
      ((AdjustmentItem) request.getItems().elementAt(index)).setPrice(price);
    } catch (ComponentException err) {
      throw new ComponentRuntimeException(err);
    }
  }

  public java.lang.String getItemAmount(int index) {
    return ((AdjustmentItem) request.getItems().elementAt(index)).getAmount();
  }

  public void setItemAmount(int index, java.lang.String amount) {
    try {
      ((AdjustmentItem) request.getItems().elementAt(index)).setAmount(amount);
    } catch (ComponentException err) {
      throw new ComponentRuntimeException(err);
    }
  }

  public java.lang.String getItemDate(int index) {
    return ((AdjustmentItem) request.getItems().elementAt(index)).getDate();
  }

  public void setItemDate(int index, java.lang.String date) {
    try {
      ((AdjustmentItem) request.getItems().elementAt(index)).setDate(date);
    } catch (ComponentException err) {
      throw new ComponentRuntimeException(err);
    }
  }

  public java.lang.String getItemNote(int index) {
    return ((AdjustmentItem) request.getItems().elementAt(index)).getNote();
  }

  public void setItemNote(int index, java.lang.String note) {
    try {
      ((AdjustmentItem) request.getItems().elementAt(index)).setNote(note);
    } catch (ComponentException err) {
      throw new ComponentRuntimeException(err);
    }
  }

  public java.lang.String getItemCode(int index) {
    return ((AdjustmentItem) request.getItems().elementAt(index)).getCode();
  }

  public void setItemCode(int index, java.lang.String code) {
    try {
      ((AdjustmentItem) request.getItems().elementAt(index)).setCode(code);
    } catch (ComponentException err) {
      throw new ComponentRuntimeException(err);
    }
  }

  public int getItemLineNumber(int index) {
    return ((AdjustmentItem) request.getItems().elementAt(index)).getLineNumber();
  }

  public void setItemLineNumber(int index, int lineNumber) {
    try {
      ((AdjustmentItem) request.getItems().elementAt(index)).setLineNumber(lineNumber);
    } catch (ComponentException err) {
      throw new ComponentRuntimeException(err);
    }
  }

  public java.lang.String getItemType(int index) {
    return ((AdjustmentItem) request.getItems().elementAt(index)).getType();
  }

  public void setItemType(int index, java.lang.String type) {
    try {
      ((AdjustmentItem) request.getItems().elementAt(index)).setType(type);
    } catch (ComponentException err) {
      throw new ComponentRuntimeException(err);
    }
  }

  public java.lang.String getItemSerial(int index) {
    return ((AdjustmentItem) request.getItems().elementAt(index)).getSerial();
  }

  public void setItemSerial(int index, java.lang.String serial) {
    try {
      ((AdjustmentItem) request.getItems().elementAt(index)).setSerial(serial);
    } catch (ComponentException err) {
      throw new ComponentRuntimeException(err);
    }
  }

  public java.lang.String getItemLot(int index) {
    return ((AdjustmentItem) request.getItems().elementAt(index)).getLot();
  }

  public void setItemLot(int index, java.lang.String lot) {
    try {
      ((AdjustmentItem) request.getItems().elementAt(index)).setLot(lot);
    } catch (ComponentException err) {
      throw new ComponentRuntimeException(err);
    }
  }

  public java.lang.String getMemo() {
    return request.getMemo();
  }

  public void setMemo(java.lang.String memo) {
    try {
      request.setMemo(memo);
    } catch (ComponentException err) {
      throw new ComponentRuntimeException(err);
    }
  }

  public java.lang.String getRefNumber() {
    return request.getRefNumber();
  }

  public void setRefNumber(java.lang.String refNumber) {
    try {
      request.setRefNumber(refNumber);
    } catch (ComponentException err) {
      throw new ComponentRuntimeException(err);
    }
  }

  public java.lang.String getTxnId() {
    return request.getTxnId();
  }

  public void setTxnId(java.lang.String txnId) {
    try {
      request.setTxnId(txnId);
    } catch (ComponentException err) {
      throw new ComponentRuntimeException(err);
    }
  }

  public int getConnectionType() {
    return request.getConnectionType();
  }

  /**
   * Same scheme as getAdjustmentTypeName: 0 gives ONLINE, 1 gives OFFLINE, and any other code
   * throws.
   */
  public java.lang.String getConnectionTypeName() {
    try {
      int val = getConnectionType();

      switch (val) {

      case(CONNECTION_ONLINE): {
        return "ONLINE";
      }

      case(CONNECTION_OFFLINE): {
        return "OFFLINE";
      }

      default: {
        throw new ComponentException("The Enum value '" +val+ "' is invalid.");
      }
      }
    } catch (ComponentException err) {
      throw new ComponentRuntimeException(err);
    }
  }

  public void setConnectionType(int connectionType) {
    try {
      request.setConnectionType(connectionType);
    } catch (ComponentException err) {
      throw new ComponentRuntimeException(err);
    }
  }

  /**
   * Case-insensitive, so Offline selects code 1. A null or unrecognised string throws and leaves
   * the connection type unchanged.
   */
  public void setConnectionTypeName(java.lang.String val) {
    try {
      if (val == null) {
        throw new ComponentException("The Enum string value can't be null.");
      }
      else if (val.equalsIgnoreCase("ONLINE")) {
        setConnectionType(CONNECTION_ONLINE);
      }
      else if (val.equalsIgnoreCase("OFFLINE")) {
        setConnectionType(CONNECTION_OFFLINE);
      }
      else {
        throw new ComponentException("The Enum string value '" +val+ "' is invalid.");
      }
    } catch (ComponentException err) {
      throw new ComponentRuntimeException(err);
    }
  }

  public java.lang.String getEditSequence() {
    return request.getEditSequence();
  }

  public void setEditSequence(java.lang.String editSequence) {
    try {
      request.setEditSequence(editSequence);
    } catch (ComponentException err) {
      throw new ComponentRuntimeException(err);
    }
  }

  public java.lang.String getExternalGuid() {
    return request.getExternalGuid();
  }

  public void setExternalGuid(java.lang.String externalGuid) {
    try {
      request.setExternalGuid(externalGuid);
    } catch (ComponentException err) {
      throw new ComponentRuntimeException(err);
    }
  }

  /**
   * Created and modified times can only be read through this wrapper, since it has no setters for
   * them.
   */
  public java.lang.String getCreatedTime() {
    return request.getCreatedTime();
  }

  public java.lang.String getModifiedTime() {
    return request.getModifiedTime();
  }

  public void setNote(java.lang.String note) {
    try {
      request.setNote(note);
    } catch (ComponentException err) {
      throw new ComponentRuntimeException(err);
    }
  }

  public java.lang.String getOwnerId() {
    return request.getOwnerId();
  }

  public void setOwnerId(java.lang.String ownerId) {
    try {
      request.setOwnerId(ownerId);
    } catch (ComponentException err) {
      throw new ComponentRuntimeException(err);
    }
  }

  public void resetState() {
    try {
      request.resetState();
    } catch (ComponentException err) {
      throw new ComponentRuntimeException(err);
    }
  }

  public void save() {
    try {
      request.save();
    } catch (ComponentException err) {
      throw new ComponentRuntimeException(err);
    }
  }

  public java.lang.String getField(java.lang.String name) {
    try {
      return request.getField(name);
    } catch (ComponentException err) {
      throw new ComponentRuntimeException(err);
    }
  }

  public void flush() {
    try {
      request.flush();
    } catch (ComponentException err) {
      throw new ComponentRuntimeException(err);
    }
  }

  public java.lang.String getAttribute(java.lang.String name) {
    try {
      return request.getAttribute(name);
    } catch (ComponentException err) {
      throw new ComponentRuntimeException(err);
    }
  }

  public void clearExtensions() {
    try {
      request.clearExtensions();
    } catch (ComponentException err) {
      throw new ComponentRuntimeException(err);
    }
  }

  public void setAttribute(java.lang.String setting) {
    try {
      request.setAttribute(setting);
    } catch (ComponentException err) {
      throw new ComponentRuntimeException(err);
    }
  }

  public java.lang.String getTagValue(java.lang.String name) {
    try {
      return request.getTagValue(name);
    } catch (ComponentException err) {
      throw new ComponentRuntimeException(err);
    }
  }

  public void setTag(java.lang.String xml) {
    try {
      request.setTag(xml);
    } catch (ComponentException err) {
      throw new ComponentRuntimeException(err);
    }
  }

  public void reset() {
    try {
      request.reset();
    } catch (ComponentException err) {
      throw new ComponentRuntimeException(err);
    }
  }

  /**
   * Calls the request directly and needs it to be non-null. release, further down, checks for null
   * first.
   */
  public void close() {
    try {
      request.close();
    } catch (ComponentException err) {
      throw new ComponentRuntimeException(err);
    }
  }

  public void setField(java.lang.String name, java.lang.String value) {
    try {
      request.setField(name, value);
    } catch (ComponentException err) {
      throw new ComponentRuntimeException(err);
    }
  }

  public void discard() {
    try {
      request.discard();
    } catch (ComponentException err) {
      throw new ComponentRuntimeException(err);
    }
  }

  /**
   * Accepts a null request and does nothing in that case. Otherwise it closes the request just as
   * close does.
   */
  public void release() {
    try {
      if (request != null) {
        request.close();
      }
    } catch (ComponentException err) {
      throw new ComponentRuntimeException(err);
    }
  }

  /**
   * Callback entry points. Each forwards its arguments unchanged to the current listener and does
   * nothing when no listener is set.
   */
  public void notifyItem(int index, java.lang.String item) {
    if (listener != null) {
      listener.onItem(index, item);
    }

  }

  /**
   * status is handed over as the same array, so any element the listener changes is visible to the
   * caller afterwards.
   */
  public void notifyData(byte[] data, java.lang.String fileName, java.lang.String bid, java.lang.String fileId, boolean[] status) {
    if (listener != null) {
      listener.onData(data, fileName, bid, fileId, status);
    }

  }

  public void notifyStatus(java.lang.String msg) {
    if (listener != null) {
      listener.onStatus(msg);
    }

  }

  public void notifyError(java.lang.String msg) {
    if (listener != null) {
      listener.onError(msg);
    }

  }

  public void notifyLine(int line, java.lang.String progress) {
    if (listener != null) {
      listener.onLine(line, progress);
    }

  }

}
