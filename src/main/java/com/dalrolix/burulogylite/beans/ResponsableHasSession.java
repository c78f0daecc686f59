/*
 * Pairs one idResponsable with one idSession and one idAppUser as three int fields. Each has a Get
 * and Set method; nothing ties the three values together or checks them.
 */
package com.dalrolix.burulogylite.beans;

public class ResponsableHasSession {
	int idResponsable;
	int idSession;
	int idAppUser;
	
	// GETTERS HERE
	public int GetidResponsable() {
		return this.idResponsable;
	}
	public int GetidSession() {
		return this.idSession;
	}
	public int GetidAppUser() {
		return this.idAppUser;
	}
	
	// SETTERS HERE
	public void SetidResponsable(int valor) {
		this.idResponsable=valor;
	}
	public void SetidSession(int valor) {
		this.idSession=valor;
	}
	public void SetidAppUser(int valor) {
		this.idAppUser=valor;
	}
}
