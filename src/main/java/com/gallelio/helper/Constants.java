/*
 * Declares an empty public class with no fields or methods.
 */
package com.gallelio.helper;

public class Constants {
}
