package com.google.ads;

/**
 * Stand-in for the ad service's request: it carries nothing, as no ad server is asked.
 */
public class AdRequest {
}
