/*
 * Declares no members, so all behaviour comes from BerElement; only visible inside the package.
 */
package IxdeLix;

class BaseCodec extends BerElement {

}
