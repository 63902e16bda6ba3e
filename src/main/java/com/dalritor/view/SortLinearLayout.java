/*
 * Declares the empty class SortLinearLayout, which has no members at all.
 */
package com.dalritor.view;

public class SortLinearLayout {
}
