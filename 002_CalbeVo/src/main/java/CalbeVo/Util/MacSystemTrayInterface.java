/*
 * Mac tray interface that just passes the shared data to SystemTrayInterface.
 */
package CalbeVo.Util;

import CalbeVo.SharedData;

public class MacSystemTrayInterface extends SystemTrayInterface {

	@SuppressWarnings("unused")
	private SharedData sharedData;

	public MacSystemTrayInterface(SharedData sData) {
		super(sData);
	}
}
