/*
 * Maps string keys to handlers and dispatches events to them, where a key may be an event type or
 * an object ID since both share one table. Handlers must be registered before raiseEvent looks
 * them up.
 */
package RenlaRen.Event;

import java.util.Hashtable;

public class EventCollector
{
    private Hashtable eventList = new Hashtable();
    public EventCollector()
    { }

    /**
     * Replaces any handler already under this key; a null key or handler makes Hashtable throw,
     * which is caught and reported as false.
     */
    public boolean registerEventHandler(String event, EventHandler eventHandler)
    {
        try
        {
            if(this.eventList.get(event) != null)
                this.eventList.remove(event);

            this.eventList.put(event, eventHandler);
            return(true);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return(false);
    }

    public boolean raiseEvent(Event event)
    {
        try
        {
            String eventType = event.getEventType();
            String eventObjectID = event.getEfsObjectID();

            if(eventType != null && !eventType.equals(""))
            {
                EventHandler eventHandler = (EventHandler)this.eventList.get(eventType);
                if(eventHandler != null)
                    eventHandler.handleEvent(event);
            }

            // Runs after the type lookup, so a handler stored under both keys is called twice; an
            // exception from the first handler skips this step and yields false.
            if(eventObjectID != null && !eventObjectID.equals(""))
            {
                EventHandler eventHandler = (EventHandler)this.eventList.get(eventObjectID);
                if(eventHandler != null)
                    eventHandler.handleEvent(event);
            }
            return(true);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return(false);
    }

}
