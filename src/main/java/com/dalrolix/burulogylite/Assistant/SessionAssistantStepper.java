/*
 * Declares an AppCompatActivity subclass with an empty body, adding no fields or overrides.
 */
package com.dalrolix.burulogylite.Assistant;

import android.support.v7.app.AppCompatActivity;

public class SessionAssistantStepper extends AppCompatActivity{
}
