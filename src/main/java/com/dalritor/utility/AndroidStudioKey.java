/*
 * Declares an empty public class; only the implicit no-argument constructor is available.
 */
package com.dalritor.utility;

public class AndroidStudioKey {
}
