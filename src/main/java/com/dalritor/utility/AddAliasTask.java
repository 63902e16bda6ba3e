/*
 * Declares an empty public class with no fields or methods, holding no state.
 */
package com.dalritor.utility;

public class AddAliasTask
{
}
