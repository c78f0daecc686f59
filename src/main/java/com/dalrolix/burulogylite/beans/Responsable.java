/*
 * Holds one responsable's identity, contact and account values as a mutable bean. The constructor
 * seeds defaults, and Get and Set pairs then read and replace each field without validation.
 */
package com.dalrolix.burulogylite.beans;

public class Responsable {
	int idResponsable;
	String ResponsableName;
	String ResponsableEmail;
	String ResponsablePhone;
	String Nickname;
	/**
	 * Stored and returned exactly as passed to SetAppPassword; this class does no transformation.
	 */
	String AppPassword;
	String ResponsablePhoto;
	/**
	 * An int rather than a boolean, and setters accept any int value.
	 */
	int Activated;

	// GETTERS HERE
	public Responsable() {
		idResponsable=-1;
		ResponsableName="";
		ResponsableEmail="";
		ResponsablePhone="";
		Nickname="";
		AppPassword="";
		ResponsablePhoto="";
	}
	public int GetidResponsable() {
		return this.idResponsable;
	}
	public String GetResponsableName() {
		return this.ResponsableName;
	}
	public String GetResponsableEmail() {
		return this.ResponsableEmail;
	}
	public String GetResponsablePhone() {
		return this.ResponsablePhone;
	}
	public String GetNickname() {
		return this.Nickname;
	}
	public String GetAppPassword() {
		return this.AppPassword;
	}
	public String GetResponsablePhoto() {
		return this.ResponsablePhoto;
	}
	public int GetActivated() {
		return this.Activated;
	}
	
	// SETTERS HERE
	public void SetidResponsable(int valor) {
		this.idResponsable=valor;
	}
	public void SetResponsableName(String valor) {
		this.ResponsableName=valor;
	}
	public void SetResponsableEmail(String valor) {
		this.ResponsableEmail=valor;
	}
	public void SetResponsablePhone(String valor) {
		this.ResponsablePhone=valor;
	}
	public void SetNickname(String valor) {
		this.Nickname=valor;
	}
	public void SetAppPassword(String valor) {
		this.AppPassword=valor;
	}
	public void SetResponsablePhoto(String valor) {
		this.ResponsablePhoto=valor;
	}
	public void SetActivated(int valor) {
		this.Activated=valor;
	}
}
