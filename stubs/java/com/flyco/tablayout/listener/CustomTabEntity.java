// Stand-in for FlycoTabLayout (com.flyco.tablayout): not served by any registry; one tab's title and its selected / unselected icons.
package com.flyco.tablayout.listener;

import androidx.annotation.DrawableRes;

public interface CustomTabEntity {
    String getTabTitle();

    @DrawableRes
    int getTabSelectedIcon();

    @DrawableRes
    int getTabUnselectedIcon();
}
