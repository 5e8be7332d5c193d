package com.milavia.tv.fsnet.entity.PC;

import java.util.List;

/** One type of credit tasks. */
public class CreditTask {
    private List<CreditListItem> tasks;

    public List<CreditListItem> getTasks() {
        return tasks;
    }
}
