/*
 * Fills a table once, when the class loads, from UserEntity.WorkStatus ordinal to switch case
 * numbers, covering three statuses.
 */
package com.torsavio.module.business.service;

import com.venus.library.baselibrary.entity.UserEntity;

public final class ServiceSwitchMap {
    public static final int[] $SwitchMap$com$venus$library$baselibrary$entity$UserEntity$WorkStatus = new int[UserEntity.WorkStatus.values().length];

    static {
        // Numbering starts at ON_SERVICE 1, then OFFLINE 2 and ONLINE 3; unlisted statuses stay 0
        // and match no case.
        $SwitchMap$com$venus$library$baselibrary$entity$UserEntity$WorkStatus[UserEntity.WorkStatus.ON_SERVICE.ordinal()] = 1;
        $SwitchMap$com$venus$library$baselibrary$entity$UserEntity$WorkStatus[UserEntity.WorkStatus.OFFLINE.ordinal()] = 2;
        $SwitchMap$com$venus$library$baselibrary$entity$UserEntity$WorkStatus[UserEntity.WorkStatus.ONLINE.ordinal()] = 3;
    }
}
