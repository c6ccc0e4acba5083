package telvano.ikya.android.controller;

/**
 * Holds no state or behaviour of its own.
 */
public class ApplicationController{
    /**
     * Base controller extended by the other controllers.
     */

}
