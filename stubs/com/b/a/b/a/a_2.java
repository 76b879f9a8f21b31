// Stand-in name for Moxy 1.5.5's com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy.
package com.b.a.b.a;

import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;

public class a_2 extends AddToEndSingleStrategy {
}
