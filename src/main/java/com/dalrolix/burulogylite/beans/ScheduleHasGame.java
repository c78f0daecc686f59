/*
 * Links one idSchedule to one idGame with an int Time. That Time is an int, unlike Schedule's
 * String Time.
 */
package com.dalrolix.burulogylite.beans;

public class ScheduleHasGame {
	int idSchedule;
	int idGame;
	int Time;
	
	public int getTime() {
		return Time;
	}
	public void setTime(int time) {
		Time = time;
	}
	public int getIdGame() {
		return idGame;
	}
	public void setIdGame(int idGame) {
		this.idGame = idGame;
	}
	public int getIdSchedule() {
		return idSchedule;
	}
	public void setIdSchedule(int idSchedule) {
		this.idSchedule = idSchedule;
	}
	
	
}
