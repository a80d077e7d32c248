/*
 * Wraps a QbxmlRequest in unchecked accessors and forwards its progress and item callbacks to an
 * optional QbxmlRequestListener. The constructor creates the request with this wrapper in both
 * argument positions and sets a timeout of 60. Later calls delegate to that single request and
 * turn a ComponentException into a ComponentRuntimeException. notifyItem passes on fetched,
 * remaining and saved counts together with an iterator id and a hasMore flag.
 */
package IxdeLix;

public class QbxmlRequestWrapper implements QbxmlRequestCallback {
  private QbxmlRequest request = null;

  private QbxmlRequestListener listener = null;

  public QbxmlRequestWrapper() {
    this(null);
  }

  public QbxmlRequestWrapper(QbxmlRequestListener l) {
    listener = l;
    try {
      request = new QbxmlRequest(this, this);
      // Defaults are applied while initializing is set. Because the catch is empty, the flag is
      // still cleared if a setter throws.
      request.initializing = true;
      request.setModified(false);
      // Default timeout of 60, which setTimeout can replace later.
      request.setTimeout(60);
    } catch (ComponentException err) {
    }
    request.initializing = false;
  }

  public void setListener(QbxmlRequestListener l) {
    listener = l;
  }

  public int getPageSize() {
    return request.getPageSize();
  }

  public void setPageSize(int pageSize) {
    try {
      request.setPageSize(pageSize);
    } catch (ComponentException err) {
      throw new ComponentRuntimeException(err);
    }
  }

  public java.lang.String getIteratorId() {
    return request.getIteratorId();
  }

  public void setIteratorId(java.lang.String iteratorId) {
    try {
      request.setIteratorId(iteratorId);
    } catch (ComponentException err) {
      throw new ComponentRuntimeException(err);
    }
  }

  public boolean isValid() {
    return request.isValid();
  }

  public java.lang.String getRequestXml() {
    return request.getRequestXml();
  }

  public void setRequestXml(java.lang.String xml) {
    try {
      request.setRequestXml(xml);
    } catch (ComponentException err) {
      throw new ComponentRuntimeException(err);
    }
  }

  /**
   * The response XML and the message are read-only here and come straight from the request.
   */
  public java.lang.String getResponseXml() {
    return request.getResponseXml();
  }

  public int getErrorCode() {
    return request.getErrorCode();
  }

  public void setErrorCode(int code) {
    try {
      request.setErrorCode(code);
    } catch (ComponentException err) {
      throw new ComponentRuntimeException(err);
    }
  }

  public java.lang.String getMessage() {
    return request.getMessage();
  }

  public int getTimeout() {
    return request.getTimeout();
  }

  public void setTimeout(int timeout) {
    try {
      request.setTimeout(timeout);
    } catch (ComponentException err) {
      throw new ComponentRuntimeException(err);
    }
  }

  public java.lang.String getAttributeValue(java.lang.String attributeName) {
    try {
      return request.getAttributeValue(attributeName);
    } catch (ComponentException err) {
      throw new ComponentRuntimeException(err);
    }
  }

  /**
   * Hands the whole run to QbxmlRequest. Any failure reaches the caller as
   * ComponentRuntimeException.
   */
  public void startRequest() {
    try {
      request.startRequest();
    } catch (ComponentException err) {
      throw new ComponentRuntimeException(err);
    }
  }

  public void resetSession() {
    try {
      request.resetSession();
    } catch (ComponentException err) {
      throw new ComponentRuntimeException(err);
    }
  }

  public void setSessionId(java.lang.String id) {
    try {
      request.setSessionId(id);
    } catch (ComponentException err) {
      throw new ComponentRuntimeException(err);
    }
  }

  /**
   * Checks for a null request before closing it.
   */
  public void closeRequest() {
    try {
      if (request != null) {
        request.closeRequest();
      }
    } catch (ComponentException err) {
      throw new ComponentRuntimeException(err);
    }
  }

  /**
   * Forwarded only when a listener is set. Otherwise the event is dropped.
   */
  public void notifyProgress(int oper, java.lang.String msg) {
    if (listener != null) {
      listener.onProgress(oper, msg);
    }

  }

  /**
   * All eight values pass to the listener unchanged and in the same order.
   */
  public void notifyItem(int time, java.lang.String name, java.lang.String queryResult, int fetched, int remaining, int saved, java.lang.String iteratorId, boolean hasMore) {
    if (listener != null) {
      listener.onItem(time, name, queryResult, fetched, remaining, saved, iteratorId, hasMore);
    }
  }
}
