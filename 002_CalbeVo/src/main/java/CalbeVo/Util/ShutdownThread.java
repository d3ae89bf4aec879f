/*
 * Thread whose run calls CalbeVo_2.exitApplication, printing a console line before and after.
 */
package CalbeVo.Util;

import CalbeVo.CalbeVo_2;

public class ShutdownThread extends Thread {
	
	public void run() {
		System.out.println("Shutdown thread");
		CalbeVo_2.exitApplication();
		System.out.println("Shutdown completed");
	}
	
}
