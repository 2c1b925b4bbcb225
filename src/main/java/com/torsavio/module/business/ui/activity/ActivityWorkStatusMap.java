/*
 * Fills a table when the class loads that turns UserEntity.WorkStatus ordinals into case numbers,
 * with only ONLINE as 1 and OFFLINE as 2.
 */
package com.torsavio.module.business.ui.activity;

import com.venus.library.baselibrary.entity.UserEntity;

public final class ActivityWorkStatusMap {
    /**
     * Every other status, ON_SERVICE included, keeps the default 0 and matches no case.
     */
    public static final int[] $SwitchMap$com$venus$library$baselibrary$entity$UserEntity$WorkStatus = new int[UserEntity.WorkStatus.values().length];

    static {
        $SwitchMap$com$venus$library$baselibrary$entity$UserEntity$WorkStatus[UserEntity.WorkStatus.ONLINE.ordinal()] = 1;
        $SwitchMap$com$venus$library$baselibrary$entity$UserEntity$WorkStatus[UserEntity.WorkStatus.OFFLINE.ordinal()] = 2;
    }
}
