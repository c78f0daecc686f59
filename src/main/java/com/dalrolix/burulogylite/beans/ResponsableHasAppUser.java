/*
 * Pairs one idResponsable with one idAppUser and an idCompany as three int fields. The company
 * accessors use lower-camel names, unlike the other two.
 */
package com.dalrolix.burulogylite.beans;

public class ResponsableHasAppUser {
	int idResponsable;
	int idAppUser;
	/**
	 * Reads 0 until setIdCompany is called.
	 */
	int idCompany;
	
	// GETTERS HERE
	public int GetidResponsable() {
		return this.idResponsable;
	}
	public int GetidAppUser() {
		return this.idAppUser;
	}
	public int getIdCompany() {
		return this.idCompany;
	}
	
	public void SetidResponsable(int valor) {
		this.idResponsable=valor;
	}
	public void SetidAppUser(int valor) {
		this.idAppUser=valor;
	}
	public void setIdCompany(int valor) {
		this.idCompany=valor;
	}
}
