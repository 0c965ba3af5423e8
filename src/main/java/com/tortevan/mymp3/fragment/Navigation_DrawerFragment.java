package com.tortevan.mymp3.fragment;

import android.support.v4.app.Fragment;

/**
 * The navigation drawer's fragment. MainActivity only declares a field of this type; no screen
 * shows a drawer.
 */
public class Navigation_DrawerFragment extends Fragment {
}
