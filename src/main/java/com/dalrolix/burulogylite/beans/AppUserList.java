/*
 * Holds one AppUserList row: an id, a name, the idResponsable it refers to, comments and an int
 * isPrivate, one field per table column. The fields are package-private, so classes in this
 * package can also read them directly.
 */
package com.dalrolix.burulogylite.beans;

public class AppUserList {

    int idAppUserList;
    String Name;
    int idResponsable;
    String Comments;
    /**
     * isPrivate is an int to match the integer column. The table's NOT NULL rule on Name is not
     * enforced here, so Name stays null until it is set.
     */
    int isPrivate;

    public AppUserList(){}

    public int getIdAppUserList() {
        return idAppUserList;
    }

    public void setIdAppUserList(int idAppUserList) {
        this.idAppUserList = idAppUserList;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public int getIdResponsable() {
        return idResponsable;
    }

    public void setIdResponsable(int idResponsable) {
        this.idResponsable = idResponsable;
    }

    public String getComments() {
        return Comments;
    }

    public void setComments(String comments) {
        this.Comments = comments;
    }

    public int getIsPrivate() {
        return isPrivate;
    }

    public void setIsPrivate(int isPrivate) {
        this.isPrivate = isPrivate;
    }
}
