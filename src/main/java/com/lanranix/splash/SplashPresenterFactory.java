package com.lanranix.splash;

import com.b.a.h;
import com.b.a.l;

/**
 * Every call builds a new SplashPresenter2. Nothing is cached or reused.
 */
public class SplashPresenterFactory extends l {
    @Override
    public com.b.a.b.a_2<? extends h> a() {
        return new SplashPresenter2();
    }
}
