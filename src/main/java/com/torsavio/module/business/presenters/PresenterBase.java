/*
 * Declares an empty class with no fields, methods or state of its own.
 */
package com.torsavio.module.business.presenters;

public class PresenterBase {
}
