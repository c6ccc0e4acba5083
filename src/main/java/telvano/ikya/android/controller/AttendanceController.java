/*
 * Dialog click listener built on the base controller; its constructor and onClick do nothing, so
 * clicks are ignored.
 */
package telvano.ikya.android.controller;

import android.content.DialogInterface;

/**
 * Controller for Attendance operation
 *
 */
class AttendanceController extends ApplicationController implements DialogInterface.OnClickListener{

    
    public AttendanceController(){} // Empty Constructor
    @Override
    public void onClick(DialogInterface dialog, int which) {}

}
