/*
 * Holds one CognitiveFunctions row, with capitalised Get and Set accessors for its id, its name
 * and its photo string. The photo field maps to a table column that declares no type.
 */
package com.dalrolix.burulogylite.beans;

public class CognitiveFunctions {
    int idCognitiveFunctions;
    String Name;
    String CognitiveFunctionsPhoto;
    public CognitiveFunctions(){}
    public int GetidCognitiveFunctions(){return idCognitiveFunctions;}
    public String GetName(){return Name;}
    public String GetCognitiveFunctionsPhoto(){return CognitiveFunctionsPhoto;}
    public void SetidCognitiveFunctions(int idCognitiveFunctions){this.idCognitiveFunctions=idCognitiveFunctions;}
    public void SetName(String Name){this.Name=Name;}
    public void SetCognitiveFunctionsPhoto(String CognitiveFunctionsPhoto){this.CognitiveFunctionsPhoto = CognitiveFunctionsPhoto;}
}
