package IxdeLix;

/**
 * Implemented by the owner of a TLS layer.
 */
interface TlsCallback
{
  /** True when the certificate event should carry the whole server chain. */
  boolean wantsFullChain();
}
