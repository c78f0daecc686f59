/*
 * Holds one Company row: an id, plus name, contact email, contact phone, contact person and photo
 * as strings, one field per table column, each with a Get and Set pair.
 */
package com.dalrolix.burulogylite.beans;

public class Company {

    /**
     * The same id appears as the idCompany column of Customer and Responsable_has_AppUser. When
     * upgrading from below version 6, existing Responsable_has_AppUser links are set to 1.
     */
    int idCompany;
    String CompanyName;
    String ContactEmail;
    String ContactPhone;
    String ContactPersonName;
    String CompanyPhoto;

    public Company(){}
    public int GetidCompany(){return idCompany;}
    public String GetCompanyName(){return CompanyName;}
    public String GetContactEmail(){return ContactEmail;}
    public String GetContactPhone(){return ContactPhone;}
    public String GetContactPersonName(){return ContactPersonName;}
    public String GetCompanyPhoto(){return CompanyPhoto;}

    public void SetidCompany(int idCompany){this.idCompany=idCompany;}
    public void SetCompanyName(String CompanyName){this.CompanyName=CompanyName;}
    public void SetContactEmail(String ContactEmail){this.ContactEmail=ContactEmail;}
    public void SetContactPhone(String ContactPhone){this.ContactPhone=ContactPhone;}
    public void SetContactPersonName(String ContactPersonName){this.ContactPersonName=ContactPersonName;}
    public void SetCompanyPhoto(String CompanyPhoto){this.CompanyPhoto=CompanyPhoto;}
}
