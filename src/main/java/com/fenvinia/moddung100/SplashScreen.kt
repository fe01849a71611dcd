/*
 * Compile-time flag; false makes the splash use a fixed timer instead of an interstitial.
 */
package com.fenvinia.moddung100

const val usingAds = false
