/*
 * Holds one AppUser row in memory, with one field for each column of the AppUser table and a plain
 * getter and setter for each. The accessors only read or assign, with no checks.
 */
package com.dalrolix.burulogylite.beans;

public class AppUser {
    int idAppUser;
    /**
     * Nickname and AppPassword start as empty strings, while AppUserPhoto starts as null. A new
     * object therefore has non-null text only in these two fields.
     */
    String Nickname="";
    String AppPassword="";
    /**
     * The dates are ints, matching the table's integer columns. Like Activated and the id, they
     * start at 0.
     */
    int SubscriptionExpirationDate;
    int RegisterDate;
    String AppUserPhoto;
    int Activated;

    public AppUser(){}

    public int GetidAppUser(){return idAppUser;}
    public String GetNickname(){return Nickname;}
    public String GetAppPassword(){return AppPassword;}
    public int GetSubscriptionExpirationDate(){return SubscriptionExpirationDate;}
    public int GetRegisterDate(){return RegisterDate;}
    public String GetAppUserPhoto(){return AppUserPhoto;}
    public int GetActivated(){return Activated;}

    public void SetidAppUser(int idAppUser){this.idAppUser = idAppUser;}
    public void SetNickname(String Nickname){this.Nickname = Nickname;}
    public void SetAppPassword(String AppPassword){this.AppPassword = AppPassword;}
    public void SetSubscriptionExpirationDate(int SubscriptionExpirationDate){this.SubscriptionExpirationDate = SubscriptionExpirationDate;}
    public void SetRegisterDate(int RegisterDate){this.RegisterDate = RegisterDate;}
    public void SetAppUserPhoto(String AppUserPhoto){this.AppUserPhoto = AppUserPhoto;}
    public void SetActivated(int Activated){this.Activated = Activated;}

}
