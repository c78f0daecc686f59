/*
 * Holds one schedule entry as a mutable bean: an id, a date and time kept as text, the owning
 * idResponsable, and two int flags. Only lower-camel get/set accessors are provided.
 */
package com.dalrolix.burulogylite.beans;

public class Schedule {
	int idSchedule;
	String Date;
	String Time;
	int idResponsable;
	int Activated;
	int Visible;
	
	// GETTERS AND SETTERS HERE	
	public int getIdSchedule() {
		return idSchedule;
	}
	public void setIdSchedule(int idSchedule) {
		this.idSchedule = idSchedule;
	}
	public int getIdResponsable() {
		return idResponsable;
	}
	public void setIdResponsable(int idResponsable) {
		this.idResponsable = idResponsable;
	}
	public String getDate() {
		return Date;
	}
	public void setDate(String date) {
		// The field Date differs from the parameter date only in case, so it assigns without
		// needing this; setTime and the flag setters rely on the same difference.
		Date = date;
	}
	public String getTime() {
		return Time;
	}
	public void setTime(String time) {
		Time = time;
	}
	public int getActivated() {
		return Activated;
	}
	public void setActivated(int activated) {
		Activated = activated;
	}
	public int getVisible() {
		return Visible;
	}
	public void setVisible(int visible) {
		Visible = visible;
	}

	

}
