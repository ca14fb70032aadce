/*
 * Stand-in for JD Kepler's OpenAppAction (com.kepler.jd.Listener): how opening the JD app went.
 */
package com.kepler.jd.Listener;

public interface OpenAppAction {

    void onStatus(int status, String message);
}
