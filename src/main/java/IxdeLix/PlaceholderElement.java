/*
 * Adds nothing to ContentInfoElement and has the same behavior.
 */
package IxdeLix;

class PlaceholderElement extends ContentInfoElement
{
}
