/*
 * An empty interface that types implement purely to be tagged.
 */
package com.calnonex.component.base

interface Marker
