// Stand-in name for Moxy 1.5.5's com.arellomobile.mvp.presenter.PresenterType (constants map by name).
package com.b.a.a;

public enum b_2 {
    LOCAL
}
