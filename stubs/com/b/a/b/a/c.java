// Stand-in name for Moxy 1.5.5's com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy.
package com.b.a.b.a;

import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;

public class c extends OneExecutionStateStrategy {
}
