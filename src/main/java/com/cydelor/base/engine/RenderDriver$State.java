/*
 * Lists six render driver states, including seeking and seek completion.
 */
package com.cydelor.base.engine;

enum RenderDriver$State {
    RUNNING, PAUSE, SEEKING, SEEK_FINISH, STOP, NOTHING;
}
