/*
 * Holds one Customer row in memory: the ids that tie it to a customer, a company and an app user,
 * then personal, contact and schooling data. There is one field for each column of the Customer
 * table. The field order differs from the table's, but the names match. The accessors use
 * lower-case get and set, while several other beans in this package use Get and Set.
 */
package com.dalrolix.burulogylite.beans;

public class Customer {

    /**
     * Every int field starts at 0, so an unset id, postal code, birth date, deterioration or
     * schooling value reads back as 0, not as absent.
     */
    int idAppUser;
    int idCompany;
    int idCustomer;
    String Name;
    String SurName;
    String IdCardNumber;
    int PostalCode;
    String PostalAddress;
    /**
     * BirthDate is an int, matching the table's integer column. This class does no conversion, so
     * the value keeps whatever unit the caller stores.
     */
    int BirthDate;
    String Gender;
    String Email;
    String Phone1;
    String Phone2;
    String CivilState;
    String AditionalInformation;
    /**
     * Deterioration and Schooling are plain ints with no range check; each setter keeps whatever
     * value it is given.
     */
    int Deterioration;
    int Schooling;


    public Customer(){}

    public int getIdAppUser(){return idAppUser;}
    public int getIdCompany(){return idCompany;}
    public int getIdCustomer(){return idCustomer;}
    public String getName(){return Name;}
    public String getSurName(){return SurName;}
    public String getIdCardNumber(){return IdCardNumber;}
    public int getPostalCode(){return PostalCode;}
    public String getPostalAddress(){return PostalAddress;}
    public int getBirthDate(){return BirthDate;}
    public String getGender(){return Gender;}
    public String getEmail(){return Email;}
    public String getPhone1(){return Phone1;}
    public String getPhone2(){return Phone2;}
    public String getAditionalInformation(){return AditionalInformation;}
    public String getCivilState(){return CivilState;}
    public int getDeterioration(){return Deterioration;}
    public int getSchooling(){return Schooling;}

    public void setIdAppUser(int idAppUser){this.idAppUser=idAppUser;}
    public void setIdCompany(int idCompany){this.idCompany=idCompany;}
    public void setIdCustomer(int idCustomer){this.idCustomer=idCustomer;}
    public void setName(String Name){this.Name=Name;}
    public void setSurName(String SurName){this.SurName=SurName;}
    public void setIdCardNumber(String IdCardNumber){this.IdCardNumber=IdCardNumber;}
    public void setPostalCode(int PostalCode){this.PostalCode=PostalCode;}
    public void setPostalAddress(String PostalAddress){this.PostalAddress=PostalAddress;}
    public void setBirthDate(int BirthDate){this.BirthDate=BirthDate;}
    public void setGender(String Gender){this.Gender=Gender;}
    public void setEmail(String Email){this.Email=Email;}
    public void setPhone1(String Phone1){this.Phone1=Phone1;}
    public void setPhone2(String Phone2){this.Phone2=Phone2;}
    /**
     * Assigns the CivilState field from the lower-case civilState parameter.
     */
    public void setCivilState(String civilState){this.CivilState=civilState;}
    public void setAditionalInformation(String AditionalInformation){this.AditionalInformation=AditionalInformation;}
    public void setDeterioration(int Deterioration){this.Deterioration=Deterioration;}
    public void setSchooling(int Schooling){this.Schooling=Schooling;}
}
