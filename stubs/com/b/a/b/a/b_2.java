// Stand-in name for Moxy 1.5.5's com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.
package com.b.a.b.a;

import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

public class b_2 extends AddToEndStrategy {
}
