// Stand-in name for Moxy 1.5.5's com.arellomobile.mvp.MvpView (obfuscated name used by the app's code).
package com.b.a;

import com.arellomobile.mvp.MvpView;

public interface h extends MvpView {
}
