/*
 * Stand-in for com.takusemba.multisnaprecyclerview.SnapGravity of takusemba's MultiSnapRecyclerView 2.x, which no
 * registry reachable here serves (only the support-library 1.3.3 is served, with this type package-private).
 * Written from its callers (adapters/GenresAdapter.kt, details/DetailsFragment.kt use START).
 */
package com.takusemba.multisnaprecyclerview;

/** Where in the RecyclerView the snapped item comes to rest. */
public enum SnapGravity {
  START, CENTER, END
}
