/*
 * Declares an empty class with no fields or methods.
 */
package com.drarolia.common.view;

public class ActionNShareSheet {
}
