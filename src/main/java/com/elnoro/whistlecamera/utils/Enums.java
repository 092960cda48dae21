/*
 * Empty public class with no fields, methods or constants.
 */
package com.elnoro.whistlecamera.utils;

public class Enums {
}
