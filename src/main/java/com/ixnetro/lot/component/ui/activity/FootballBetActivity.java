/*
 * Registers the football route path for MatchBetActivity's screen and adds no behaviour of its
 * own.
 */
package com.ixnetro.lot.component.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixnetro.match.ui.activity.MatchBetActivity;

@Route(path = "/wwc/football")
public class FootballBetActivity extends MatchBetActivity {
}
