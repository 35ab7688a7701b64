/*
 * Declares an empty utility class with no fields or methods.
 */
package com.cyredor.vellavio.utils;

public class RSAUtils {
}
