/*
 * Pairs a byte array with a read position that starts at zero.
 */
package IxdeLix;

class ByteCursor
{
  byte[] data;
  int offset = 0;
}
