/*
 * Pairs an int user id with a version name string through plain Get and Set accessors.
 * BDSqliteHelper creates no table for this class.
 */
package com.dalrolix.burulogylite.beans;

public class GradleVersion {
    int idUser;
    String versionName;


    public GradleVersion(){}

    public int GetidUser(){return idUser;}
    public String GetversionName(){return versionName;}

    public void SetidUser(int idUser){this.idUser=idUser;}
    public void SetversionName(String versionName){this.versionName=versionName;}

}
