package RenlaRen.VShadow;

import java.io.PrintStream;
import java.util.Calendar;

/**
 * One shadow copy: the volume prefix it was taken of, its ID, and when it was taken; dtSnapped
 * stays null until set. Also where it is mounted, how many callers use it (a background thread
 * polls the count) and the input of the process that holds it (XP only).
 */
public class VShadowInstance
{
	private String volumeName = "";
	private String shadowID = "";
	private Calendar dtSnapped;
	private String mountPoint = "";
	private volatile int referenceCount = 0;
	private PrintStream stdOutput;
		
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
	public String getMountPoint()
	{
		return mountPoint;
	}
	public void setMountPoint(String mountPoint)
	{
		this.mountPoint = mountPoint;
	}
	public int getReferenceCount()
	{
		return referenceCount;
	}
	public void incrementReferenceCount()
	{
		referenceCount++;
	}
	public void decrementReferenceCount()
	{
		referenceCount--;
	}
	public PrintStream getStdOutput()
	{
		return stdOutput;
	}
	public void setStdOutput(PrintStream stdOutput)
	{
		this.stdOutput = stdOutput;
	}
}
