/*
 * Declares no members, so all behaviour comes from BaseAdapter; only visible inside the package.
 */
package IxdeLix;

class CodecAdapter extends BaseAdapter {
}
