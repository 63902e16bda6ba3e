/*
 * Declares an empty class with no fields, methods or superclass.
 */
package com.dalritor.adapter;

public class CheKuangGoodAdapter {
}
