/*
 * Holds a beat's id, name, day number, date string and whether it is the current beat.
 */
package telvano.ikya.android.data;

public class Beat
{

	private int beat_id;
	private String beatname;
	private int dayno;
	private boolean mCurrentBeat;
	private String mFordate;

	public int getBeatId()
	{
		return beat_id;
	}

	public void setBeatId(int aName)
	{
		this.beat_id = aName;
	}

	public String getBeatName()
	{
		return beatname;
	}

	public void setBeatName(String aBeatName)
	{
		this.beatname = aBeatName;
	}

	public String getFordate() {
		return mFordate;
	}

	/**
	 * The date is stored as plain text and is never parsed here.
	 */
	public void setFordate(String mFordate) {
		this.mFordate = mFordate;
	}

	public boolean isCurrentBeat()
	{
		return mCurrentBeat;
	}

	public void setCurrentBeat(boolean currentBeat)
	{
		this.mCurrentBeat = currentBeat;
	}

	/**
	 * getBeat_id/setBeat_id and getBeatname/setBeatname use the same fields as getBeatId and
	 * getBeatName, so a value written through one pair is read back through the other.
	 */
	public int getBeat_id() {
		return beat_id;
	}

	public void setBeat_id(int beat_id) {
		this.beat_id = beat_id;
	}

	public String getBeatname() {
		return beatname;
	}

	public void setBeatname(String beatname) {
		this.beatname = beatname;
	}

	public int getDayno() {
		return dayno;
	}

	public void setDayno(int dayno) {
		this.dayno = dayno;
	}

}
