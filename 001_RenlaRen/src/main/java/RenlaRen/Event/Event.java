/*
 * Carries the outcome of one operation on an object as a plain value: operation name, event type,
 * numeric status, object ID and message, with public constants naming the usual types, statuses
 * and messages. EventCollector reads the type and the object ID to pick handlers, so those two
 * fields decide who receives the event.
 */
package RenlaRen.Event;

public class Event
{
    public static final String UKNOWN_EVENT = "UKNOWN_EVENT";
    public static final String CONNECTION_FAILURE_EVENT = "CONNECTION_FAILURE_EVENT";
    public static final String IO_FAILURE_EVENT = "IO_FAILURE_EVENT";
    public static final String CREATE_COMPLETE_EVENT = "CREATE_COMPLETE_EVENT";
    public static final String UPLOAD_PROGRESS_EVENT = "UPLOAD_PROGRESS_EVENT";
    public static final String UPLOAD_COMPLETE_EVENT = "UPLOAD_COMPLETE_EVENT";
    public static final String DOWNLOAD_PROGRESS_EVENT = "DOWNLOAD_PROGRESS_EVENT";
    public static final String DOWNLOAD_COMPLETE_EVENT = "DOWNLOAD_COMPLETE_EVENT";
    /**
     * Status codes for eventStatus; nothing here enforces that a status is one of these two.
     */
    public static final int EVENT_SUCCESSFUL = 0;
    public static final int EVENT_FAILURE = 1;
    public static final String SUCCESS_MESSAGE = "SUCCESS";
    public static final String IO_FAILURE_MESSAGE = "IO_FAILURE";
    public static final String NETWORK_FAILURE_MESSAGE = "NETWORK_FAILURE";
    public static final String SERVICE_FAILURE_MESSAGE = "SERVICE_FAILURE";    
    /**
     * The sole constructor assigns every field, so these initial values never survive
     * construction.
     */
    private String efsObjectID = "";
    private String eventType = "CONNECTION_FAILURE_EVENT";
    private int eventStatus = 0;
    private String eventMessage = "";
    private String eventOperation = "";
    
    /**
     * Arguments are stored as given with no checks; a null or empty type or object ID just makes
     * EventCollector skip that lookup.
     */
    public Event(String operation, String type, int status, String objectID, String message)
    {
        this.eventType = type;
        this.eventStatus = status;
        this.efsObjectID = objectID;
        this.eventOperation = operation;
        this.eventMessage = message;
    }

    public String getEfsObjectID()
    {
        return this.efsObjectID;
    }

    public void setEfsObjectID(String objectID)
    {
        this.efsObjectID = objectID;
    }

    public int getEventStatus()
    {
        return this.eventStatus;
    }

    public void setEventStatus(int eventStatus)
    {
        this.eventStatus = eventStatus;
    }

    public String getEventType()
    {
        return this.eventType;
    }

    public void setEventType(String eventType)
    {
        this.eventType = eventType;
    }
    
    public String toString()
    {
        // Only type, object ID and status appear, e.g. "UPLOAD_COMPLETE_EVENT | 42 | 0"; message
        // and operation are left out.
        return(this.eventType + " | " + this.efsObjectID  + " | " + this.eventStatus);
    }

    public String getMessage()
    {
        return this.eventMessage;
    }

    public void setMessage(String message)
    {
        this.eventMessage = message;
    }

    public String getOperation()
    {
        return this.eventOperation;
    }

    public void setOperation(String operation)
    {
        this.eventOperation = operation;
    }
}
