package RenlaRen.VShadow;

import java.util.Calendar;

/**
 * One shadow copy: the volume prefix it was taken of, its ID, and when it was taken; dtSnapped
 * stays null until set.
 */
public class VShadowInstance
{
	private String volumeName = "";
	private String shadowID = "";
	private Calendar dtSnapped;
		
	public Calendar getDtSnapped()
	{
		return dtSnapped;
	}
	public void setDtSnapped(Calendar dtSnapped)
	{
		this.dtSnapped = dtSnapped;
	}
	public String getShadowID()
	{
		return shadowID;
	}
	public void setShadowID(String shadowID)
	{
		this.shadowID = shadowID;
	}
	public String getVolumeName()
	{
		return volumeName;
	}
	public void setVolumeName(String volumeName)
	{
		this.volumeName = volumeName;
	}
}
