/*
 * Declares an empty class with no fields, methods or state of its own.
 */
package com.torsavio.module.basecommon.event;

public class EventBase {
}
