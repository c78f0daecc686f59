/*
 * Records one round as a mutable bean: the owning idAppUser and idLevel, a start date, an elapsed
 * time, and two int flags. Values pass through the Get and Set methods unchanged.
 */
package com.dalrolix.burulogylite.beans;

public class Round {
	int idRound;
	int idAppUser;
	int idLevel;
	/**
	 * Kept as a String with no parsing or format check, and null until SetRoundStartDate runs.
	 */
	String RoundStartDate;
	/**
	 * A float, so fractional values survive the setter.
	 */
	float TimeSeg;
	int Hit;
	/**
	 * Hit and isClue are plain ints; the class imposes no 0/1 range.
	 */
	int isClue;
	
	// GETTERS HERE
	public int GetidRound() {
		return this.idRound;
	}
	public int GetidAppUser() {
		return this.idAppUser;
	}
	public int GetidLevel() {
		return this.idLevel;
	}
	public String GetRoundStartDate(){
		return this.RoundStartDate;
	}
	public float GetTimeSeg() {
		return this.TimeSeg;
	}
	public int GetHit() {
		return this.Hit;
	}
	public int GetisClue() {
		return this.isClue;
	}
	
	// SETTERS HERE
	public void SetidRound(int valor) {
		this.idRound=valor;
	}
	public void SetidAppUser(int valor) {
		this.idAppUser=valor;
	}
	public void SetidLevel(int valor) {
		this.idLevel=valor;
	}
	public void SetRoundStartDate(String valor) {
		this.RoundStartDate=valor;
	}
	public void SetTimeSeg(float valor) {
		this.TimeSeg=valor;
	}
	public void SetHit(int valor) {
		this.Hit=valor;
	}
	public void SetisClue(int valor) {
		this.isClue=valor;
	}
}
