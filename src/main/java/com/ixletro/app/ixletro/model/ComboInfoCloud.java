/*
 * Holds one cloud-storage plan record as plain fields: an expiry time, a shift duration, a status
 * and a type, each paired with a display string, plus two int flags named remind and real status.
 * No field depends on another, and the setters only store what they are given. The string setters
 * are the exception, storing "" for null so getters and toString never produce null text.
 */
package com.ixletro.app.ixletro.model;

public class ComboInfoCloud {
	@Override
	public String toString() {
		// The label says ComboInfo, not ComboInfoCloud, so log searches must use that label.
		return "{ComboInfo:[m_expireTime=" + m_expireTime + ",m_expireTimeValue=" + m_expireTimeValue
				+ ",m_shiftDuration=" + m_shiftDuration + ",m_shiftDurationValue=" + m_shiftDurationValue
				+ ",m_status=" + m_status + ",m_statusValue=" + m_statusValue + ",m_type=" + m_type
				+ ",m_typeValue=" + m_typeValue
				+ ",m_remind=" + m_remind
				+ ",m_realStatus=" + m_realStatus
				+ "]}";
	}

	
	public long  getExpireTime()
	{
		return m_expireTime;
	}
	public void    setExpireTime(long expireTime)
	{
		m_expireTime = expireTime;
	}
	
	public String getExpireTimeValue()
	{
		return m_expireTimeValue;
	}
	/**
	 * A null argument is stored as "", which keeps the "" default the field starts with; the other
	 * string setters do the same.
	 */
	public void   setExpireTimeValue(String expireTimeValue)
	{
		if(expireTimeValue!= null)
			m_expireTimeValue = expireTimeValue;
		else
			m_expireTimeValue = "";
	}
	
	
	public long  getShiftDuration()
	{
		return m_shiftDuration;
	}
	public void    setShiftDuration(long shiftDuration)
	{
		m_shiftDuration = shiftDuration;
	}	
	
	public String  getShiftDurationValue()
	{
		return m_shiftDurationValue;
	}
	public void   setShiftDurationValue(String shiftdurationValue)
	{
		if(shiftdurationValue!= null)
			m_shiftDurationValue = shiftdurationValue;
		else
			m_shiftDurationValue = "";
	}


	public int getStatus() {
		return m_status;
	}

	public void setStatus(int m_status) {
		this.m_status = m_status;
	}
	
	public String getStatusValue() {
		return m_statusValue;
	}
	
	public void setStatusValue(String statusValue) {
		if(statusValue!= null)
			m_statusValue = statusValue;
		else
			m_statusValue = "";
	}

	public int getType() {
		return m_type;
	}

	public void setType(int m_type) {
		this.m_type = m_type;
	}

	public String getTypeValue() {
		return m_typeValue;
	}
	
	public void setTypeValue(String typeValue) {
		if(typeValue!= null)
			m_typeValue = typeValue;
		else
			m_typeValue = "";
	}
	


	public int getRemind() {
		return m_remind;
	}


	public void setRemind(int remind) {
		this.m_remind = remind;
	}
	

	public int getRealStatus() {
		return m_realStatus;
	}


	public void setRealStatus(int realStatus) {
		this.m_realStatus = realStatus;
	}

	/**
	 * Numeric fields start at 0 unless given below, and each string starts as "", so a fresh
	 * object prints no null values.
	 */
	private long   m_expireTime = 0;
	private String m_expireTimeValue = "";
	
	private long  m_shiftDuration = 0;
	private String m_shiftDurationValue = "";
	
	/**
	 * These starting values are what callers see until setStatus, setType and setRealStatus are
	 * called.
	 */
	private int    m_status = -2;
	private String m_statusValue = "";
	
	private int    m_type =	2;
	private String m_typeValue = "";
	
	private int    m_remind = 0;
	
	private int	   m_realStatus = 1;
}
