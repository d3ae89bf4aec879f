/*
 * Lets an implementer be asked to close its connection.
 */
package RenlaRen.WebDav.Util;

public interface InputStreamObserver {

   public void closeConnection();
}
