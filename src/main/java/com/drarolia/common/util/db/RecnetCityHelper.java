/*
 * Declares an empty class with no fields or methods.
 */
package com.drarolia.common.util.db;

public class RecnetCityHelper {
}
