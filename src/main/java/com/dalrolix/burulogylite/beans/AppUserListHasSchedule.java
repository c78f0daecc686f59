/*
 * Holds one AppUserList_has_Schedule link row, pairing a list id with a schedule id that together
 * form that table's primary key.
 */
package com.dalrolix.burulogylite.beans;

public class AppUserListHasSchedule {
    int idAppUserList;
    int idSchedule;

    public AppUserListHasSchedule(){}

    public int getIdAppUserList() {
        return idAppUserList;
    }

    public void setIdAppUserList(int idAppUserList) {
        this.idAppUserList = idAppUserList;
    }

    public int getIdSchedule() {
        return idSchedule;
    }

    public void setIdSchedule(int idSchedule) {
        this.idSchedule = idSchedule;
    }
}
