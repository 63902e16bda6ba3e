package com.dalritor.utility;

public class MyValueFix {
}
