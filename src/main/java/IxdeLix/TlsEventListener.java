package IxdeLix;

public abstract interface TlsEventListener
{
  public abstract void onError(int code, String message);
  
  public abstract void onCertificate(byte[] certificate, String subject, String issuer, String status, boolean[] accept);
  
  public abstract void onPrompt(String message);
  
  public abstract void onWarning(String message);
  
  public abstract void onStatusCode(int code, String message);
}
