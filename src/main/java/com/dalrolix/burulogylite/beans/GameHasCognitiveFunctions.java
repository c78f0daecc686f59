/*
 * Holds one GameHasCognitiveFunctions row: a game id and a cognitive function id, which together
 * form the table's primary key, and an int percentage for that pair.
 */
package com.dalrolix.burulogylite.beans;

public class GameHasCognitiveFunctions {

    int idGame;
    int idCognitiveFunctions;
    /**
     * There is no range check, so the setter keeps any int, including values outside 0 to 100.
     */
    int CognitiveFunctionValuePercentage;


    public GameHasCognitiveFunctions(){}

    public int GetidGame(){return idGame;}
    public int GetidCognitiveFunctions(){return idCognitiveFunctions;}
    public int GetCognitiveFunctionValuePercentage(){return CognitiveFunctionValuePercentage;}

    public void SetidGame(int idGame){this.idGame =idGame;}
    public void SetidCognitiveFunctions(int idCognitiveFunctions){this.idCognitiveFunctions =idCognitiveFunctions;}
    public void SetCognitiveFunctionValuePercentage(int CognitiveFunctionValuePercentage){this.CognitiveFunctionValuePercentage=CognitiveFunctionValuePercentage;}
}
