/*
 * Stand-in for JD Kepler's KeplerAttachParameter (com.kepler.jd.sdk.bean): extra parameters for a
 * JD page. The app sets none, so nothing is kept.
 */
package com.kepler.jd.sdk.bean;

public class KeplerAttachParameter {
}
