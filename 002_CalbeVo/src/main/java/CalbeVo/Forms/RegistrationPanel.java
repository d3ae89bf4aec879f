/*
 * A registration step panel that sets the inherited title, icon and message fields and lays its
 * children out left to right; process() always returns false.
 */
package CalbeVo.Forms;

import CalbeVo.Resources.ImageResources;
import CalbeVo.SharedData;

import java.net.URL;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;

public class RegistrationPanel extends AbstractPanel {

	
	private SharedData sharedData;
	
	public RegistrationPanel(SharedData data){
		super();
		initialize();
		title = "Account Registration";
		try {
			String imageLocation = ImageResources.registerImage;
			URL imageResource = this.getClass().getResource(imageLocation);
			// A missing register image ends the whole program instead of showing the panel without
			// an icon.
			if((imageResource == null)) {
				System.out.println("Resource not found = " + imageLocation);
				System.exit(0);
			}
			iconImage = new ImageIcon(imageResource);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	
		titleMessage = "Welcome to the Examplecorp Herd.";
		stepMessage = "STEP_REGISTRATION";
		message = "Account Registration";
		
		
		sharedData = data;
	}
	
	private void initialize() {
		this.setSize(614, 360);
		this.setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.X_AXIS));
	}

	@Override
	public boolean process() {
		return false;
	}
}
