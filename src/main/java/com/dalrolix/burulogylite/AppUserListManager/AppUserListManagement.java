/*
 * Declares a public class whose body holds no fields or methods.
 */
package com.dalrolix.burulogylite.AppUserListManager;

public class AppUserListManagement{
}
