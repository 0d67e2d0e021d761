/*
 * Declares the four actions a caller handles for an upgrade: enabling, disabling, buying and
 * showing how to use it.
 */
package com.melrodor.android360.fragments.upgrades;

import com.melrodor.android360.upgrades.Upgrade;

public interface UpgradeInterface {
	void enableUpgrade(Upgrade u);
	void disableUpgrade(Upgrade u);
	void buyUpgrade(Upgrade u);
	void howToUseUpgrade(Upgrade u);
}
