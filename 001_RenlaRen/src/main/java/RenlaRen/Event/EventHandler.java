/*
 * Callback that receives each Event; DummyEventHandler implements it by writing the event to the
 * debug log.
 */
package RenlaRen.Event;

public interface EventHandler
{
    public void handleEvent(Event event);
}
