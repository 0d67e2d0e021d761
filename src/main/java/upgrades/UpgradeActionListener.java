/*
 * UpgradeAdapter calls showHowToUse for bought upgrades and onUpgradeSelected for the rest.
 */
package upgrades;

import com.melrodor.android360.upgrades.Upgrade;

public interface UpgradeActionListener {
    void showHowToUse(Upgrade upgrade);

    void onUpgradeSelected(Upgrade upgrade);
}
