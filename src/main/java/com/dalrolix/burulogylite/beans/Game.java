/*
 * Holds one Game row: an id, a name, a description, three image strings (photo, background and
 * icon) and MinuteValuePercentage, one field per Game table column.
 */
package com.dalrolix.burulogylite.beans;

public class Game {
    int idGame;
    String Name;
    String GameDescription;
    String GamePhoto;
    String GameBackground;
    String GameIcon;
    int MinuteValuePercentage;

    public Game(){}
    public int GetidGame(){return idGame;}
    public String GetName(){return Name;}
    /**
     * GetPhoto returns GamePhoto, the field that SetGamePhoto writes, even though only the
     * setter's name carries the Game prefix.
     */
    public String GetPhoto(){return GamePhoto;}
    public String GetGameBackground(){return GameBackground;}
    public String GetGameIcon(){return GameIcon;}
    public String GetGameDescription(){return GameDescription;}
    public int GetMinuteValuePercentage(){return MinuteValuePercentage;}


    public void SetidGame(int idGame){this.idGame = idGame;}
    public void SetName(String Name){this.Name=Name;}
    public void SetGameDescription(String GameDescription){this.GameDescription=GameDescription;}
    public void SetGamePhoto(String Photo){this.GamePhoto=Photo;}
    /**
     * SetGameGameBackground writes GameBackground, which GetGameBackground reads back.
     */
    public void SetGameGameBackground(String GameBackground){this.GameBackground=GameBackground;}
    public void SetGameIcon(String GameIcon){this.GameIcon=GameIcon;}
    public void SetMinuteValuePercentage(int MinuteValuePercentage){this.MinuteValuePercentage = MinuteValuePercentage;}

}
