/*
 * Measures how long the user has left keyboard and mouse alone by calling the native
 * ApplicationServices library through JNA, and turns that into a yes/no idle test against a
 * threshold in seconds. getIdleTimeSeconds feeds isIdle, and main is a polling loop that prints
 * each change of idle state.
 */
package CalbeVo.Util;

import CalbeVo.SharedData;

import com.sun.jna.Library;
import com.sun.jna.Native;

public class MacIdleTime {
    public interface ApplicationServices extends Library {
    	ApplicationServices INSTANCE = Native.loadLibrary("ApplicationServices", ApplicationServices.class);
    	
    	static final int kCGAnyInputEventType = -1;
    	static final int kCGEventSourceStatePrivate = -1;
    	static final int kCGEventSourceStateCombinedSessionState = 0;
    	static final int kCGEventSourceStateHIDSystemState = 1;
    	
    	double CGEventSourceSecondsSinceLastEventType(int stateID, int eventType);
	}
    
    // The returned value is in whole seconds.
    public int getIdleTimeSeconds() {
       double idleTimeSeconds = ApplicationServices.INSTANCE.CGEventSourceSecondsSinceLastEventType(ApplicationServices.kCGEventSourceStateCombinedSessionState, ApplicationServices.kCGAnyInputEventType);
       // The cast truncates toward zero, so 29.9 seconds without input reports as 29.
       return((int)idleTimeSeconds);
    }
    
    public boolean isIdle(int idleTime) {
    		boolean isIdle = false;
    		int idleSec = getIdleTimeSeconds();
    		// Reaching the threshold counts as idle: with idleTime 30, exactly 30 idle seconds
    		// returns true.
    		if (idleSec < idleTime) {
    			isIdle = false;
    		} else {
    			isIdle = true;
    		}
    		
    		return isIdle;
    }
    
    public static void main(String[] args) {
    		if (!SharedData.osName.contains("Mac")) {
    			System.err.println("ERROR: Only implemented on Mac");
    			System.exit(1);
    		}
    		
    		MacIdleTime time = new MacIdleTime();
    		
    		// Starting from the inverse of the current state makes the first check see a
    		// difference and print the starting state, unless the state flips between the two
    		// calls.
    		boolean state = !time.isIdle(30);
    		while (true) {
    			// Each pass makes up to three separate native calls, so the printed value is a
    			// fresh reading and can differ from the one that triggered the print.
    			if (state != time.isIdle(30)) {
    				state = time.isIdle(30);
    				System.out.println(time.isIdle(30));
    			}
    			
    			try {
    				// Polls once per second; an interrupt is swallowed and the loop keeps going.
    				Thread.sleep(1000);
    			} catch (Exception ex) {
    				
    			}
    		}
    }
}
