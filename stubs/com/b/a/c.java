// Stand-in name for moxy-app-compat 1.5.5's com.arellomobile.mvp.MvpAppCompatFragment.
package com.b.a;

import com.arellomobile.mvp.MvpAppCompatFragment;

public class c extends MvpAppCompatFragment {
}
