/*
 * Holds one level's values as a plain mutable bean. The package-private fields are read and
 * written only through the paired Get and Set methods, which store and return values unchanged,
 * with no checks.
 */
package com.dalrolix.burulogylite.beans;

public class Level {
	/**
	 * With no constructor, every numeric field reads 0 and LevelName reads null until its setter
	 * runs.
	 */
	int idLevel;
	int idGame;
	String LevelName;
	/**
	 * LevelNumber and the two rates are floats while MaxClue and MinRound are ints, so any
	 * fractional value for the latter must be converted before calling their setters.
	 */
	float LevelNumber;
	float LevelUpRate;
	float LevelDownRate;
	int MaxClue;
	int MinRound;
	
	// GETTERS HERE
	public int GetidLevel() {
		return this.idLevel;
	}
	public int GetidGame() {
		return this.idGame;
	}
	public String GetLevelName() {
		return this.LevelName;
	}
	public float GetLevelNumber() {
		return this.LevelNumber;
	}
	public float GetLevelUpRate() {
		return this.LevelUpRate;
	}
	public float GetLevelDownRate() {
		return this.LevelDownRate;
	}
	public int GetMaxClue() {
		return this.MaxClue;
	}
	public int GetMinRound(){
		return this.MinRound;
	}
	
	// SETTERS HERE
	public void SetidLevel(int valor) {
		this.idLevel=valor;
	}
	public void SetidGame(int valor) {
		this.idGame=valor;
	}
	public void SetLevelName(String valor) {
		this.LevelName=valor;
	}
	public void SetLevelNumber(float valor) {
		this.LevelNumber=valor;
	}
	public void SetLevelUpRate(float valor) {
		this.LevelUpRate=valor;
	}
	public void SetLevelDownRate(float valor) {
		this.LevelDownRate=valor;
	}
	public void SetMaxClue(int valor) {
		this.MaxClue=valor;
	}
	public void SetMinRound(int valor){
		this.MinRound=valor;
	}
}
