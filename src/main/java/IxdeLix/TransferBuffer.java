package IxdeLix;

/**
 * The bytes moved in one direction of a transfer.
 */
public class TransferBuffer {
  private byte[] data;

  public TransferBuffer(byte[] data) {
    this.data = data;
  }

  public byte[] readAt(long position) {
    int pos = (int)Math.min(Math.max(position, 0), data.length);
    return java.util.Arrays.copyOfRange(data, pos, data.length);
  }
}
