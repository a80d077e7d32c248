/*
 * An AWT event whose dispatch does nothing, so posting it to the event queue runs no work when it
 * comes up.
 */
package IxdeLix;

import java.awt.AWTEvent;
import java.awt.ActiveEvent;

class ActiveEventRunnable extends AWTEvent
    implements ActiveEvent
{

    ActiveEventRunnable()
    {
        // AWTEvent refuses a null source, so a fresh Object serves as one.
        super(new Object(), 0);
    }

    public void dispatch()
    {
    }
}
