/*
 * Holds one AppUserList_has_AppUser link row: a list id and a user id, which together form that
 * table's primary key.
 */
package com.dalrolix.burulogylite.beans;

public class AppUserListHasAppUser {

    int idAppUserList;
    int idAppUser;

    public AppUserListHasAppUser(){}

    public int getIdAppUserList() {
        return idAppUserList;
    }

    public void setIdAppUserList(int idAppUserList) {
        this.idAppUserList = idAppUserList;
    }

    public int getIdAppUser() {
        return idAppUser;
    }

    public void setIdAppUser(int idAppUser) {
        this.idAppUser = idAppUser;
    }
}
