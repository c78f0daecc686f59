/*
 * Links one idAppUser to one idGame, recording an idLevel plus Visibility and Favorite flags. Each
 * field has a Get and Set method and reads 0 until set.
 */
package com.dalrolix.burulogylite.beans;

public class UserHasGame {
	int idAppUser;
	int idGame;
	int idLevel;
	/**
	 * Visibility and Favorite are ints; setters accept any value, so callers decide which numbers
	 * count as on or off.
	 */
	int Visibility;
	int Favorite;
	
	// GETTERS HERE
	public int GetidAppUser() {
		return this.idAppUser;
	}
	public int GetidGame() {
		return this.idGame;
	}
	public int GetidLevel() {
		return this.idLevel;
	}
	public int GetVisibility() {
		return this.Visibility;
	}
	public int GetFavorite() {
		return this.Favorite;
	}
	
	// SETTERS HERE
	public void SetidAppUser(int valor) {
		this.idAppUser=valor;
	}
	public void SetidGame(int valor) {
		this.idGame=valor;
	}
	public void SetidLevel(int valor) {
		this.idLevel=valor;
	}
	public void SetVisibility(int valor) {
		this.Visibility=valor;
	}
	public void SetFavorite(int valor) {
		this.Favorite=valor;
	}
}
