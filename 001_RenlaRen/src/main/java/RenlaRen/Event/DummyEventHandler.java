package RenlaRen.Event;

import RenlaRen.Core.Util;

/**
 * Handler Explorer registers for its transfer events when nobody else listens: the event is only
 * traced in the debug log.
 */
public class DummyEventHandler implements EventHandler
{
    public void handleEvent(Event event)
    {
        Util.debug("Event: " + event);
    }
}
