/*
 * Lists the four grid kinds that a GridFragment subclass passes to its constructor.
 */
package com.dorlezo.android.ui.screen.home.grid

enum class GridType {
    MOVIES, SHOWS, EPISODES, RESULTS
}
