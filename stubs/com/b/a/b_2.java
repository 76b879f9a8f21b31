// Stand-in name for moxy-app-compat 1.5.5's com.arellomobile.mvp.MvpAppCompatActivity.
package com.b.a;

import com.arellomobile.mvp.MvpAppCompatActivity;

public class b_2 extends MvpAppCompatActivity {
}
