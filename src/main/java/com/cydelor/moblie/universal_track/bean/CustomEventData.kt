package com.cydelor.moblie.universal_track.bean

/**
 * An event built by the app (EventDataCreator, EventReporter, IAA): key and Bundle of parameters.
 */
class CustomEventData : EventData()
