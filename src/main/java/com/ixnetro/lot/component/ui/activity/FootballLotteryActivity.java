/*
 * Subclasses MatchLotteryActivity without changing any of its behaviour.
 */
package com.ixnetro.lot.component.ui.activity;

import com.ixnetro.match.ui.activity.MatchLotteryActivity;

public class FootballLotteryActivity extends MatchLotteryActivity {
}
