/*
 * Decodes a BER constructed value as a list of child elements, possibly across several buffers.
 * decodeContent resumes the last unfinished child or gets a fresh one from the subclass's
 * newChild. updateEnd then adds each finished child's size to a running count to decide when the
 * whole value is complete.
 */
package IxdeLix;

import java.util.Vector;

abstract class ConstructedElement extends BerElement {

    Vector children;
    private int bytesRead = 0;

    public ConstructedElement() {
        children = new Vector();
        tag = 49;
    }

    public void add(BerElement child) {
        children.add(child);
    }

    public int getChildCount() {
        return children.size();
    }

    public BerElement getChild(int index) {
        return (BerElement) children.get(index);
    }

    @Override
    protected int decodeContent(byte[] buffer, int startIndex) {
        int index = startIndex;

        while (!complete) {
            BerElement child;
            int count = children.size();
            // Resuming the last unfinished child lets decoding continue when an earlier buffer
            // ended partway through it.
            if ((count > 0) && (!getChild(count - 1).complete)) {
                child = getChild(count - 1);
            }
            else {
                child = newChild();
                children.add(child);
            }
            child.setIndefinite(false);
            index = child.decode(buffer, index);
            if (child.complete) {
                child.reset();
                index = updateEnd(child.headerLength + child.contentLength, buffer, index);
            }
            else {
                // The child ran out of bytes, so return now and keep the partial child for the
                // next call.
                break;
            }
        }

        return index;
    }

    protected abstract BerElement newChild();

    protected int updateEnd(int size, byte[] buffer, int endIndex) {
        // Update total bytes read.
        bytesRead += size;

        // Did we read to end of stream?
        if (indefinite) {
            // An indefinite length ends with two zero bytes. The length check keeps both peeks
            // inside the buffer, and the index then skips them.
            if ((buffer.length > (endIndex + 1)) && (peekByte(buffer, endIndex) == 0) &&
                (peekByte(buffer, endIndex + 1) == 0))
            {
                complete = true;
                endIndex += 2;
            }
        }
        else if (bytesRead >= contentLength) {
            complete = true;
        }

        return endIndex;
    }

}
