/*
 * Declares FileDownloader, a class with no fields or methods.
 */
package torletra.ar.utils;

public class FileDownloader
{
}
