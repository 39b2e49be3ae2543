/*
 * Declares a class with no fields or methods.
 */
package torletra.ar.helper;

public class Constants {
}
