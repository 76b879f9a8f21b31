package com.lanranix.settings;

import com.b.a.h;
import com.b.a.l;

/**
 * Every call builds a new SettingsPresenter2. Nothing is cached here.
 */
public class SettingsPresenterFactory extends l {
    @Override
    public com.b.a.b.a_2<? extends h> a() {
        return new SettingsPresenter2();
    }
}
