/*
 * Carries no data; only its type tells it apart from other events.
 */
package com.melnetor.gallery.messageevent;

public class ToCameraEvent {
}
